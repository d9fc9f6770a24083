/*
 * Shows the update notes and lets the user start the update, or postpone it, or exit when the
 * update is forced. The update button first checks free space and install permission and leaves
 * the dialog open if either fails. Otherwise it closes the dialog and either opens DownloadDialog
 * or, when a usable package is already on disk, goes straight to the install prompt. The other
 * button closes the dialog and ends the flow through GameUpdateManager.
 */
package com.weldeno.d.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.util.FileUtils;
import com.weldeno.util.Logger;
import com.weldeno.util.PackageUtils;
import com.weldeno.lifecycle.PermissionHelper;
import com.weldeno.lifecycle.data.UpdateInfo;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;
import com.weldeno.ui.widget.ToastUtil;

import java.io.File;

/**
 * 更新说明对话框
 */
public class UpdatePromptDialog implements View.OnClickListener {

    private Activity activity;
    private UpdateInfo updateInfo;

    private AlertDialog dialog;
    private View dialogView;

    private TextView contentText;
    private Button updateButton;
    private Button laterButton;

    public UpdatePromptDialog(Activity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity, StyleRes.baseStyle).create();
        dialog.show();
        // Back and outside touches cannot close the prompt, so the user must pick one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogView = LayoutInflater.from(activity).inflate(LayoutRes.dialogUpdate, null);
        // Set after show(), so the content AlertDialog installs on first show does not replace
        // this layout.
        dialog.setContentView(dialogView);
        bindViews();
    }

    /**
     * The generic return lets callers assign without a cast; a mismatched view type fails with a
     * ClassCastException at the assignment.
     */
    private <T extends View> T findView(int id) {
        return dialogView.findViewById(id);
    }

    private void bindViews() {
        contentText = findView(IdRes.dialogUpdateContent);

        updateButton = findView(IdRes.dialogUpdateBtn);
        updateButton.setOnClickListener(this);

        laterButton = findView(IdRes.dialogUpdateCancel);
        laterButton.setOnClickListener(this);

        if (updateInfo.isForceUpdate()) {
            laterButton.setText("退出游戏");
        } else {
            laterButton.setText("稍后更新");
        }

        // versionState is rendered as HTML, and LinkMovementMethod makes its links clickable; from
        // Android N on, the call that takes a mode flag is used.
        Spanned spannedVal = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedVal = Html.fromHtml(updateInfo.versionState, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spannedVal = Html.fromHtml(updateInfo.versionState);
        }
        contentText.setText(spannedVal);
        contentText.setMovementMethod(new LinkMovementMethod());
    }

    ///////////////////////////////////// 操作 ///////////////////////////////////////

    @Override
    public void onClick(View view) {
        if (view == updateButton) {
            startUpdate();
        } else if (view == laterButton) {
            dialog.dismiss();
            onLaterOrExit();
        }
    }

    // 开始更新
    private void startUpdate() {
        // 检测磁盘空间是否足够下载
        if (!hasEnoughSpace()) {
            ToastUtil.show(activity, "手机存储空间不足, 请确保有足够的空间");
            return;
        }
        // 检测安装应用权限
        if (!PackageUtils.hasInstallPermission(activity)) {
            // 提示没有安装权限
            PermissionHelper.showSettingsDialog(activity);
            return;
        }
        // The prompt closes only after both checks pass, so a failed check leaves it open for
        // another try.
        dialog.dismiss();

        if (GameUpdateManager.getInstance().needsDownload()) {
            new DownloadDialog(activity, updateInfo).show();
        } else {
            // 已经下载到文件
            GameUpdateManager.getInstance().showInstallDialog(activity);
        }
    }

    // 稍后更新或者退出游戏
    private void onLaterOrExit() {
        if (updateInfo.isForceUpdate()) {
            GameUpdateManager.getInstance().exitGame(); // 退出游戏
        } else {
            GameUpdateManager.getInstance().notifyDialogClosed();
        }
    }

    // 检测磁盘空间
    private boolean hasEnoughSpace() {
        // Requires the package size plus a 100 MiB margin. For example, a 50 MiB package needs at
        // least 150 MiB free in the package's directory.
        long buffer = 100 * 1024 * 1024; // 100M buffer space
        String apkPath = GameUpdateManager.getInstance().getApkPath();
        File file = new File(apkPath);
        // 获取安装包文件所在的目录
        long availableSpace = FileUtils.getAvailableSpace(file.getParent());
        Logger.log("checkAvailSpace:" + apkPath + ", avialable space:" + availableSpace + "," + Formatter.formatFileSize(activity, availableSpace));
        if (availableSpace >= updateInfo.fileSize + buffer) {
            return true;
        } else {
            return false;
        }
    }

}
