/*
 * A full-screen dialog that covers the WebView during start-up. It is dismissed one second after
 * dismissSplash is called, through a handler the activity clears in onDestroy.
 */
package meng52;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.ixdevel.zqwj.R;

public class Splash extends Dialog {
    private Context mContext;

    Handler mSplashHandler = new Handler();

    public Splash(Context context) {
        super(context, R.style.Splash);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    public void dismissSplash() {
        //延时1000毫秒执行
        mSplashHandler.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
}
