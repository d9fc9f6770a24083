/*
 * A lazily created singleton that takes SdkEventManager from CHPlatform once, when built, and
 * reads the current Activity from CHPlatform on every call, so CHPlatform.init must have stored
 * one before any WeldeNo call here. Each public action calls one WeldeNo method and maps its
 * callbacks onto the event manager: init, login and pay results, plain result codes, logout and
 * exit. Every successful login, from login or sdkSwicth, first goes through an HTTP account
 * transfer and is reported only when that request ends. Successful pays, exits and doRegister also
 * record Gism events through GismHelper.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.ixdevel.mwsdk.internal.ActivityCallbackAdapter;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.weldeno.api.WeldeNo;
import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.ExitCallBack;
import com.weldeno.api.InitCallBack;
import com.weldeno.api.LoginCallBack;
import com.weldeno.api.PayCallBack;
import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.api.UpdateRoleCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges WeldeNo to SdkEventManager. It turns the WeldeNo init, login, pay, role and exit callbacks
 * into events for the game.
 */
public class IxdeVelSdk {
    /**
     * Keys of the extension JSON that transferApi attaches to each login result.
     */
    private final static String EXTENSION_APP_ID_KEY = "appid";
    private final static String EXTENSION_USER_ID_KEY = "userid";
    private final static String EXTENSION_TOKEN_KEY = "token";
    private static IxdeVelSdk instance;
    /**
     * Fixed at construction; CHPlatform keeps one SdkEventManager, so this is the same object the
     * game's lifecycle calls reach.
     */
    private SdkEventManager eventMgr;
    /**
     * Read from the SDK params by initSDK() and passed straight to WeldeNo.init.
     */
    private int screenOrientation;
    /**
     * Sent as the notify address with every online pay call.
     */
    private String mChNotifyUrl = "https://data.example/examplesdk/notify";
    public static IxdeVelSdk getInstance() {
        if (instance == null) {
            instance = new IxdeVelSdk();
        }
        return instance;
    }

    private IxdeVelSdk() {
        eventMgr = CHPlatform.getInstance().getSdkEventManager();
    }

    private Activity getContext() {
        // Read on each call, so an Activity given to a later CHPlatform.init is picked up; null
        // before init.
        return CHPlatform.getInstance().getContext();
    }

    /**
     * 初始化SDK
     *
     * @param params SDK参数
     */
    public void initSDK(SDKParams params) {
        // The activity callback is installed on every call, before and regardless of the version
        // check.
        setActivityCallback();
        String lVersion = InternalConfig.getInstance().getChannelInfo().getVersion();
        LogUtil.debugLog("Version:"+lVersion);
        // Example: "1001999" is below 1002000 and runs the no-arg initSDK; "1002003" is not, so
        // only the activity callback is set.
        if(Long.valueOf(lVersion)<1002000L){
            LogUtil.debugLog("initSDK is called Version:");
            initSDK();
        }
    }


    private void setActivityCallback() {
        // Sends activity results to WeldeNo pay-status handling and forwards pause and resume. All
        // other callbacks keep the adapter defaults.
        eventMgr.setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                IxdeVelSdk.this.onActivityResult(requestCode, resultCode, data);
            }


            @Override
            public void onPause(Activity activity) {
                WeldeNo.onPause(activity);
            }

