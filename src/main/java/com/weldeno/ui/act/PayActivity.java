/*
 * Drives one payment from the order to a single result. onCreate shows the price and item and
 * starts IdentityAuthFlow. Every outcome that lets the pay go on leads to loadPayMethods, which
 * fetches the methods and the pay-password flag and builds the picker with the first method
 * selected. Submit creates an order, then opens the WeChat H5 dialog or the password dialogs
 * depending on the method type; their result lands in success or failed. Both of these set
 * reported and finish, so onDestroy reports the pay exception only when the screen closes with
 * neither.
 */
package com.weldeno.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldeno.api.PayCallBack;
import com.weldeno.auth.AuthFlowListener;
import com.weldeno.auth.IdentityAuthFlow;
import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountStore;
import com.weldeno.module.pay.PasswordService;
import com.weldeno.module.pay.PayParams;
import com.weldeno.module.pay.model.PayMethodItem;
import com.weldeno.pay.dialog.PasswordCallback;
import com.weldeno.pay.dialog.PasswordDialog;
import com.weldeno.pay.dialog.PayMethodPicker;
import com.weldeno.pay.dialog.PayMethodSelectListener;
import com.weldeno.pay.dialog.WeixinH5PayDialog;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The pay screen: the identity check when the pay switch asks for it, the order and the pay
 * methods, then the WeChat H5 page or the wallet paid with the pay password. Its one result goes
 * to the game's "Pay" callback; closed without one, it reports the pay exception.
 */
public class PayActivity extends Activity implements AuthFlowListener, PayMethodSelectListener, PayCallBack {

    /** Pay method type of the wallet, paid with the pay password; other types pay on a page. */
    static final int TYPE_WALLET = 2;
    /**
     * Intent extra that carries the serialized PayParams from start() to onCreate.
     */
    private static final String KEY_PARAMS = "pay_params";
    /**
     * Passed with every report to SdkLifeCycleManager so the result reaches the game's callback of
     * that name.
     */
    private static final String CALLBACK_NAME = "Pay";

    PayParams params;
    PayMethodPicker picker;
    PayMethodItem selected;
    TextView selectedTypeView;
    /**
     * Set from the server's flag, and set to true locally once a new password is entered, without
     * asking the server again.
     */
    boolean payPasswordSet;
    /**
     * Set before each result is reported so that onDestroy does not report the pay exception as
     * well.
     */
    boolean reported;

