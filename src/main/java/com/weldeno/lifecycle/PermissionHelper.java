/*
 * Runs the runtime permission flow for phone state, external storage and SMS, then makes sure
 * device identifiers exist. checkPermissions works out what is missing and either finishes at
 * once, requests it straight away, or first shows a one-time explanation dialog. A started request
 * only continues when the system's answer is passed to onRequestPermissionsResult. Every finished
 * path goes through finishRequest, which fills IMEI, IMSI and SIM serial from TelephonyManager or
 * from generated values when no IMEI is stored, then calls the callback. The SMS decision and the
 * dialog-shown mark are kept in AccountStore so later runs skip them.
 */
package com.weldeno.lifecycle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weldeno.lifecycle.data.AccountStore;
import com.weldeno.util.Logger;
import com.weldeno.util.PackageUtils;

import java.util.Random;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    /**
     * Request codes: the phone code is used whenever phone state is asked for, and the storage
     * code for every other request, including SMS alone.
     */
    private final int PHONE_REQUEST_CODE = 10101;
    private final int STORAGE_REQUEST_CODE = 10102;

    private Activity activity;
    private PermissionCallback callback;

    /**
     * Loaded from AccountStore at construction; an empty value makes finishRequest read or
     * generate phone data.
     */
    private String imei;
    private String imsi;
    private String simSerial = null;
    /**
     * Kept as a field so the tip dialog's button listener can dismiss it.
     */
    AlertDialog dialog;


    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.callback = callback;
        this.activity = activity;
        imei = AccountStore.getImei(activity);
    }

    private boolean hasImei() {
        return !TextUtils.isEmpty(imei);
    }

    private void finishRequest() {
        Logger.debug(TAG, "requestPermissionFinished!!!");
        // Phone data is set up only when no IMEI was stored, so a stored IMEI is reused and not
        // read again.
        if (!hasImei()) setupPhoneData(activity);
        callback.onPermissionFinished();
    }

    public void checkPermissions() {
        // Stored SMS state: 0 means not yet decided, while 1 and 2 are written here and in
        // onRequestPermissionsResult. Any non-zero value counts as done, so a recorded denial (2)
        // is never asked about again.
        int smsState = AccountStore.getSendSmsPermissionState(activity);
        Logger.debug(TAG, "getSendSmsPermissionState:" + smsState);
        boolean hasSmsPermission;
        if (smsState != 0) {
            hasSmsPermission = true;
        } else {
            // A fresh grant is remembered as 1; a missing grant leaves 0, so it is checked again
            // on the next run.
            hasSmsPermission = PackageUtils.hasSmsPermission(activity);
            Logger.debug(TAG, "hasSmsPermission:" + hasSmsPermission);

            if (hasSmsPermission) {
                AccountStore.setSendSmsPermissionState(activity, 1);
            }
        }

        // 检查 SdcardWrite
        boolean hasSdcardPermission = PackageUtils.hasSdcardWritePermission(activity);
        Logger.debug(TAG, "hasSdcardWritePermission:" + hasSdcardPermission);

        // 检查 Phone
        boolean hasPhonePermission = PackageUtils.hasPhonePermission(activity);
        Logger.debug(TAG, "hasPhonePermission:" + hasPhonePermission);

        //已经获取到手机信息
        boolean hasPhoneData = hasImei();
        Logger.debug(TAG, "hasPhoneData:" + hasPhoneData);

        // Phone needs either a stored IMEI or the permission, and storage needs the permission.
        // With both met only SMS can still be missing; it is then requested alone, so
        // buildPermissions gives SEND_SMS and requestCode gives 10102.
        if ((hasPhoneData || hasPhonePermission) && hasSdcardPermission) {
            if (!hasSmsPermission) {
                // 拒绝
                requestPermissions(false, false, true);
                return;
            }

            finishRequest();
            return;
        }

        // Reaching here means phone or storage is missing, so at least one of the first two flags
        // is true and both buildMessage and buildPermissions return non-null.
        boolean needAskPhone = !(hasPhoneData || hasPhonePermission);
        boolean needAskStorage = !hasSdcardPermission;
        boolean needAskSms = !hasSmsPermission;
        // The tip dialog appears only on the first run. The mark is stored before the dialog is
        // shown, so later runs go straight to the system request.
        boolean requestDialogShown = AccountStore.isRequestDialogShown(activity);

        if (requestDialogShown) {
            Logger.debug(TAG, "request dialog shown");
            // 发起授权
            requestPermissions(needAskPhone, needAskStorage, needAskSms);
        } else {
            AccountStore.setRequestDialogShown(activity);
            // 首次
            showTipDialog(needAskPhone, needAskStorage, needAskSms);
        }
    }

    /**
     * 首次提示
     */
    private void showTipDialog(final boolean needAskPhone, final boolean needAskStorage, final boolean needAskSms) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage(buildMessage(needAskPhone, needAskStorage));
        builder.setNegativeButton("下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // dialog is assigned before show, so it is already set when the button is pressed.
                dialog.dismiss();
                Logger.debug(TAG, "showTipDialog");
                requestPermissions(needAskPhone, needAskStorage, needAskSms);
            }
        });
        dialog = builder.create();
        dialog.show();
        // Cancelable is turned off on both the builder and the shown dialog, so the button is the
        // only way forward.
        dialog.setCancelable(false);
    }

    /**
     * Mentions only phone and storage, never SMS. Returns null when neither is needed, a case the
     * tip path never reaches.
     */
    private String buildMessage( boolean needAskPhone, boolean needAskStorage) {

        if (needAskPhone && needAskStorage) {
            return "为了游戏正常运行，需要您允许获取手机信息权限和读写手机存储权限";
        } else if (needAskPhone) {
            return "为了游戏正常运行，需要您允许获取手机信息权限";
        } else if (needAskStorage) {
            return "为了游戏正常运行，需要您允许读写手机存储权限";
        } else {
            return null;
        }
    }

    /**
     * 申请权限
     */
    // package private
    final void requestPermissions(boolean needAskPhone, boolean needAskStorage, boolean needAskSms) {
        Logger.debug(TAG, "requestPermissions: phone_" + needAskPhone + ", storage_" + needAskStorage, "sms", needAskSms);
        // Example: phone false, storage true and sms true give WRITE_EXTERNAL_STORAGE plus
        // SEND_SMS with code 10102.
        String[] permissions = buildPermissions(needAskPhone, needAskStorage, needAskSms);
        int requestCode = requestCode(needAskPhone, needAskStorage);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private int requestCode(boolean needAskPhone, boolean needAskStorage) {
        // needAskStorage is not consulted: phone true gives 10101, and anything else gives 10102.
        return needAskPhone ? PHONE_REQUEST_CODE : STORAGE_REQUEST_CODE;
    }

    private String[] buildPermissions(boolean needAskPhone, boolean needAskStorage, boolean needAskSms) {
        // Stays null when all three flags are false; checkPermissions never passes all three as
        // false.
        String[] permissions = null;
        if (needAskPhone && needAskStorage) {
            permissions = (needAskSms ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS}
                    : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else if (needAskPhone) {
            permissions = needAskSms ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS}
                    : new String[]{Manifest.permission.READ_PHONE_STATE};
        } else if (needAskStorage) {
            permissions = needAskSms ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS}
                    : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (needAskSms) {
            permissions = new String[]{Manifest.permission.SEND_SMS};
        }
        return permissions;
    }

    private void setupPhoneData(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) { //读取电话状态权限已经申请到
            // imeiFlag marks progress: it is set to 1 before the TelephonyManager reads and to 2
            // after them. Finding 1 here means an earlier read started but never reached 2, so
            // defaults are used instead of reading again.
            int imeiFlag = AccountStore.getImeiFlag(context);
            Logger.debug(TAG, "imeiFlag:" + imeiFlag);
            if (imeiFlag == 1) {
                setDefaultPhoneData(context);
                AccountStore.setImeiFlag(context, 2);
            } else {
                AccountStore.setImeiFlag(context, 1);
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // Each read sits in its own try, so a failure leaves the field unchanged and
                    // falls through to the empty check and a generated value.
                    imei = manager.getDeviceId();
                } catch (Exception e) {
                    Logger.error(e, TAG, "get IMEI");
                }
                AccountStore.setImeiFlag(context, 2);
                if (TextUtils.isEmpty(imei)) {
                    Logger.debug(TAG, "imei null");
                    imei = generateImei();
                }
                AccountStore.setImei(context, imei);
                Logger.debug(TAG, "get IMEI end:" + imei);

                try {
                    imsi = manager.getSubscriberId();
                } catch (Exception e) {
                    Logger.error(e, TAG, "get getSubscriberId");
                }
                if (TextUtils.isEmpty(imsi)) {//无sim卡
                    Logger.debug(TAG, "IMSI null");
                    // With no readable IMSI, the fixed value "0" from defaultImsi is stored.
                    imsi = defaultImsi();
                }
                AccountStore.setImsi(context, imsi);
                Logger.debug(TAG, "get IMSI end:" + imsi);

                try {
                    simSerial = manager.getSimSerialNumber();
                } catch (Exception e) {
                    Logger.error(e, TAG, "get getSimSerialNumber");
                }
                if (TextUtils.isEmpty(simSerial)) {
                    Logger.debug(TAG, "SimSerial null");
                    simSerial = generateSimSerial();
                }
                AccountStore.setSimSerial(context, simSerial);
                Logger.debug(TAG, "get SimSerial end:" + simSerial);
            }
        } else { // 手机读取电话状态权限未申请到
            // Without READ_PHONE_STATE every value is generated and no TelephonyManager call is
            // made.
            setDefaultPhoneData(context);
        }
    }

    private void setDefaultPhoneData(Context context) {
        Logger.debug(TAG, "setPhoneData has no permission or error, setDefaultPhoneData");
        imei = generateImei();
        AccountStore.setImei(context, imei);

        imsi = defaultImsi();
        AccountStore.setImsi(context, imsi);

        simSerial = generateSimSerial();
        AccountStore.setSimSerial(context, simSerial);

        Logger.debug(TAG, "defaultIMEI:" + imei + ", defaultIMSI:" + imsi + ", defaultSimSerial:" + simSerial);
    }

    /**
     * Builds "54321", then the current millis from index 8 on, then a random number from 10000 to
     * 99999. Example: millis 1234567890123 and random 0.5 give "54321" + "90123" + "55000".
     */
    private String generateImei() {
        // 随机数
        return "54321" + String.valueOf(System.currentTimeMillis()).substring(8) + String.valueOf((long) ((Math.random() * 9 + 1) * 10000));
    }

    /**
     * Fixed prefix "543210" plus 10 characters drawn from 62 letters and digits, giving 16
     * characters.
     */
    private String generateSimSerial() {
        String str = "543210";
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        sb.append(str);
        for (int i = 0; i < 10; i++) {
            char ch = chars.charAt(random.nextInt(chars.length()));
            sb.append(ch);
        }
        return sb.toString();
    }

    private String defaultImsi() {
        return "0";
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Logger.info("PermissionHelper", "onRequestPermissionsResult:" + requestCode);
        // Android delivers empty arrays when a request is interrupted; the flow still finishes, so
        // the callback fires on this path too.
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            Logger.warn("PermissionHelper", "permissions null!!!");
            finishRequest();
            return;
        }
        for (int j = 0; j < permissions.length; j++) {
            Logger.debug(TAG, "permission:" + permissions[j] + ", result:" + grantResults[j]);
        }
        Logger.info("PermissionHelper", "onRequestPermissionsResult end");
        int smsState = AccountStore.getSendSmsPermissionState(activity);
        Logger.debug(TAG, "getSendSmsPermissionState:" + smsState);
        // Only an undecided SMS state is resolved, to 1 or 2, after the request; an already stored
        // state is left alone.
        if (smsState == 0) {
            boolean hasSmsPermission = PackageUtils.hasSmsPermission(activity);
            Logger.debug(TAG, "check hasSmsPermission:" + hasSmsPermission);
            AccountStore.setSendSmsPermissionState(activity, hasSmsPermission ? 1 : 2);
        }
        // These two checks are only logged; their outcome does not change what happens next.
        Logger.debug(TAG, "check PhonePermission:" + PackageUtils.hasPhonePermission(activity));
        Logger.debug(TAG, "check SdcardWritePermission:" + PackageUtils.hasSdcardWritePermission(activity));

        finishRequest();
    }

    /**
     * Static and independent of any instance. The dialog cannot be cancelled, so the user must
     * pick one of the two buttons, whose listeners decide what follows.
     */
    public static void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("读写手机存储权限被禁止,需要您前往设置页面进行授权");
        builder.setNegativeButton("下一步", new OpenSettingsListener(activity));
        builder.setPositiveButton("放弃", new GiveUpListener());
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
    }
}
