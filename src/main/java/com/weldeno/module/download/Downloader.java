/*
 * Runs one download per instance. start() enqueues an okhttp call, and onResponse streams the body
 * to destPath in 8 KB chunks. The cancelled flag is volatile because cancel() is called from
 * another thread while the worker reads it. Listener events are only sent while the flag is false.
 */
package com.weldeno.module.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a URL into destPath on okhttp's worker thread. A failed or cancelled download leaves no
 * file behind; after cancel() no event is reported.
 */
public class Downloader implements Callback {

    /**
     * One client is shared by every Downloader.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String destPath;
    private DownloadListener listener;
    private Call call;
    private volatile boolean cancelled;

    public Downloader(String destPath) {
        this.destPath = destPath;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start(String url) {
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(this);
    }

    public void cancel() {
        // The flag is set before the call is cancelled. An onFailure caused by the cancellation
        // then finds the flag set and stays silent.
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail("下载失败,请检查网络");
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        File file = new File(destPath);
        // The finally block closes the response on every path, including the early return for an
        // unsuccessful status.
        try {
            if (!response.isSuccessful()) {
                fail("下载失败(" + response.code() + ")");
                return;
            }
            long total = body.contentLength();
            if (!cancelled) {
                listener.onStart(total);
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            long percent = -1;
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is given as a whole percent. For example, with a total of 2000
                    // bytes and 500 done it is 25. With an unknown length (-1) it stays at 0.
                    long now = total > 0 ? done * 100 / total : 0;
                    // Events fire only when the percent changes, not for every chunk.
                    if (now != percent) {
                        percent = now;
                        listener.onProgress(percent);
                    }
                }
            } finally {
                out.close();
            }
            if (cancelled) {
                // A cancelled download removes its partial file and reports nothing.
                file.delete();
            } else {
                // A final 100 is sent if the loop never reached it, as happens when the length is
                // unknown.
                if (percent != 100) {
                    listener.onProgress(100);
                }
                listener.onFinish(destPath);
            }
        } catch (IOException e) {
            fail("下载失败,请检查网络");
        } finally {
            response.close();
        }
    }

    /**
     * The file is deleted before reporting, so no partial download is left behind after an error.
     */
    private void fail(String message) {
        new File(destPath).delete();
        if (!cancelled) {
            listener.onError(message);
        }
    }
}
