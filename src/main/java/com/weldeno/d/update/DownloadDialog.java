/*
 * Shows a progress dialog that cannot be cancelled by Back or an outside touch, and drives one APK
 * download through GameUpdateManager, reacting to its callbacks. show() builds the window, binds
 * the views and then starts the download with this object as the DownloadListener; the manager
 * posts progress, error and finish back on the main thread. The close icon, the cancel button and
 * Back all route to showCancelConfirm, whose confirming branch cancels the download and, for a
 * forced update, exits the game. An error reveals a hint area with a retry that restarts the
 * download once a network is available. Finishing hands over to the manager's install prompt.
 */
package com.weldeno.d.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldeno.module.download.DownloadListener;
import com.weldeno.util.NetworkUtils;
import com.weldeno.util.ViewUtils;
import com.weldeno.lifecycle.data.UpdateInfo;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;
import com.weldeno.ui.widget.ConfirmDialog;
import com.weldeno.ui.widget.ToastUtil;

/**
 * 下载进度对话框
 */
public class DownloadDialog implements DownloadListener {

    Activity activity;
    UpdateInfo updateInfo;

    /**
     * Assigned only in show(); dismiss() tolerates it still being null.
     */
    private AlertDialog progressDialog;

    private TextView versionText;
    private TextView progressText;
    private ImageView closeIcon;
    private ProgressBar progressBar;
    private Button retryButton;
    private Button cancelButton;
    // 下载错误的提示区域，有错误时才显示
    View hintView;

    // 取消下载确认dialog
    ConfirmDialog cancelConfirmDialog;

    public DownloadDialog(Activity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    public void show() {
        progressDialog = new AlertDialog.Builder(activity, StyleRes.baseStyle).create();
        progressDialog.setOnKeyListener(new BackKeyListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The custom layout replaces the window content only after show(), because AlertDialog
        // installs its own content when it is first shown and would otherwise overwrite this
        // layout.
        View dialogView = LayoutInflater.from(activity).inflate(LayoutRes.dialogDownload, null);
        progressDialog.getWindow().setContentView(dialogView);
        bindViews(dialogView);
        // The download starts only after the views are bound, because the progress and error
        // callbacks write to them.
        startDownload();
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Builds at most one confirmation at a time: the field stays non-null while the confirmation
     * is open, so repeated Back presses or taps do nothing. Both buttons dismiss it and null the
     * field, so the next request builds a fresh dialog.
     */
    final void showCancelConfirm() {
        if (cancelConfirmDialog == null) {
            cancelConfirmDialog = new ConfirmDialog(activity);
            cancelConfirmDialog.show();
            cancelConfirmDialog.setMessage("确认要取消下载吗?");
            cancelConfirmDialog.setLeftButton("继续下载");
            cancelConfirmDialog.setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelConfirmDialog.dismiss();
                    cancelConfirmDialog = null;
                }
            });
            cancelConfirmDialog.setRightButton("取消下载");
            cancelConfirmDialog.setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelConfirmDialog.dismiss();
                    cancelConfirmDialog = null;

                    // For an optional update, dismiss() also reports closure to the init callback;
                    // for a forced update, exitGame follows instead.
                    dismiss();

                    // Cancelling nulls the manager's downloader, so a later cancel does nothing.
                    GameUpdateManager.getInstance().cancelDownload();
                    if (updateInfo.isForceUpdate()) {
                        GameUpdateManager.getInstance().exitGame();
                    }
                }
            });
        }
    }

    private void bindViews(View dialog) {
        // hintView is the view with id dialogBtnLayout; showError makes it visible and a
        // successful retry hides it again.
        hintView = ViewUtils.findView(dialog, IdRes.dialogBtnLayout);

        versionText = (TextView) ViewUtils.findView(dialog, IdRes.dialogDownloadMsg);
        closeIcon = (ImageView) ViewUtils.findView(dialog, IdRes.dialogDownloadClose);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelConfirm();
            }
        });

        progressText = (TextView) ViewUtils.findView(dialog, IdRes.dialogDownloadTvProcess);
        progressBar = (ProgressBar) ViewUtils.findView(dialog, IdRes.dialogDownloadSbProcess);
        retryButton = (Button) ViewUtils.findView(dialog, IdRes.dialogDownloadTry);
        cancelButton = (Button) ViewUtils.findView(dialog, IdRes.dialogDownloadCancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfirm();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the retry is refused and the hint stays visible, so the user
                // can try again later.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, "下载错误,请检查当前网络");
                } else {
                    // Hiding the hint before restarting means a fresh error shows it again.
                    hintView.setVisibility(View.GONE);
                    startDownload();
                }
            }
        });
    }

    ///////////////////////////////////// 操作 ///////////////////////////////////////

    // 开始/重新下载安装包
    public void startDownload() {
        // 开始下载
        GameUpdateManager.getInstance().startDownload(this);
    }

    /**
     * Takes a percentage; for example, 42 sets the bar to 42 and the label to "42%".
     */
    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
        this.progressText.setText(progress + "%");
    }

    public void showError(String error) {
        hintView.setVisibility(View.VISIBLE);
        ToastUtil.show(activity, error);
    }

    /**
     * For an optional update, closing this dialog ends the update flow and notifies the init
     * callback; for a forced update that is left to exitGame.
     */
    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!updateInfo.isForceUpdate()) {
            GameUpdateManager.getInstance().notifyDialogClosed();
        }
    }

    @Override
    public void onStart(long totalSize) {
    }

    @Override
    public void onProgress(long percent) {
        // Narrowing to int loses nothing for any percentage value.
        setProgress((int) percent);
    }

    @Override
    public void onFinish(String localFilePath) {
        // Any open cancel confirmation is closed too, since the download it would cancel has
        // already completed.
        progressDialog.dismiss();
        if (cancelConfirmDialog != null) {
            cancelConfirmDialog.dismiss();
        }

        // The manager installs from its own cached path, not from the localFilePath argument.
        GameUpdateManager.getInstance().showInstallDialog(activity);
    }

    @Override
    public void onError(String errorMsg) {
        // The manager delivers this on the main thread, so the views can be touched directly.
        showError(errorMsg);
    }

}
