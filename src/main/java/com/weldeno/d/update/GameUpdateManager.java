/*
 * Holds the latest update info, decides whether an update or a download is needed, and runs the
 * download, install and exit steps for the update dialogs. Update info comes either from a server
 * response, which is parsed, validated and cached through AccountStore, or from that cache. It
 * must be set before checkUpdate, needsDownload or startDownload, which read it. checkUpdate
 * stores the caller's InitCallBack and opens UpdatePromptDialog; the dialogs then call back into
 * the singleton for downloads, install prompts and the permission settings round trip. The
 * callback fires at most once, because exitGame and notifyDialogClosed clear it, and release()
 * drops the singleton so the next getInstance builds a fresh one.
 */
package com.weldeno.d.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.weldeno.api.InitCallBack;
import com.weldeno.app.AppContext;
import com.weldeno.module.download.Downloader;
import com.weldeno.module.download.DownloadListener;
import com.weldeno.util.ApkUtils;
import com.weldeno.util.FileUtils;
import com.weldeno.lifecycle.ActivityResultHandler;
import com.weldeno.lifecycle.HandlerScheduler;
import com.weldeno.lifecycle.Releasable;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.data.AccountStore;
import com.weldeno.lifecycle.data.UpdateInfo;
import com.weldeno.ui.widget.ConfirmDialog;
import com.weldeno.ui.widget.ToastUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 更新检测和下载
 */
public class GameUpdateManager implements Releasable {

    private static final String TAG = "GameUpdateManager";

    /**
     * Request code matched by the activity result handler that openUnknownSourcesSettings
     * registers.
     */
    public static final int REQUEST_INSTALL_PERMISSION = 1234;

    /**
     * Created lazily by getInstance and cleared by release().
     */
    private static GameUpdateManager instance;

    UpdateInfo latestInfo; //最新版本信息
    String apkPath; //安装包下载路径
    InitCallBack initCallback; //外部对接口回调
    Downloader downloader;

    Context context;

    private GameUpdateManager() {
        // Registers itself with SdkLifeCycleManager as a Releasable.
        SdkLifeCycleManager.getInstance().addDisposable(this);
        this.context = AppContext.getContext();
    }

    public static GameUpdateManager getInstance() {
        if (instance == null) {
            instance = new GameUpdateManager();
        }
        return instance;
    }

    // 处理服务器返回的更新信息
    public void handleUpdateResponse(JSONObject response) {
        UpdateInfo info = parseUpdateInfo(response);
        // An invalid response is dropped, leaving any earlier latestInfo and the cache unchanged.
        if (!info.isValid()) {
            return;
        }
        this.latestInfo = info;
        // Caching lets loadLocalInfo restore this info in a later session.
        saveUpdateInfo(info);
    }

    // 加载上次保存的更新信息
    public void loadLocalInfo() {
        UpdateInfo info = loadSavedInfo();
        if (!info.isValid()) {
            return;
        }
        this.latestInfo = info;
    }

    // 是否有新版本需要更新
    public boolean hasNewVersion() {
        // True only when the session's version code compares strictly below the latest. For
        // example, 1.2 against 1.3 gives true, equal versions give false, and no info gives false.
        return (latestInfo != null && Float.compare(SdkSessionState.getInstance().getVersionCode(), latestInfo.versionCode) < 0);
    }

    // 检查更新
    public void checkUpdate(InitCallBack callBack) {
        Activity activity = SdkLifeCycleManager.getInstance().getActivity();
        if (activity == null) {
            return;
        }

        setCallBack(callBack);
        // The prompt shows latestInfo, so update info should be loaded before this call.
        new UpdatePromptDialog(activity, latestInfo).show();
    }

