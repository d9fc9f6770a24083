/*
 * Coordinates the SDK flows a game calls (init, login, account switch, entering the game, role
 * update, pay and exit) through one process-wide instance. Each flow stores the game's callback in
 * a map under a string key, and the matching completion method later removes it with takeCallBack,
 * so each stored callback fires at most once. Entry points refresh a weakly held current Activity
 * through bindActivity. Other components register Releasable objects in an early or a late list:
 * switchAccount releases only the late list, while onDestroy releases both, empties the callback
 * map and drops the Activity. A login requested during an account switch is parked and then run by
 * finishSwitchAccount.
 */
package com.weldeno.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.ExitCallBack;
import com.weldeno.api.InitCallBack;
import com.weldeno.api.LoginCallBack;
import com.weldeno.api.PayCallBack;
import com.weldeno.api.SdkCallBack;
import com.weldeno.api.SdkException;
import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.api.UpdateRoleCallBack;
import com.weldeno.app.AppContext;
import com.weldeno.lifecycle.channel.ChannelLoader;
import com.weldeno.account.BindPhoneHelper;
import com.weldeno.core.web.AgreementHelper;
import com.weldeno.auth.LoginAuthConfig;
import com.weldeno.auth.PayAuthConfig;
import com.weldeno.module.dialog.BackConfirmDialog;
import com.weldeno.module.dialog.LoginGuard;
import com.weldeno.module.floating.window.FloatingWindowManager;
import com.weldeno.game.session.AuthInfo;
import com.weldeno.game.session.GameEnterHelper;
import com.weldeno.game.session.GameHeartManager;
import com.weldeno.game.session.SwitchAccountTask;
import com.weldeno.login.LoginLauncher;
import com.weldeno.login.LoginType;
import com.weldeno.login.SetPasswordDialog;
import com.weldeno.module.pay.PayParams;
import com.weldeno.push.ui.PushHelper;
import com.weldeno.module.track.ActionTracker;
import com.weldeno.module.track.ErrorTracker;
import com.weldeno.d.update.GameUpdateManager;
import com.weldeno.ui.act.PayActivity;
import com.weldeno.ui.act.SplashActivity;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.Logger;
import com.weldeno.util.ScreenshotUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkLifeCycleManager {

    private static final String TAG = "SdkLifeCycle";

    /**
     * Created lazily by getInstance. It is also the lock object in checkSwitchingAccount and
     * finishSwitchAccount, so those methods need it to exist first.
     */
    private static SdkLifeCycleManager instance;

    /**
     * Weak, so the manager never keeps a destroyed Activity alive. It is null until the first
     * bindActivity and again after onDestroy.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Keys are "Init", "Login", "Pay" or a caller-given class name. A second put under the same
     * key replaces the first callback. The map is set to null by onDestroy and recreated by the
     * next putCallBack.
     */
    private Map<String, SdkCallBack> callBacks;
    /**
     * Released only in onDestroy, through disposeEarly.
     */
    private List<Releasable> disposables;
    /**
     * Released on every account switch as well as in onDestroy, through disposeLate.
     */
    private List<Releasable> lateDisposables;
    private List<ActivityResultHandler> activityResultListeners;
    /**
     * Set by switchAccount and cleared by finishSwitchAccount. While it is true, login queues its
     * launch instead of starting it.
     */
    private boolean switchingAccount;
    /**
     * Holds at most one queued login. A second queued login overwrites the first.
     */
    private Runnable pendingLoginAction;

    private SdkLifeCycleManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SdkLifeCycleManager getInstance() {
        if (instance == null) {
            synchronized (SdkLifeCycleManager.class) {
                if (instance == null) {
                    instance = new SdkLifeCycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * The wrapper stored under "Init" dismisses the loading dialog first, then tells the game, and
     * starts the update check only when an update exists.
     */
    public void init(final Activity activity, final InitCallBack back) {
        bindActivity(activity);
        putCallBack("Init", new InitCallBack() {
            @Override
            public void initFinished(boolean needUpdate) {
                LoadingDialog.dismiss();
                Logger.d(TAG, "init:needUpdate", needUpdate);
                back.initFinished(needUpdate);
                if (needUpdate) {
                    // Passing the wrapper itself routes update-dialog events through
                    // updateDialogClosed and exit above, so they are tracked and logged before
                    // they reach the game's callback.
                    GameUpdateManager.getInstance().checkUpdate(this);
                } else {
                    ActionTracker.getInstance().track(2);
                }
            }

            @Override
            public void updateDialogClosed() {
                ActionTracker.getInstance().track(4);
                Logger.d(TAG, "init updateDialogClosed");
                back.updateDialogClosed();
            }

            @Override
            public void exit() {
                Logger.d(TAG, "init exit");
                back.exit();
            }
        });
        // This is the loading dialog that the stored wrapper dismisses when initFinished runs.
        LoadingDialog.show(activity);
        SplashActivity.start(activity);
        ChannelLoader.load();
    }

    public void exit(Activity activity, final ExitCallBack back) {
        // When the Activity is already finishing, no dialog appears and the game's callback is
        // never called.
        if (!activity.isFinishing()) {
            BackConfirmDialog dialog = new BackConfirmDialog(activity, new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "handleBackAction exit");
                    // Resources and callbacks are released before the game hears about the exit,
                    // and the process is killed right after, so nothing runs after back.exit
                    // returns.
                    getInstance().onDestroy();
                    if (back != null) {
                        back.exit();
                    }
                    exitProcess();
                }
            }, true);
            dialog.show();
        }
    }

    public void login(Activity activity, LoginCallBack back, boolean isAutoLogin, boolean enableSwitch) {
        bindActivity(activity);
        String userId = UserSession.getInstance().getUserId();
        // The checks run in order. A user id already in the session is reported to the callback at
        // once without any UI. A null callback throws. A pending "Login" callback means a login is
        // in progress, and this request is ignored. Only otherwise is the callback stored and the
        // login launched or queued.
        if (!TextUtils.isEmpty(userId)) {
            Logger.w(TAG, "Already logged in!!! Or you should call <SwitchAccount>!");
            String token = UserSession.getInstance().getExtra("token");
            back.success(UserSession.getInstance().getSessionId(), userId, token);
        } else if (back == null) {
            throw new SdkException("LoginCallBack null!!!");
        } else if (callBacks != null && callBacks.containsKey("Login")) {
            Logger.w(TAG, "logining!!! ");
        } else {
            UserSession.getInstance().setSwitchEnabled(enableSwitch);
            putCallBack("Login", back);
            if (!checkSwitchingAccount(isAutoLogin)) {
                LoginLauncher.launch(activity, isAutoLogin);
            }
        }
    }

    // While an account switch is running, the login is queued and started once the switch finishes.
    private boolean checkSwitchingAccount(final boolean isAutoLogin) {
        synchronized (instance) {
            if (switchingAccount) {
                Logger.i(TAG, "Switch account now!!! login action will delay");
                pendingLoginAction = new Runnable() {
                    @Override
                    public void run() {
                        // The Activity is looked up when the queued action runs rather than
                        // captured now, because the switch may have replaced it. If no live
                        // Activity exists then, the queued login does nothing.
                        Activity activity = getActivity();
                        if (activity != null) {
                            LoginLauncher.launch(activity, isAutoLogin);
                        }
                    }
                };
            }
            // True means the launch was queued, so login must not launch it again now.
            return switchingAccount;
        }
    }

    public void onLoginExit() {
        Logger.d(TAG, "onLoginExit");
        // The callback is taken before onDestroy, because onDestroy empties the callback map.
        LoginCallBack back = takeCallBack("Login");
        onDestroy();
        if (back != null) {
            back.exit();
        } else {
            Logger.w(TAG, "onLoginExit callback null!!!");
        }
        exitProcess();
    }

    public void onUserDataChanged(String userId) {

    }

    public void loginWithType(Activity activity, LoginType type) {
        handleLoginSuccess(activity, type, false);
    }

    public void onLoginSuccess(Activity activity, LoginType type) {
        String userId = UserSession.getInstance().getUserId();
        String token = UserSession.getInstance().getExtra("token");
        String userName = UserSession.getInstance().getSessionId();
        Logger.d(TAG, "onLoginSuccess:", type, "userId", userId, "userName", userName);
        CompatHelper.setUserId(userId);
        ActionTracker.getInstance().track(16);
        // Taking the callback frees the "Login" slot, so a later login call is not rejected as in
        // progress. The floating window and the post-login prompts run only when a callback was
        // waiting.
        LoginCallBack back = takeCallBack("Login");
        if (back != null) {
            back.success(userName, userId, token);
            FloatingWindowManager.getInstance().show(activity);
            LoginAuthConfig config = new LoginAuthConfig();
            // When none of the three auth states holds, no post-login prompt runs at all.
            if (config.isVerified() || config.isDisabled() || config.isMandatory()) {
                // False only when auth is mandatory.
                boolean isQuick = config.isVerified() || config.isDisabled();
                handleLoginSuccess(activity, type, isQuick);
            }
        } else {
            Logger.w(TAG, "onLoginSuccess callback null!!!");
            ErrorTracker.getInstance().report("onLoginSuccess callback null!!!");
        }
    }

    /**
     * The prompt counter is incremented for every login type. Reset-password and bind-phone
     * prompts apply only to NORMAL and AUTO. The bind-phone prompt needs isQuick and no reset
     * dialog, so at most one of the two appears. Callers through loginWithType pass false and
     * never get the bind-phone prompt.
     */
    private void handleLoginSuccess(Activity activity, LoginType type, boolean isQuick) {
        Logger.v(TAG, "loginSuccess", "noNeedAuth", isQuick);
        BindPhoneHelper.incrementPromptCount(activity);
        LoginGuard.check(activity);
        if (type == LoginType.NORMAL || type == LoginType.AUTO) {
            boolean showResetDialog = SetPasswordDialog.checkAndShowReset(activity);
            if (isQuick && !showResetDialog) {
                BindPhoneHelper.tryShowPrompt();
            }
        }
    }

    public void switchAccount(Activity activity, final SwitchAccountCallBack back) {
        // The flag is raised before the late resources are released, so a login arriving meanwhile
        // is queued.
        switchingAccount = true;
        disposeLate();
        new SwitchAccountTask(activity, new SwitchAccountCallBack() {
            @Override
            public void finish() {
                // The queued login, if any, starts before the game's own finish callback is
                // called.
                finishSwitchAccount();
                if (back != null) {
                    back.finish();
                }
            }
        }).execute();
    }

    final void finishSwitchAccount() {
        synchronized (instance) {
            switchingAccount = false;
            if (pendingLoginAction != null) {
                Logger.i(TAG, "Switch account finished!!! Now do login action");
                // The action is copied and the field is nulled before running, so the action runs
                // only once even if it triggers another switch check.
                Runnable action = pendingLoginAction;
                pendingLoginAction = null;
                action.run();
            }
        }
    }

    public void enterGame(Activity activity, String serverId, String serverName, String roleId, String roleName, int roleLevel, EnterGameCallBack back) {
        bindActivity(activity);
        // An existing AuthInfo is reused and only its server and role fields are overwritten. For
        // example, roleLevel 12 is stored as the string "12".
        AuthInfo info = UserSession.getInstance().getAuthInfo();
        if (info == null) {
            info = new AuthInfo();
        }
        info.serverId = serverId;
        info.serverName = serverName;
        info.roleId = roleId;
        info.roleName = roleName;
        info.roleLevel = String.valueOf(roleLevel);
        UserSession.getInstance().setAuthInfo(info);
        GameEnterHelper.enter(activity, back, false);
    }

    public void onEnterGameSuccess(Activity activity) {
        Logger.d(TAG, "onEnterGameSuccess");
        ActionTracker.getInstance().track(64);
        // Push and heartbeat start only for a live Activity. The heartbeat uses the application
        // context, so it does not hold the Activity.
        if (!activity.isFinishing()) {
            PushHelper.getInstance().start();
            GameHeartManager.getInstance().start(AppContext.getContext());
        }
    }

    public void updateRole(String roleName, int roleLevel, UpdateRoleCallBack back) {
        // Only the role name and level change, and the server fields set by enterGame are kept.
        // Without an earlier enterGame, the new AuthInfo carries only these two role fields.
        AuthInfo info = UserSession.getInstance().getAuthInfo();
        if (info == null) {
            info = new AuthInfo();
        }
        info.roleName = roleName;
        info.roleLevel = String.valueOf(roleLevel);
        UserSession.getInstance().setAuthInfo(info);
        GameEnterHelper.updateRole(back);
    }

    // Every registered handler gets the result once and is removed afterwards.
    public void onActivityResult(Activity activity, Intent data, int requestCode, int resultCode) {
        if (activityResultListeners != null) {
            Iterator<ActivityResultHandler> it = activityResultListeners.iterator();
            while (it.hasNext()) {
                ActivityResultHandler listener = it.next();
                boolean isSuccess = listener.onActivityResult(activity, data, requestCode, resultCode);
                Logger.v(TAG, "onActivityResult", isSuccess, listener.getClass().getName());
                // Removing through the iterator avoids a ConcurrentModificationException. The
                // handler's result is only logged and does not decide whether it stays.
                it.remove();
            }
            if (activityResultListeners.size() > 0) {
                activityResultListeners.clear();
            }
        }
    }

    public void showFloatingWindow() {
        Activity activity = getActivity();
        if (activity != null) {
            AgreementHelper.getInstance().showAgreement(activity);
        }
    }

    public void onPause(Activity activity) {

    }

    public void pay(Activity activity, String orderId, float price, int quantity, String productName, String callbackInfo, String extra, PayCallBack back) {
        bindActivity(activity);
        // Any pending pay callback is replaced. The completion methods below look the callback up
        // by the key they are given, so they find it only when that key is "Pay".
        putCallBack("Pay", back);
        PayParams params = new PayParams();
        params.orderId = orderId;
        params.price = price;
        params.count = quantity;
        params.productName = productName;
        params.callbackInfo = callbackInfo;
        params.extra = extra;
        PayActivity.start(activity, params);
    }

    public void onPaySuccess(Context context, String className, String orderId) {
        // The pay state is cleared even when no callback is waiting.
        PayAuthConfig.clearPayState(context);
        ActionTracker.getInstance().track(256);
        PayCallBack back = takeCallBack(className);
        if (back != null) {
            Logger.d(TAG, className, "onPaySuccess", orderId);
            back.success(orderId);
        } else {
            Logger.w(TAG, className, "onPaySuccess callback null!!!");
        }
    }

    public void onPayException(Context context, String className) {
        ActionTracker.getInstance().track(1024);
        PayCallBack back = takeCallBack(className);
        if (back != null) {
            // The same text is shown as a toast and passed to failed.
            String msg = "支付界面异常关闭,若已付款请及时联系客服";
            ToastUtil.show(context, msg, 1);
            back.failed(msg);
            Logger.w(TAG, className, "onPayException");
            // Pending activity-result handlers are dropped only when a callback was found.
            clearActivityResults();
        } else {
            Logger.w(TAG, className, "onPayException callback null!!!");
        }
    }

    public void onPayFailed(String className, String msg) {
        ActionTracker.getInstance().track(512);
        PayCallBack back = takeCallBack(className);
        if (back != null) {
            Logger.w(TAG, className, "onPayFailed:" + msg);
            back.failed(msg);
        } else {
            Logger.w(TAG, className, "onPayFailed callback null!!!");
        }
    }

    public void putCallBack(String className, SdkCallBack callBack) {
        if (callBacks == null) {
            callBacks = new HashMap<>();
        }
        callBacks.put(className, callBack);
    }

    // Returns the stored callback and removes it, so each callback fires only once.
    @SuppressWarnings("unchecked")
    public <T extends SdkCallBack> T takeCallBack(String className) {
        SdkCallBack callBack = null;
        if (callBacks != null && callBacks.containsKey(className)) {
            callBack = callBacks.get(className);
            callBacks.remove(className);
        }
        return (T) callBack;
    }

    public void bindActivity(Activity activity) {
        // The reference is replaced when the old Activity was collected, is finishing, or is a
        // different object. Rebinding the same live Activity keeps the existing reference.
        if (activityRef == null) {
            activityRef = new WeakReference<Activity>(activity);
        } else {
            Activity oldActivity = activityRef.get();
            if (oldActivity == null || oldActivity.isFinishing() || oldActivity != activity) {
                activityRef.clear();
                activityRef = new WeakReference<Activity>(activity);
            }
        }
    }

    public Activity getActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            } else {
                // Clearing the reference makes later calls also return null until bindActivity
                // runs again.
                activityRef.clear();
            }
        }
        return null;
    }

    public void onDestroy() {
        Logger.d(TAG, "onDestroy!!");
        // The late list is released before the early one. Both steps also drop activity-result
        // handlers. The early list holds SdkSessionState, so its singleton is reset here too.
        disposeLate();
        disposeEarly();
        if (callBacks != null) {
            callBacks.clear();
            callBacks = null;
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    public void addActivityResultListener(ActivityResultHandler listener) {
        if (activityResultListeners == null) {
            // clearActivityResults sets this list to null, so the next add creates a new one.
            activityResultListeners = new ArrayList<>(5);
        }
        activityResultListeners.add(listener);
    }

    public void clearActivityResults() {
        if (activityResultListeners != null && !activityResultListeners.isEmpty()) {
            Logger.w(TAG, "clearOnActivityResults");
            activityResultListeners.clear();
            activityResultListeners = null;
        }
    }

    public void addDisposable(Releasable disposable) {
        ensureDisposables();
        addDisposableTo(disposable, disposables);
    }

    public void addLateDisposable(Releasable disposable) {
        ensureLateDisposables();
        addDisposableTo(disposable, lateDisposables);
    }

    private void ensureDisposables() {
        if (disposables == null) {
            disposables = new ArrayList<>(10);
        }
    }

    private void ensureLateDisposables() {
        if (lateDisposables == null) {
            lateDisposables = new ArrayList<>(10);
        }
    }

    private void addDisposableTo(Releasable disposable, List<Releasable> disposableList) {
        // Null entries are ignored. Adding locks the list object, the same lock disposeAll takes.
        if (disposable != null) {
            synchronized (disposableList) {
                disposableList.add(disposable);
                Logger.v(TAG, "addDispose_" + disposable.getClass().getSimpleName());
            }
        }
    }

    private void disposeLate() {
        // The user id is cleared on every switch as well as on destroy.
        CompatHelper.setUserId(null);
        disposeAll(lateDisposables);
        clearActivityResults();
        ScreenshotUtils.release(AppContext.getContext());
    }

    private void disposeEarly() {
        disposeAll(disposables);
        clearActivityResults();
    }

    private void disposeAll(List<Releasable> disposables) {
        if (disposables != null) {
            synchronized (disposables) {
                // Entries are released in the order they were added. The list is then emptied but
                // kept, so later registrations reuse it.
                for (Releasable disposable : disposables) {
                    Logger.v(TAG, "dispose_" + disposable.getClass().getSimpleName());
                    disposable.release();
                }
                disposables.clear();
            }
        }
    }

    public static void exitProcess() {
        Logger.d(TAG, "stopProgress!!");
        android.os.Process.killProcess(android.os.Process.myPid());
        // This runs only if the process is still alive after killProcess.
        System.exit(0);
    }
}
