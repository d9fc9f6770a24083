/*
 * Coordinates push display for the current session. start either goes straight to showPushOnLaunch
 * for a new user or fetches a launch push, then starts the PollUpAction cycle. Fetched messages
 * come back through PushDataCallback and ShowPushCallback into showPushView, which keeps one
 * PushView per type in viewCache. A session counts as allowed pushes once its ID is saved in
 * AccountStore. release dismisses the views, stops polling and clears the static instance that the
 * callbacks check.
 */
package com.weldeno.push.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.weldeno.app.AppContext;
import com.weldeno.lifecycle.Releasable;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountStore;
import com.weldeno.popup.PushDialogManager;
import com.weldeno.module.push.data.PushMessage;
import com.weldeno.module.push.data.PushScheduler;
import com.weldeno.util.Logger;

public class PushHelper implements Releasable {

    private static final String TAG = "PushHelper";

    /**
     * Package-visible so the callbacks can tell whether release has already run.
     */
    static PushHelper instance;

    private PollUpAction pollAction;

    /**
     * Keyed by the type passed to showPushView; each type keeps one view between pushes.
     */
    SparseArray<PushView> viewCache;

    public static PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }

        return instance;
    }

    private PushHelper() {
        // Registering here is what lets SdkLifeCycleManager reach release.
        SdkLifeCycleManager.getInstance().addLateDisposable(this);
        viewCache = new SparseArray<>();
    }

    public void start() {
        String extra = UserSession.getInstance().getExtra("new_user");
        boolean isNewUser = "1".equals(extra);
        Logger.info(TAG, "start, isNewUser", isNewUser);

        if (isNewUser) {
            showPushOnLaunch();
        } else {
            PushScheduler.schedule(new PushDataCallback(this,PushDataCallback.TYPE_LAUNCH), 4);
        }

        pollAction = new PollUpAction(this);
        pollAction.schedulePoll();
    }

    final void showPushOnLaunch() {
        // The text push only runs for sessions already recorded in AccountStore. Otherwise control
        // falls back to PushDialogManager, and the session is recorded for the pushes after it.
        if (isPushAllowed()) {
            PushScheduler.schedule(new ShowPushCallback(this), 3);
        }else {
            Logger.info(TAG, "ActCtrl.getAct");
            PushDialogManager.showIfNeeded();
            AccountStore.save(AppContext.getContext(), UserSession.getInstance().getSessionId());
        }
    }


    /**
     * Saving the session ID first makes isPushAllowed true for later polls. A null message or one
     * without text returns false, so callers can fall back.
     */
    boolean handlePushMessage(final PushMessage message) {
        boolean handle = false;
        if (message != null && !TextUtils.isEmpty(message.text)) {
            Context context = AppContext.getContext();
            String uid = UserSession.getInstance().getSessionId();
            AccountStore.save(context, uid);

            showPushView(100, message);
            
            handle = true;
        }

        return handle;
    }

    final boolean isPushAllowed() {
        Context context = AppContext.getContext();
        String uid = UserSession.getInstance().getSessionId();
        return AccountStore.contains(context, uid);
    }

    final void showPushView(int type, PushMessage message) {
        Activity activity = SdkLifeCycleManager.getInstance().getActivity();
        if (activity == null) {
            Logger.warn(TAG, "show error: activity null, type", type);
            return;
        }
        
        PushView pv = getOrCreateView(type);
        pv.setMessage(message);
        pv.show(activity);
        pv.setListener(new PushDismissListener(this));
    }
    
    private PushView getOrCreateView(int type) {
        // Example: the type-100 view built for the first text push is reused for each later one
        // until release.
        PushView pv = viewCache.get(type);
        if (pv == null) {
            pv = PushViewFactory.create(type);
            viewCache.put(type, pv);
        }
        return pv;
    }
    
    private void clearViews() {
        for (int i = 0; i < viewCache.size(); i++) {
            PushView pv = viewCache.valueAt(i);
            if (pv != null) {
                pv.dismiss();
            }
        }
        viewCache.clear();
    }
    
    @Override
    public void release() {
        // Views are dismissed before polling stops and instance is cleared. After this,
        // getInstance builds a new helper, which needs start again.
        clearViews();

        pollAction.cancelPoll();
        pollAction = null;

        instance = null;
    }

}
