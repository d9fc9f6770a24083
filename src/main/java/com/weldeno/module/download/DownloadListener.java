/*
 * Progress callbacks for one download, which Downloader fires in the order onStart, onProgress,
 * then onFinish or onError.
 */
package com.weldeno.module.download;

/**
 * Download events, called on the downloader's worker thread.
 */
public interface DownloadListener {

    // totalSize in bytes, or -1 when the server does not say
    void onStart(long totalSize);

    // percent done, 0 to 100, reported when it changes
    void onProgress(long percent);

    void onError(String errorMsg);

    void onFinish(String localFilePath);
}