    public static void start(Activity activity, PayParams params) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it. Only the close button or a result ends the
        // screen.
        setFinishOnTouchOutside(false);
        setContentView(LayoutRes.dialogPay);
        // The screen must be opened through start(); without the extra, params is null and the
        // next line throws. Locale.US keeps a dot in the price, so 6 shows as ¥6.00. The next line
        // joins count and name with no space, so 60 and gems show as 60gems.
        params = (PayParams) getIntent().getSerializableExtra(KEY_PARAMS);
        ((TextView) findViewById(IdRes.dialogPayMoney)).setText(String.format(Locale.US, "¥%.2f", params.price));
        ((TextView) findViewById(IdRes.dialogPayGameMoney)).setText(params.count + params.productName);
        selectedTypeView = findViewById(IdRes.dialogPaySelectedType);
        findViewById(IdRes.dialogPayClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a result leaves reported false, so onDestroy reports the pay
                // exception.
                finish();
            }
        });
        findViewById(IdRes.dialogPaySubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The flow reports back through onPassed, onRequired, onContinue or onError.
        new IdentityAuthFlow(this, this).start();
    }

    @Override
    public void onPassed() {
        loadPayMethods();
    }

    /**
     * The identity check was put off: as at login, an optional one lets this pay go on and a
     * mandatory one ends it.
     */
    @Override
    public void onRequired(boolean optional) {
        if (optional) {
            loadPayMethods();
        } else {
            // A null message makes onError use its default text.
            onError(0, null);
        }
    }

    @Override
    public void onContinue() {
        loadPayMethods();
    }

    @Override
    public void onError(int code, String msg) {
        // A null or empty message is replaced by the default text before the pay ends as failed.
        failed(TextUtils.isEmpty(msg) ? "实名认证未完成" : msg);
    }

    final void loadPayMethods() {
        LoadingDialog.show(this);
        PasswordService.getPayMethods(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LoadingDialog.dismiss();
                // A null body counts as an empty object: no methods, and no password set.
                showPayMethods(data == null ? new JSONObject() : data);
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
                // Failing to load the methods ends the screen. A failed order, by contrast, only
                // shows a toast.
                failed(message);
            }
        });
    }

    final void showPayMethods(JSONObject data) {
        // Only the exact string "1" counts. A missing key reads as "" and gives false.
        payPasswordSet = "1".equals(data.optString("pay_pwd_set"));
        List<PayMethodItem> items = new ArrayList<>();
        JSONArray methods = data.optJSONArray("methods");
        // With no methods array the list stays empty, nothing gets selected, and submit does
        // nothing.
        for (int i = 0; methods != null && i < methods.length(); i++) {
            JSONObject method = methods.optJSONObject(i);
            items.add(new PayMethodItem(method.optInt("type"), method.optString("name"), method.optString("des")));
        }
        picker = new PayMethodPicker(this, items);
        picker.setListener(this);
        ((ViewGroup) findViewById(IdRes.dialogPaySelectedLayout)).addView(picker.getView());
        if (!items.isEmpty()) {
            // The first method in the server's order starts out selected.
            onPayMethodSelected(items.get(0));
        }
    }

    @Override
    public void onPayMethodSelected(PayMethodItem item) {
        selected = item;
        // Keeps the picker's highlight in step when a method is selected from code as well as by a
        // tap.
        picker.setSelectedType(item.getType());
        selectedTypeView.setText(item.getName());
    }

    /**
     * Each submit creates a new SDK order for the selected method and counts a pay.
     */
    final void submit() {
        // With no method selected the tap is ignored.
        if (selected == null) {
            return;
        }
        // The type is captured now, so changing the selection while the request runs does not
        // change how this order is paid.
        final int type = selected.getType();
        LoadingDialog.show(this);
        PasswordService.createOrder(params, type, new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                // Counted for every created order, before and whether or not the payment then
                // completes.
                AccountStore.addPayCount(PayActivity.this);
                String orderId = data.get("order_id");
                // Type 2 goes to the password path. Any other type, for example 1, opens the page
                // at pay_url.
                if (type == TYPE_WALLET) {
                    payWithPassword(orderId);
                } else {
                    WeixinH5PayDialog dialog = new WeixinH5PayDialog(PayActivity.this, data.get("pay_url"),
                            UserSession.getInstance().getUserId(), orderId);
                    // The dialog reports through this activity's success and failed, so its result
                    // is handled like a wallet result.
                    dialog.setCallback(PayActivity.this);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
                // The screen stays open, so the user can submit again, which creates a new order.
                ToastUtil.show(PayActivity.this, message);
            }
        });
    }

    /**
     * A user with no pay password sets one first; closing a password dialog leaves the screen
     * open.
     */
    final void payWithPassword(final String orderId) {
        // With no password yet, the set dialog runs first. Its result sets the flag and calls this
        // method again, which then shows the pay dialog for the same order.
        if (!payPasswordSet) {
            PasswordDialog.showSetPassword(this, new PasswordCallback() {
                @Override
                public void onPasswordEntered(String password) {
                    payPasswordSet = true;
                    payWithPassword(orderId);
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }
        PasswordDialog.showPay(this, new PasswordCallback() {
            @Override
            public void onPasswordEntered(String password) {
                confirmPassword(orderId, password);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    final void confirmPassword(final String orderId, String password) {
        LoadingDialog.show(this);
        PasswordService.payWithPassword(orderId, password, new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                // Only state 200 counts as paid; any other state ends the screen as failed. A
                // request failure only shows a toast, so the user can enter the password again.
                if (PasswordService.getState(data) == 200) {
                    success(orderId);
                } else {
                    failed("支付未完成");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
                ToastUtil.show(PayActivity.this, message);
            }
        });
    }

    @Override
    public void success(String orderId) {
        // Set before the report and finish, so onDestroy sees it.
        reported = true;
        SdkLifeCycleManager.getInstance().onPaySuccess(this, CALLBACK_NAME, orderId);
        finish();
    }

    @Override
    public void failed(String msg) {
        reported = true;
        SdkLifeCycleManager.getInstance().onPayFailed(CALLBACK_NAME, msg);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change destroys the activity without closing the pay, so it is not
        // reported as an exception.
        if (!reported && !isChangingConfigurations()) {
            SdkLifeCycleManager.getInstance().onPayException(this, CALLBACK_NAME);
        }
    }
}
