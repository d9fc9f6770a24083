/*
 * A lazily created, process-wide Handler bound to the main Looper; getInstance is synchronized, so
 * concurrent first calls from bridge threads still create only one instance.
 */
package meng52;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread: page calls arrive on the WebView's bridge thread and are posted here to reach the SDK.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        // Binding to getMainLooper instead of the caller's looper lets the handler be created from
        // any thread, including one with no Looper.
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
