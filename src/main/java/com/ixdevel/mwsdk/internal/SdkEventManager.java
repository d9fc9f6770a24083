/*
 * Forwards host Activity lifecycle calls to a replaceable IActivityCallback. It also delivers SDK
 * results (init, login, pay, account switch, logout, exit and generic results) to the listener
 * held by DataManager. Results are run inline when called on the main thread and are otherwise
 * posted through UIHandler. The listener is looked up when the runnable runs, not when the result
 * is reported, and a null listener silently drops the result. activityCallback starts as null, so
 * lifecycle calls do nothing until setActivityCallback or clear installs one.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.internal.biz.DataManager;

/**
 * 事件和生命周期管理
 */
public class SdkEventManager {

    boolean mIsExcetued = false;

	/**
	 * Shared source of the event listener.
	 */
	DataManager dataManager;

	public SdkEventManager(DataManager dataManager) {
		this.dataManager = dataManager;
	}

	/**
	 * Read on every delivery, so a listener replaced in DataManager takes effect for results not
	 * yet run.
	 */
	final ISdkEventListener getEventListener() {
		return dataManager.getEventListener();
	}


    /**
     * Installs a fresh default adapter and drops any custom callback.
     */
    public void clear(){
        setDefaultCallback();
    }

    /**
     * Null until set, so every forwarding method checks it first.
     */
    private IActivityCallback activityCallback;
    /**
     * 替换activity的生命周期回调对象
     * 此方法如果传入null，则还原默认的回调对象
     */
    public void setActivityCallback(IActivityCallback callback){
        // A null argument restores the default adapter instead of leaving the field null.
        if(null != callback)
            activityCallback = callback;
        else
            setDefaultCallback();
    }

    private void setDefaultCallback(){
        activityCallback = new ActivityCallbackAdapter();
    }

    public void onCreate(Activity activity) {
        if (activityCallback != null)
            activityCallback.onCreate(activity);
    }

    public void onStart(Activity activity) {
        if(activityCallback != null)
            activityCallback.onStart(activity);
    }

    public void onPause(Activity activity) {
        if(activityCallback != null)
            activityCallback.onPause(activity);
    }

    public void onResume(Activity activity) {
        if(activityCallback != null)
            activityCallback.onResume(activity);
    }

    public void onNewIntent(Intent intent) {
        if(activityCallback != null)
            activityCallback.onNewIntent(intent);
    }

    public void onStop(Activity activity) {
        if(activityCallback != null)
            activityCallback.onStop(activity);
    }

    public void onDestroy(Activity activity) {

        if(activityCallback != null)
            activityCallback.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        if(activityCallback != null)
            activityCallback.onRestart(activity);
    }

    public void onConfigurationChanged(Configuration config) {
        if(activityCallback != null)
        activityCallback.onConfigurationChanged(config);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(activityCallback != null)
        activityCallback.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(activityCallback != null)
            activityCallback.onRequestPermissionsResult(requestCode, permissions,grantResults);
    }

    /**
     * Reports true whenever a callback is installed, so the caller treats back as handled. It
     * returns false only when none is installed.
     */
    public boolean onBackPressed() {
        if(activityCallback != null) {
            activityCallback.onBackPressed();
            return true;
        }
        return false;
    }

	/**
	 * The arguments are final so the runnable can capture them for a delayed run.
	 */
	public void onResult(final int what, final int code,final String msg) {

        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ISdkEventListener listener = getEventListener();
                if (listener != null) {
                    listener.onResult(what, code,msg);
                }
            }

        });

	}

	public void onInitResult(final InitResult result) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ISdkEventListener listener = getEventListener();
                if (listener != null) {
                    listener.onInitResult(result);
                }
            }

        });
	}

	public void onLoginResult(final LoginResult result) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ISdkEventListener listener = getEventListener();
                if (listener != null) {
                    listener.onLoginResult(result);
                }
            }

        });
	}

	public void onPayResult(final PayResult result) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ISdkEventListener listener = getEventListener();
                if (listener != null) {
                    listener.onPayResult(result);
                }
            }

        });
	}

	/**
	 * Delivered to the listener's onSwitchLogin method.
	 */
	public void onSwitchAccount(final LoginResult result) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ISdkEventListener listener = getEventListener();
                if (listener != null) {
                    listener.onSwitchLogin(result);
                }
            }

        });
	}

	public void onLogout() {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ISdkEventListener listener = getEventListener();
                if (listener != null) {
                    listener.onLogout();
                }
            }

        });
	}

    public void onExit() {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ISdkEventListener listener = getEventListener();
                if (listener != null) {
                    listener.onExit();
                }
            }

        });
    }

	/**
	 * On the main thread the listener fires before the calling method returns. From other threads
	 * delivery is asynchronous.
	 */
	private void postOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			UIHandler.post(runnable);
		}
	}
}
