/*
 * Holds the static methods that page scripts reach by name through BindingJs, so each callable one
 * takes a single String, and registers the SDK listener whose events are sent back to the page
 * with BindingJs.callJs. mMainActivity must be set before init, because init and most methods use
 * it. Most SDK calls are posted through MainHandler, and their JSON input is parsed inside the
 * posted task, where errors are swallowed.
 */
package meng52;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.UserExtraData;

import org.json.JSONObject;

public class Tools {
    public static Activity mMainActivity=null;
    public static String chName="";
    /**
     * Appended to the package name to form MainActivity's config key. Both suffixes start empty.
     */
    public static String chName_package="";
    public static void init(){
        // The listener must be registered before CHPlatform init so the SDK's results have
        // somewhere to go.
        CHPlatform.getInstance().setSDKListener(new ISdkEventListener() {
            @Override
            public void onResult(int what, int code, String msg) {
            }

            @Override
            public void onInitResult(InitResult initResult) {
            }

            @Override
            public void onLoginResult(final LoginResult loginResult) {
                // Results are handled through MainHandler rather than on the caller's thread.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (loginResult.isSuccess()) {
                            try {
                                ChannelInfo channelInfo = CHPlatform.getInstance().getChannelInfo();
                                // Sent to the page as the "login" call, with this object as prama;
                                // any exception, such as a null channel info, is dropped silently.
                                JSONObject jso = new JSONObject();
                                jso.put("uid", loginResult.sdkUserId);
                                jso.put("token", loginResult.sdkToken);
                                jso.put("uname", loginResult.sdkUserName);
                                jso.put("ext_data", loginResult.extensionJson);
                                jso.put("channelId", channelInfo.getChannelId());
                                jso.put("channelName", channelInfo.getChannelName());
                                BindingJs.callJs("login", jso);
                            } catch (Exception e) {
                            }
                        } else {
                            // login failed: ask the SDK to log in again
                            Tools.login("");
                        }
                    }
                });
            }

            @Override
            public void onSwitchLogin(LoginResult loginResult) {
                // A switch triggers a new login instead of reporting the given result.
                Tools.login("");
            }

            @Override
            public void onLogout() {
                // Tells the page about the logout with a placeholder prama of 0.
                BindingJs.callJs("logout",0);
            }

            @Override
            public void onPayResult(PayResult payResult) {
                Log.d("---", "onPayResult: " + payResult.getErrorMsg() + " :: " + payResult.getErrorCode());
            }

            @Override
            public void onExit() {
                // Reached after onBackPressed asks the platform to exit.
                Tools.mMainActivity.finish();
            }
        });
        // init runs before onCreate, both with the stored activity.
        CHPlatform.getInstance().init(mMainActivity);
        CHPlatform.getInstance().onCreate(mMainActivity);
    }

    public static void initSDK(String pf) {
        // Echoes pf with chName appended: pf "abc" and an empty chName send "abc".
        BindingJs.callJs("initSDK",pf+chName);
    }

    public static void checkUpdate(String pf) {

    }

    public static void checkPackage(String pf) {
        // Always answers 1, whatever pf holds.
        BindingJs.callJs("checkPackage",1);
    }

    public static String getAppName(){
        return mMainActivity.getPackageName();
    }

    /**
     * jsStr is ignored, but the String parameter is what lets BindingJs's getMethod lookup find
     * this method.
     */
    public static void login(final String jsStr) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                CHPlatform.getInstance().login(Tools.mMainActivity);
            }
        });
    }

    public static void logout(final String jsStr) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!CHPlatform.getInstance().isSupportMethod(CHMethod.Logout)){
                    return;
                }
                CHPlatform.getInstance().logout();
            }
        });
    }

    /**
     * Every key is required. A missing key or a value of the wrong type throws, and the empty
     * catch means no payment starts and the page is not told. org.json's getInt also takes numeric
     * strings, so "Price":"600" gives 600.
     */
    public static void pay(final String jsStr) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jso = new JSONObject(jsStr);
                    PayParams params = new PayParams();
                    params.setProductId(jso.getString("ProductId"));
                    params.setProductName(jso.getString("ProductName"));
                    params.setProductDesc(jso.getString("ProductDesc"));
                    params.setBuyNum(jso.getInt("BuyNum"));
                    params.setBalance(jso.getInt("Balance"));
                    params.setExtension(jso.getString("Extension"));
                    params.setPrice(jso.getInt("Price"));
                    params.setRatio(jso.getInt("Ratio"));
                    params.setServerId(jso.getString("ServerId"));
                    params.setServerName(jso.getString("ServerName"));
                    params.setRoleId(jso.getString("RoleId"));
                    params.setRoleName(jso.getString("RoleName"));
                    params.setRoleLevel(jso.getInt("RoleLevel"));
                    params.setVip(jso.getString("Vip"));
                    params.setPayNotifyUrl(jso.getString("PayNotifyUrl"));
                    params.setOrderID(jso.getString("OrderID"));
                    CHPlatform.getInstance().pay(params);
                } catch (Exception e) {
                }
            }
        });
    }

    public static void showfloat() {
    }

    public static void hidefloat() {

    }

    /**
     * Uses the device ID, or ANDROID_ID when that is null or reading it throws SecurityException,
     * and sends the result to the page as "getPhoneID".
     */
    public static void getPhoneID(String pf) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mMainActivity.getSystemService(mMainActivity.TELEPHONY_SERVICE);
            if (telephonyManager.getDeviceId() != null) {
                imei = telephonyManager.getDeviceId();
            } else {
                imei = Settings.Secure.getString(mMainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (java.lang.SecurityException ex) {
            imei = Settings.Secure.getString(mMainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        BindingJs.callJs("getPhoneID",imei);
    }
    public static void savePlayerInfo(final String jsStr){
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jso = new JSONObject(jsStr);
                    // Maps type 0, 1 and 2 to data types 1, 2 and 3. A type of 5 first gets 3 but
                    // is rejected just below, before any SDK call.
                    int types = jso.getInt("type");
                    int dtype = 0;
                    if (types == 0) {
                        dtype = 1;
                    } else if (types == 1) {
                        dtype = 2;
                    } else {
                        dtype = 3;
                    }
                    if (types < 0 || types > 2) {
                        return;
                    }
                    final UserExtraData data = new UserExtraData();
                    data.setDataType(dtype);
                    data.setServerID(jso.getString("ServerID"));
                    data.setServerName(jso.getString("ServerName"));
                    data.setRoleID(jso.getString("RoleID"));
                    data.setRoleName(jso.getString("RoleName"));
                    data.setRoleLevel(jso.getString("RoleLevel"));
                    data.setGameBalance(jso.getString("GameBalance"));
                    data.setVipLevel(jso.getString("VipLevel"));
                    data.setPartyName(jso.getString("PartyName"));
                    data.setRoleCreateTime(jso.getString("RoleCreateTime"));
                    data.setPartyId(jso.getString("PartyId"));
                    data.setGameRoleGender(jso.getString("GameRoleGender"));
                    data.setGameRolePower(jso.getString("GameRolePower"));
                    data.setPartyRoleId(jso.getString("PartyRoleId"));
                    data.setPartyRoleName(jso.getString("PartyRoleName"));
                    data.setProfessionId(jso.getString("ProfessionId"));
                    data.setProfession(jso.getString("Profession"));
                    data.setFriendlist(jso.getString("Friendlist"));
                    // Every listed key must be present as a string value or the catch drops the
                    // call.
                    CHPlatform.getInstance().setRoleInfo(data);
                }catch (Exception e){}
            }
        });
    }

    /**
     * Opens str with ACTION_VIEW; bad URIs or a missing handler fail silently.
     */
    public static void other_fun(String str) {
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str));
            mMainActivity.startActivity(intent);
        }catch (Exception e) {}
    }

    public static void alert(String msg) {
        // Only logs the message and shows nothing on screen.
        Log.i("----测试映射---", "onPayResult: " +msg);
    }

    public static void  pay_alipay(String url) {
    }
}
