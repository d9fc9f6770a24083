/*
 * Reports init in two steps when an update is offered, with exit as a third outcome.
 */
package com.weldeno.api;

public interface InitCallBack extends SdkCallBack {

    /**
     * @param needDownload true when an update exists; the result then follows from updateDialogClosed
     */
    void initFinished(boolean needDownload);

    void updateDialogClosed();

    void exit();
}
