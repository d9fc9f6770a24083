/*
 * Callbacks for a web page's loading progress.
 */
package com.weldeno.module.listener;

/**
 * Page load events of a web view.
 */
public interface LoadListener {

    void onUrlLoaded(String url);

    void onLoadError(boolean error);

    void onProgressChanged(int progress, String title);
}
