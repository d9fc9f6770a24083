/*
 * Shows imageName and the password in two text fields and, on confirm, saves an image of the
 * dialog's own window. saveScreenshot shows a loading dialog and posts a task to HandlerScheduler
 * that renders the window's decor view through ScreenshotUtils. onSaveResult then moves to the UI
 * thread to hide the loading dialog, show the outcome and close the dialog.
 */
package com.weldeno.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.lifecycle.HandlerScheduler;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.ScreenshotUtils;

/**
 * 截取图片弹窗
 */
public class ScreenshotDialog extends BaseDialog {

    private TextView infoView;

    String imageName;
    private String password;

    public ScreenshotDialog(Activity activity, String imageName, String password) {
        super(activity);
        this.imageName = imageName;
        this.password = password;
    }

    /**
     * Usable only after initViews has run, since infoView is assigned there.
     */
    public void setInfo(String info) {
        infoView.setText(info);
    }

    @Override
    public void initViews() {
        ((TextView) findView(IdRes.dialogSaveEditAccount)).setText(imageName);
        ((TextView) findView(IdRes.dialogSaveEditPwd)).setText(password);
        infoView = findView(IdRes.dialogSavePwdTvMsg);
        setConfirmText("保存截图");
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScreenshot();
            }
        });
    }

    final void saveScreenshot() {
        LoadingDialog.show(activity);
        HandlerScheduler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    String path = ScreenshotUtils.saveView(
                      activity.getApplicationContext(),
                      getWindow().getDecorView(),
                      imageName);
                    onSaveResult(path);
                }
            }
        });
    }

    /**
     * Work is wrapped in runOnUiThread, so this can be called from whichever thread ran the save
     * task.
     */
    final void onSaveResult(final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
                // A null or empty path counts as failure; the dialog closes either way, only the
                // message differs.
                if (!TextUtils.isEmpty(path)) {
                    ToastUtil.show(activity, "截图已保存到您的手机相册中");
                    dismiss();
                } else {
					ToastUtil.show(activity, "保存失败,请检查读写手机存储权限");
					dismiss();
				}
            }
        });
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialogSavePwd;
    }
}