    // 返回下载/安装路径
    public String getApkPath() {
        // The path is resolved once and cached. Its parent directory is created on the first call,
        // so the downloader and the free-space check can use it.
        if (apkPath == null) {
            this.apkPath = FileUtils.getUpdateFilePath(context);
            File file = new File(apkPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
        return apkPath;
    }

    // 是否需要下载更新包
    public boolean needsDownload() {
        String apkPath = getApkPath();
        File apkFile = new File(apkPath);
        //  已经下载到文件，检测版本号
        if (apkFile.exists()) {
            // An existing file is reused only if its version is at least the latest. For example,
            // a file at 1.2 with latest 1.3 is deleted and true is returned, while a file at 1.3
            // or newer returns false.
            float apkVersion = ApkUtils.getApkVersion(apkPath);
            if (Float.compare(latestInfo.versionCode, apkVersion) > 0) { // 已下载安装包版本更旧
                new File(apkPath).delete();
            } else {
                return false;
            }
        }

        return true;
    }

    // 取消下载
    public void cancelDownload() {
        if (downloader != null) {
            downloader.cancel();
            // Nulling the downloader makes repeated cancels harmless.
            downloader = null;
        }
    }

    // 开始下载
    public void startDownload(final DownloadListener listener) {
        // Every call builds a new Downloader over the same path and replaces the reference, so a
        // retry after an error starts a new download.
        final String path = getInstance().getApkPath();

        downloader = new Downloader(path);
        // Wraps the caller's listener so that each callback reaches it on the main thread through
        // runOnMain; onStart is not forwarded.
        downloader.setListener(new DownloadListener() {
            @Override
            public void onStart(long totalSize) {
            }

            @Override
            public void onProgress(final long percent) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(percent);
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMsg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onFinish(String localFilePath) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Reports the manager's own path rather than the downloader's
                            // localFilePath.
                            listener.onFinish(path);
                        }
                    }
                });
            }
        });
        // Reads latestInfo.apkUrl, so update info must be set before a download starts.
        downloader.start(latestInfo.apkUrl);
    }

    // 安装Apk
    public void installApk(Activity activity) {
        // Uses the cached apkPath, which getApkPath has already set by the time needsDownload or
        // startDownload has run.
        ApkUtils.installApk(activity, apkPath);
    }

    // 显示“下载完成,请立即更新对话框”
    public void showInstallDialog(final Activity activity) {
        // The left button ends the flow: it exits for a forced update and otherwise reports
        // closure. The right button leaves this dialog open while it installs or asks for
        // permission, so the user can come back and press it again.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        dialog.setMessage("安装包已经下载完成, 请立即更新应用");
        dialog.setLeftButton("取消");
        dialog.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (latestInfo.isForceUpdate()) {
                    getInstance().exitGame();
                } else {
                    getInstance().notifyDialogClosed();
                }
            }
        });

        dialog.setRightButton("更新");
        dialog.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getInstance().canInstallPackages(activity)) {
                    getInstance().installApk(activity);
                } else {
                    // 显示设置对话框（安装应用需要打开未知来源权限，请去设置中开启权限）
                    showUnknownSourceDialog(activity);
                }
            }
        });
    }

    // 显示设置对话框
    public void showUnknownSourceDialog(final Activity activity) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        dialog.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
        dialog.setLeftButton("取消");
        dialog.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setRightButton("设置");
        dialog.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getInstance().openUnknownSourcesSettings(activity);
            }
        });
    }

    // 应用是否有安装应用权限
    public boolean canInstallPackages(Activity activity) {
        // Before Android O, installing from unknown sources is not a per-app permission, so this
        // reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return activity.getPackageManager().canRequestPackageInstalls();
        } else {
            return true;
        }
    }

    // 打开未知安装来源设置
    public void openUnknownSourcesSettings(final Activity activity) {
        // The package: URI opens the settings page for this app directly. From showInstallDialog
        // this is reached only when canInstallPackages is false, which can happen only on Android
        // O and later, where this action exists.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, GameUpdateManager.REQUEST_INSTALL_PERMISSION);
        // A handler is added on every call. It claims only results that carry
        // REQUEST_INSTALL_PERMISSION, checks the permission again, and then installs or shows a
        // toast.
        SdkLifeCycleManager.getInstance().addActivityResultListener(new ActivityResultHandler() {
            @Override
            public boolean onActivityResult(Activity activity, Intent data, int requestCode, int resultCode) {
                if (REQUEST_INSTALL_PERMISSION != requestCode) {
                    return false;
                }
                if (getInstance().canInstallPackages(activity)) {
                    getInstance().installApk(activity);
                } else {
                    ToastUtil.show(activity, "未开启安装权限");
                }
                return true;
            }
        });
    }

    // 退出游戏
    public void exitGame() {
        // The callback's exit runs before the lifecycle teardown and the process exit, and the
        // callback is cleared so it fires only once.
        if (initCallback != null) {
            initCallback.exit();
            initCallback = null;
        }
        SdkLifeCycleManager.getInstance().onDestroy();
        SdkLifeCycleManager.exitProcess();
    }

    // 通知对话框关闭
    public void notifyDialogClosed() {
        // The callback is cleared after use, so a second close reports nothing.
        if (initCallback != null) {
            initCallback.updateDialogClosed();
            initCallback = null;
        }
    }

    private void setCallBack(InitCallBack callBack) {
        this.initCallback = callBack;
    }

    // 解析更新信息
    private UpdateInfo parseUpdateInfo(JSONObject data) {
        // Missing fields fall back to defaults: empty strings, and 0 for force_update and
        // file_size. versionCode stays at its default unless version_code is present, because
        // optDouble would otherwise give NaN.
        UpdateInfo info = new UpdateInfo();
        info.apkUrl = data.optString("apk_url", "");
        info.forceUpdate = data.optInt("force_update");
        info.versionState = data.optString("version_state", "");
        if (data.has("version_code")) {
            info.versionCode = (float) data.optDouble("version_code");
        }
        info.fileSize = data.optLong("file_size");
        return info;
    }

    // 缓存更新信息
    private void saveUpdateInfo(UpdateInfo info) {
        // fileSize is not cached, so info loaded back from the store keeps its default size.
        AccountStore.saveVersionState(context, info.versionState);
        AccountStore.saveApkUrl(context, info.apkUrl);
        AccountStore.saveVersionCode(context, info.versionCode);
        AccountStore.saveForceUpdate(context, info.forceUpdate);
    }

    // 加载上次已缓存的更新信息
    private UpdateInfo loadSavedInfo() {
        UpdateInfo info = new UpdateInfo();
        info.forceUpdate = AccountStore.loadForceUpdate(context);
        info.versionCode = AccountStore.loadVersionCode(context);
        info.versionState = AccountStore.loadVersionState(context);
        info.apkUrl = AccountStore.loadApkUrl(context);
        return info;
    }

    // 转发到主线程
    private void runOnMain(Runnable runnable) {
        // Download callbacks arrive off the UI thread; posting hands them to the thread that may
        // touch the dialogs.
        HandlerScheduler.post(runnable);
    }

    @Override
    public void release() {
        // Clearing the static instance lets the next getInstance build a fresh manager with a new
        // context.
        this.context = null;
        this.initCallback = null;
        instance = null;
    }

}