            @Override
            public void onResume(Activity activity) {
                WeldeNo.onResume(activity);
            }
        });
    }


    /**
     * 初始化SDK
     */
    public void initSDK() {
        LogUtil.debugLog("examplesdk sdkInit is called");
        screenOrientation = InternalConfig.getInstance().getSDKParams().getInt("screenOrientation");
        WeldeNo.init(getContext(), screenOrientation, new InitCallBack() {
            @Override
            public void exit() {
                eventMgr.onExit();
            }

            @Override
            public void initFinished(boolean needDownload) {
                // When a download is needed nothing is reported here and success comes from
                // updateDialogClosed; these callbacks never report an init failure.
                if (!needDownload) {
                    InitResult result = new InitResult();
                    result.success = true;
                    eventMgr.onInitResult(result);
                }
            }

            @Override
            public void updateDialogClosed() {
                InitResult result = new InitResult();
                result.success = true;
                eventMgr.onInitResult(result);
            }
        });
    }

    public void login() {
        LogUtil.debugLog("thread: " + Thread.currentThread() + ", " + (Looper.myLooper() == Looper.getMainLooper()));
        //参数必须为上下文环境
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debugLog("thread_run: " + Thread.currentThread() + ", " + (Looper.myLooper() == Looper.getMainLooper()));
                // The last argument is true here, where sdkSwicth passes false.
                WeldeNo.login(getContext(), new LoginCallBack() {
                    @Override
                    public void success(String chUserName, String chUserID, String chToken) {
                        weldeNoLoginSuccess(chUserName, chUserID, chToken);
                    }

                    @Override
                    public void failed(String s) {
                        // Failure reaches the game as result code 4 with status 0 and the WeldeNo
                        // message; sdkSwicth sends the same values.
                        eventMgr.onResult(4, 0, s);
                    }

                    @Override
                    public void exit() {
                        eventMgr.onExit();
                    }
                }, true);
            }

        });
    }

    public void pay(final PayParams data) {
        String chOrderID = data.getOrderID();
        int chPrice = data.getPrice();
        // The value passed as the second amount is the buy count. Order id, price, name and
        // extension go to WeldeNo unchanged.
        int buyNum = data.getBuyNum();
        String propName = data.getProductName();
        String chReservedInfo = data.getExtension();

        // getContext is read once when pay starts; the callbacks read data.getOrderID again rather
        // than the chOrderID local, so the CP order reported is whatever data holds when WeldeNo
        // calls back.
        WeldeNo.onlinePay(getContext(), chOrderID, chPrice, buyNum, propName, chReservedInfo, mChNotifyUrl, new PayCallBack() {
            @Override
            public void success(String chOrderNo) {
                PayResult result = PayResult.createSuccessResult();
                result.setSdkOrder(chOrderNo);
                result.setCpOrder(data.getOrderID());
                eventMgr.onPayResult(result);
                // The int price is widened to float for Gism, and only after the game has been
                // told of success.
                GismHelper.gismPay(data.getPrice());
            }

            @Override
            public void failed(String s) {
                // Failures always carry code 0 and the WeldeNo message. The CP order id is kept so
                // the game can match the order.
                PayResult result = PayResult.createFaileResult(0, s);
                result.setCpOrder(data.getOrderID());
                eventMgr.onPayResult(result);
            }
        });
    }

    public void entergame(final UserExtraData extraData) {
        LogUtil.debugLog("entergame is called " + extraData.toString());
        String roleLevel = extraData.getRoleLevel();
        // Example: a level of null, "" or " " becomes "1"; "5" is passed as 5.
        if (checkRoleLevelIsEmpty(roleLevel)) {
            roleLevel = "1";
        }
        // EnterGameCallBack here has only success and exit, so no failure result is sent for
        // entering the game.
        WeldeNo.enterGame(getContext(), extraData.getServerID(), extraData.getServerName(), extraData.getRoleID(), extraData.getRoleName(), Integer.valueOf(roleLevel), new EnterGameCallBack() {
            @Override
            public void success() {
                eventMgr.onResult(32, 1, "enter game success");
            }

            @Override
            public void exit() {
                eventMgr.onExit();
            }
        });
    }

    public void roleStateUpdate(final UserExtraData extraData) {
        // The role level gets no default here. A null, empty or non-numeric level throws
        // NumberFormatException before WeldeNo is reached.
        WeldeNo.updateLevel(extraData.getRoleName(), Integer.valueOf(extraData.getRoleLevel()), new UpdateRoleCallBack() {
            @Override
            public void success() {
                // Success reports code 31 with status 1, the same code the failure branch uses
                // with status 0.
                eventMgr.onResult(31, 1, "role info update success");
            }

            @Override
            public void failed(String s) {
                // The WeldeNo failure text is dropped and the game gets a fixed message.
                eventMgr.onResult(31, 0, "role info update fail");

            }
        });
    }

    public void logout() {
        // Logout goes through the WeldeNo account switch. onLogout fires once the switch finishes.
        WeldeNo.switchAccount(getContext(), new SwitchAccountCallBack() {
            @Override
            public void finish() {
                LogUtil.debugLog("logout finish");
                eventMgr.onLogout();
            }
        });
    }

    public void sdkSwicth() {
        // The same account switch is followed by a fresh login after logout is reported. That
        // login result goes through weldeNoLoginSuccess, just like a normal login.
        WeldeNo.switchAccount(getContext(), new SwitchAccountCallBack() {
            @Override
            public void finish() {
                LogUtil.debugLog("logout finish");
                eventMgr.onLogout();
                // Reads CHPlatform's Activity at the time the switch finishes, not when sdkSwicth
                // was called; this login passes false as its last argument.
                WeldeNo.login(CHPlatform.getInstance().getContext(), new LoginCallBack() {
                    @Override
                    public void success(String chUserName, String chUserID, String chToken) {
                        weldeNoLoginSuccess(chUserName, chUserID, chToken);
                    }

                    @Override
                    public void failed(String s) {
                        eventMgr.onResult(4, 0, s);
                    }

                    @Override
                    public void exit() {
                        eventMgr.onExit();
                    }
                }, false);
            }
        });
    }

    public void exit() {
        // Exit goes through WeldeNo back handling. The Gism exit is recorded before the game is told
        // to exit.
        WeldeNo.handleBackAction(getContext(), new ExitCallBack() {
            @Override
            public void exit() {
                GismHelper.onExitApp();
                eventMgr.onExit();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // WeldeNo takes the intent before the two codes, the reverse of this method's parameter
        // order; the Activity comes from CHPlatform, not from the callback.
        WeldeNo.handleCHPayStatus(getContext(), data, requestCode, resultCode);
    }

    private boolean checkRoleLevelIsEmpty(String roleLevel) {
        // Only null, "" and a single space count as empty; any other value, such as two spaces, is
        // kept as given.
        if (TextUtils.isEmpty(roleLevel) || roleLevel.equals("") || roleLevel.equals(" ")) {
            return true;
        }
        return false;
    }

    /**
     * Both login paths meet here, so the account transfer runs for every WeldeNo login success.
     */
    private void weldeNoLoginSuccess(String chUserName, String chUserID, String chToken) {
        //传入用户名、用户id以及token做账号转换
        transferApi(chUserName, chUserID, chToken);
    }

    private void transferApi(final String chUserName, final String chUserID, final String chToken) {
        // Exchanges the WeldeNo user id through HTTP. Login is reported as successful whether or not
        // the exchange succeeds.
        Params lParams = new Params();
        // Only the WeldeNo user id is sent, under key "ui"; name and token are not part of the
        // request.
        lParams.setUrl("ixdevel/transferAccount");
        lParams.setKV("ui", chUserID);
        HttpClient.postGetJson(lParams, new IRequestListener<JSONObject>() {

            @Override
            public void success(JSONObject pData) {
                String transferUserID = pData.optString("userid");
                LogUtil.debugLog("transferAccount transferUserID : " + transferUserID + ",chUserID : " + chUserID);
                // Example: if the transfer returns userid "u9" for WeldeNo id "123", sdkUserId
                // becomes "u9" while the extension JSON still carries "123" with the app id and
                // token.
                LoginResult result = LoginResult.createSuccessResult();
                result.sdkToken = chToken;
                // optString gives "" for a missing "userid", so the WeldeNo user id is used instead.
                result.sdkUserId = TextUtils.isEmpty(transferUserID) ? chUserID : transferUserID;
                result.sdkUserName = chUserName;

                JSONObject lJSONObject = new JSONObject();
                try {
                    lJSONObject.put(EXTENSION_APP_ID_KEY, WeldeNo.getAppId());
                    // The extension JSON always holds the WeldeNo user id, never the transferred
                    // one.
                    lJSONObject.put(EXTENSION_USER_ID_KEY, chUserID);
                    lJSONObject.put(EXTENSION_TOKEN_KEY, chToken);
                } catch (JSONException e) {
                    // A put failure only prints a stack trace; the result is still sent, with the
                    // keys added before the failure.
                    e.printStackTrace();
                }
                result.extensionJson = lJSONObject.toString();
                LogUtil.debugLog("Out LoginResult : " + result.toString());
                eventMgr.onLoginResult(result);
            }

            @Override
            public void failed(int pCode, String pError) {
                LogUtil.errorLog("transferAccount failed:" + pCode + "," + pError);
                // A failed transfer still yields a successful login with the WeldeNo user id, so
                // login does not depend on the transfer request.
                LoginResult result = LoginResult.createSuccessResult();
                result.sdkToken = chToken;
                // Same fields as the success branch, except sdkUserId is always the WeldeNo id.
                result.sdkUserId = chUserID;
                result.sdkUserName = chUserName;

                JSONObject lJSONObject = new JSONObject();
                try {
                    lJSONObject.put(EXTENSION_APP_ID_KEY, WeldeNo.getAppId());
                    lJSONObject.put(EXTENSION_USER_ID_KEY, chUserID);
                    lJSONObject.put(EXTENSION_TOKEN_KEY, chToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.extensionJson = lJSONObject.toString();
                LogUtil.debugLog("Out LoginResult : " + result.toString());
                eventMgr.onLoginResult(result);
            }

        });
    }

    public void doRegister() {
        LogUtil.debugLog("**doRegister is called");
        // Records a phone registration with Gism only; nothing goes to WeldeNo or the event
        // manager.
        GismHelper.gismRegister("phone");
    }

}
