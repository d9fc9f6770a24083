/*
 * Runs one dialog that switches among account login, registration and phone-code login by
 * rewriting the same views. initViews binds views and listeners, then setNormalMode,
 * setRegisterMode or setPhoneMode sets loginType and relabels the fields; every click goes through
 * onClick to the current mode's action. attemptLogin validates per mode and sends a
 * NormalLoginRequest, NormalRegisterRequest or VerifyCodeRegisterRequest with this panel as the
 * LoginCallback, and onFinish closes the dialog. Saved accounts from UserSession fill the fields,
 * with PASSWORD_PLACEHOLDER standing in for the stored password kept in savedPassword. Phone mode
 * sends SMS codes and paces resends from a timestamp in SdkSessionState.
 */
package com.weldeno.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldeno.core.account.SmsCodeSender;
import com.weldeno.login.request.LoginCallback;
import com.weldeno.login.request.NormalLoginRequest;
import com.weldeno.login.request.NormalRegisterRequest;
import com.weldeno.login.request.VerifyCodeRegisterRequest;
import com.weldeno.login.request.WeiboLoginRequest;
import com.weldeno.core.stat.AuthFlowHelper;
import com.weldeno.core.web.AgreementHelper;
import com.weldeno.core.web.AuthRequest;
import com.weldeno.core.web.AuthWebDialog;
import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.res.DrawableRes;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.DateUtil;
import com.weldeno.utils.HashUtils;
import com.weldeno.util.InputValidator;
import com.weldeno.util.NetworkUtils;

import java.util.List;
import java.util.regex.Pattern;

public class LoginPanel extends BaseLoginDialog implements View.OnClickListener, LoginCallback {
    // Shown in the password field while a stored password is used instead of typed text
    private static final String PASSWORD_PLACEHOLDER = "###pwd###";

    private ListView accountList;
    /**
     * Saved accounts loaded from UserSession in setNormalMode and read by the popup, its item
     * clicks and fillAccount; this may be null.
     */
    List<AccountInfo> accounts;
    /**
     * Stored password of the account last chosen; attemptLogin sends it unchanged when the field
     * still shows the placeholder, instead of hashing the field text.
     */
    String savedPassword;
    private AccountListAdapter accountAdapter;
    /**
     * The current account dropdown, replaced on each showAccountPopup call.
     */
    PopupWindow popupWindow;

    private TextView titleText;
    private TextView accountLabel;
    private TextView passwordLabel;
    private View dismissKeyboardArea;
    private ImageView backButton;
    private View dropdownAnchor;
    EditText accountInput;
    ImageView dropdownArrow;
    ImageView clearAccountButton;
    EditText passwordInput;
    private TextView forgotPasswordLink;
    private View agreementRow;
    private CheckBox agreementCheck;
    private TextView agreementLabel;
    private TextView helpLink;
    private View smsRow;
    private TextView sendCodeButton;
    private View toggleButton;
    TextView loginButton;
    private View altLoginButton;
    private TextView switchModeLink;

    public LoginPanel(Activity activity, LoginType loginType) {
        super(activity, loginType);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialogLogin;
    }

    @Override
    protected void initViews() {
        dismissKeyboardArea = findView(IdRes.dialogLoginLandParent);
        backButton = findView(IdRes.dialogLoginCustom);
        dropdownAnchor = findView(IdRes.dialogLoginAnchor);
        titleText = findView(IdRes.dialogLoginFunDes);
        accountLabel = findView(IdRes.dialogLoginTvAccount);
        accountInput = findView(IdRes.dialogLoginEditUser);
        dropdownArrow = findView(IdRes.dialogLoginOperate);
        clearAccountButton = findView(IdRes.dialogLoginDel);
        passwordLabel = findView(IdRes.dialogLoginTvPwd);
        passwordInput = findView(IdRes.dialogLoginEditPwd);
        forgotPasswordLink = findView(IdRes.dialogLoginForget);
        agreementRow = findView(IdRes.dialogLoginAgreement);
        agreementCheck = findView(IdRes.dialogLoginCbx);
        agreementLabel = findView(IdRes.dialogLoginCbxDes);
        helpLink = findView(IdRes.dialogLoginCbxItem);
        sendCodeButton = findView(IdRes.dialogLoginBtnSend);
        smsRow = findView(IdRes.dialogLoginLayoutMsg);
        toggleButton = findView(IdRes.dialogLoginOther);
        loginButton = findView(IdRes.dialogLoginEntergame);
        altLoginButton = findView(IdRes.dialogLoginWeibo);
        switchModeLink = findView(IdRes.dialogLoginBack);

        // Every clickable view shares this one listener, and onClick tells them apart by identity.
        sendCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dropdownArrow.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        agreementLabel.setOnClickListener(this);
        helpLink.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        altLoginButton.setOnClickListener(this);
        switchModeLink.setOnClickListener(this);
        dismissKeyboardArea.setOnClickListener(this);

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done in the password field acts like tapping the login button;
                // returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                }
                return false;
            }
        });

        // Focus changes show or hide the clear button; the text watcher below does the same and
        // also refreshes the login button.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Phone mode uses dropdownArrow as its clear control, so clearAccountButton is
                // left alone there.
                if (loginType != LoginType.PHONE) {
                    String account = accountInput.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        clearAccountButton.setVisibility(View.GONE);
                    } else {
                        // The clear button shows only while the field has both focus and text.
                        clearAccountButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loginType != LoginType.PHONE) {
                    // Without focus this returns before updateLoginButton, so text set by code
                    // while the field is unfocused leaves the button state as it was.
                    if (!accountInput.hasFocus()) {
                        return;
                    }
                    String account = accountInput.getText().toString().trim();
                    if (account.isEmpty()) {
                        clearAccountButton.setVisibility(View.GONE);
                    } else {
                        clearAccountButton.setVisibility(View.VISIBLE);
                    }
                }
                // Phone mode always reaches this, whatever the focus.
                updateLoginButton();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any password edit, including placeholder fills, rechecks whether login can be
                // enabled.
                updateLoginButton();
            }
        });

        // The constructor's type picks the starting mode; only REGISTER also fetches or reuses an
        // account name up front.
        if (loginType == LoginType.NORMAL) {
            setNormalMode();
        } else if (loginType == LoginType.REGISTER) {
            setRegisterMode();
            loadSavedAccount(false);
        } else {
            setPhoneMode();
        }
    }

    final void updateLoginButton() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Both trimmed fields must be non-empty; for example, a password of three spaces keeps the
        // button disabled.
        if (!account.isEmpty() && !password.isEmpty()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == dismissKeyboardArea) {
            // Tapping the background only hides the keyboard.
            DateUtil.hideKeyboard(activity.getApplicationContext(), passwordInput);
        } else if (v == backButton) {
            AgreementHelper.getInstance().showAgreement(activity);
        } else if (v == dropdownArrow) {
            toggleAccountDropdown();
        } else if (v == clearAccountButton) {
            // Clearing the account also clears the password, so a saved placeholder cannot stay
            // paired with another account name.
            accountInput.setText("");
            passwordInput.setText("");
        } else if (v == forgotPasswordLink || v == sendCodeButton) {
            // One handler serves as forgot-password in NORMAL mode and send-code in PHONE mode; in
            // REGISTER it does nothing.
            handlePrimaryLink();
        } else if (v == agreementLabel) {
            // Tapping the label flips the checkbox.
            agreementCheck.setChecked(!agreementCheck.isChecked());
        } else if (v == helpLink) {
            AgreementHelper.getInstance().showPrivacy(activity);
        } else if (v == toggleButton) {
            // Reports which mode the switch came from before setPhoneMode overwrites loginType.
            if (loginType == LoginType.NORMAL) {
                AuthFlowHelper.reportSwitchFromNormal();
            } else {
                AuthFlowHelper.reportSwitchFromOther();
            }
            setPhoneMode();
            focusAccountField();
            // Restarts the resend countdown, so a code sent less than 60 seconds ago keeps the
            // send button locked.
            updateCountdown();
        } else if (v == loginButton) {
            attemptLogin();
        } else if (v == altLoginButton) {
            showAltLogin();
        } else if (v == switchModeLink) {
            toggleMode();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void showAltLogin() {
        // This request reports back through the same LoginCallback methods as the other requests.
        WeiboLoginRequest request = new WeiboLoginRequest(this);
        request.enableLoading();
        request.execute();
    }

    private void attemptLogin() {
        // Both fields are trimmed, so surrounding spaces never reach validation or hashing.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // NORMAL only checks that both fields are non-empty before sending.
        if (loginType == LoginType.NORMAL) {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(activity, "用户名不能为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(activity, "密码不能为空");
                return;
            }

            DateUtil.hideKeyboard(activity.getApplicationContext(), passwordInput);
            // The placeholder means a saved account was picked, so savedPassword is sent
            // unchanged; any other text is hashed with HashUtils.
            String hashedPassword = PASSWORD_PLACEHOLDER.equals(password) ?
                    savedPassword : HashUtils.hashPassword(password);
            loginAccount(account, hashedPassword);
        } else if (loginType == LoginType.REGISTER) {
            // Registration checks run in this order: agreement, user name length, password length,
            // then the character pattern; the first failure shows a toast and stops.
            if (!agreementCheck.isChecked()) {
                ToastUtil.show(activity, "请阅读并同意用户协议");
                return;
            }

            if (!InputValidator.isValidUserName(account)) {
                ToastUtil.show(activity, "用户名需要输入5-12位");
                return;
            }

            if (!InputValidator.isValidPassword(password)) {
                ToastUtil.show(activity, "密码需要输入6-16位");
                return;
            }

            // Allows only letters, digits, underscore and dot; for example, ab-1234 is rejected
            // because of the hyphen.
            String regex = "[a-zA-Z0-9_.]{5,16}";
            if (!Pattern.compile(regex).matcher(password).matches()) {
                ToastUtil.show(activity, "密码包含非法字符");
                return;
            }

            DateUtil.hideKeyboard(activity.getApplicationContext(), passwordInput);
            String hashedPassword = HashUtils.hashPassword(password);
            // Both the hashed and the raw password go to the request.
            registerAccount(account, hashedPassword, password);
        } else {
            // Phone mode needs the agreement and a valid number; the code itself is only checked
            // for being non-empty.
            if (!agreementCheck.isChecked()) {
                ToastUtil.show(activity, "请阅读并同意用户协议");
                return;
            }

            if (!InputValidator.isValidPhone(account)) {
                ToastUtil.show(activity, "请输入正确的手机号码");
                return;
            }

            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(activity, "请输入验证码");
                return;
            }

            DateUtil.hideKeyboard(activity.getApplicationContext(), passwordInput);
            // In PHONE mode the password field holds the SMS code, which is sent unhashed with the
            // phone number.
            loginByPhone(account, password);
        }
    }

    private void loginAccount(String account, String password) {
        NormalLoginRequest request = new NormalLoginRequest(this);
        // Each request shows a loading indicator and reports to this panel through LoginCallback.
        request.enableLoading();
        request.setCredentials(account, password);
        request.execute();
    }

    private void loginByPhone(String phone, String code) {
        VerifyCodeRegisterRequest request = new VerifyCodeRegisterRequest(this);
        request.enableLoading();
        request.setCredentials(phone, code);
        request.execute();
    }

    private void registerAccount(String account, String hashedPassword, String rawPassword) {
        NormalRegisterRequest request = new NormalRegisterRequest(this);
        request.enableLoading();
        request.setCredentials(account, hashedPassword, rawPassword);
        request.execute();
    }

    private void toggleMode() {
        // NORMAL switches to REGISTER and fills in an account name; REGISTER and PHONE both return
        // to NORMAL, each reporting its own entry event first.
        if (loginType == LoginType.NORMAL) {
            setRegisterMode();
            AuthFlowHelper.reportNormalEntry();
            loadSavedAccount(false);
        } else {
            if (loginType == LoginType.REGISTER) {
                AuthFlowHelper.reportRegisterEntry();
            } else {
                AuthFlowHelper.reportPhoneEntry();
            }
            setNormalMode();
        }
    }

    private void toggleAccountDropdown() {
        // The one arrow has three jobs: it opens the saved-account list in NORMAL, fetches a fresh
        // account name in REGISTER, and clears both fields in PHONE.
        if (loginType == LoginType.NORMAL) {
            showAccountPopup();
        } else if (loginType == LoginType.REGISTER) {
            loadSavedAccount(true);
        } else if (loginType == LoginType.PHONE) {
            passwordInput.setText("");
            accountInput.setText("");
        }
    }

    private void handlePrimaryLink() {
        if (loginType == LoginType.NORMAL) {
            // NORMAL mode opens the account recovery page in a web dialog with a GET request.
            AuthRequest request = new AuthRequest();
            request.url = "https://passport-sdk.example/wap/accountPasswdByGet";
            request.method = "get";

            AuthWebDialog webDialog = AgreementHelper.getInstance().createDialog(activity, request);
            // isActive lets the web client check that this dialog is still showing; an account it
            // returns goes to fillAccount.
            webDialog.setCallback(new FindAccountWebClient(activity, new AccountSelectionListener() {
                @Override
                public boolean isActive() {
                    return dialog != null && dialog.isShowing();
                }

                @Override
                public void onAccountSelected(String account, boolean isNewAccount) {
                    fillAccount(account, isNewAccount);
                }
            }));
            webDialog.show();
        } else if (loginType == LoginType.PHONE) {
            String phone = accountInput.getText().toString().trim();
            // Empty input and malformed numbers get different toasts; only a number passing
            // InputValidator.isValidPhone is sent.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(activity, "请输入手机号码");
                return;
            }
            if (!InputValidator.isValidPhone(phone)) {
                ToastUtil.show(activity, "请输入正确的手机号码");
                return;
            }
            sendSmsCode(phone);
        }
    }

    private void sendSmsCode(String phoneNumber) {
        // The send attempt is reported before the network check, so offline taps are counted too.
        AuthFlowHelper.reportSendCode();

        // Without a network nothing is sent and the countdown is left as it was.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, "请检查您当前的网络");
            return;
        }

        SmsCodeSender sender = new SmsCodeSender(activity, phoneNumber, 1,
                new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        AuthFlowHelper.reportCodeSent();
                        // The code is issued for this user id, sent back with it as "ui".
                        UserSession.getInstance().setUserId(response);
                        // Stores the send time that updateCountdown measures its 60-second wait
                        // from.
                        SdkSessionState.getInstance().markTimestamp();
                        updateCountdown();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
        sender.execute();
    }

    // Refreshes the resend button once a second until 60 seconds have passed since the last code was sent
    final void updateCountdown() {
        // Stops the loop once the dialog closes or the mode leaves PHONE, so no further ticks are
        // posted.
        if (!dialog.isShowing() || loginType != LoginType.PHONE) {
            return;
        }

        long timestamp = SdkSessionState.getInstance().getTimestamp();
        long currentTime = System.currentTimeMillis();
        // Whole seconds since the last send; for example, a send 12.7 seconds ago gives 12 and the
        // label shows 48.
        int elapsed = (int) ((currentTime - timestamp) / 1000);

        // At 60 seconds or more the button is re-enabled and no further tick is scheduled.
        if (elapsed > 59) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("发送验证码");
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText("重发(" + (60 - elapsed) + ")");
            // Each tick reschedules itself on the button's handler one second later.
            sendCodeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCountdown();
                }
            }, 1000);
        }
    }

    private void fillAccount(String account, boolean isNewAccount) {
        // An empty account changes nothing; a new account leaves the password blank, while a known
        // saved one restores savedPassword and shows the placeholder if a password was stored.
        if (!TextUtils.isEmpty(account)) {
            passwordInput.setText("");
            accountInput.setText(account);
            if (!isNewAccount && accounts != null && accounts.size() > 0) {
                for (AccountInfo info : accounts) {
                    if (account.equals(info.userName)) {
                        savedPassword = info.password;
                        if (!TextUtils.isEmpty(savedPassword)) {
                            passwordInput.setText(PASSWORD_PLACEHOLDER);
                        }
                        // Stops at the first saved entry whose user name matches.
                        return;
                    }
                }
            }
        }
    }

    private void showAccountPopup() {
        dropdownArrow.setImageResource(DrawableRes.dialogPullUp);
        View popupView = inflateLayout(LayoutRes.dialogLoginPopList);
        accountList = popupView.findViewById(IdRes.popList);
        // The delete listener clears the fields if they held the removed account and closes the
        // popup. It then hides the arrow when none remain, or otherwise fills the fields from the
        // first entry of accounts, using the placeholder if that entry has a stored password.
        accountAdapter = new AccountListAdapter(activity, accounts, new AccountDeleteListener() {
            @Override
            public void onAccountDeleted(String account, boolean allDeleted) {
                String currentAccount = accountInput.getText().toString();
                if (!TextUtils.isEmpty(currentAccount) && currentAccount.equals(account)) {
                    accountInput.setText("");
                    passwordInput.setText("");
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if (allDeleted) {
                    dropdownArrow.setVisibility(View.GONE);
                } else if (accounts != null && accounts.size() > 0) {
                    String firstAccount = accounts.get(0).userName;
                    savedPassword = accounts.get(0).password;
                    accountInput.setText(firstAccount);
                    passwordInput.setText(TextUtils.isEmpty(savedPassword) ? "" : PASSWORD_PLACEHOLDER);
                }
            }
        });

        String currentAccount = accountInput.getText().toString().trim();
        accountAdapter.setSelectedAccount(currentAccount);

        accountList.setAdapter(accountAdapter);
        // Width matches the anchor, and the height wraps the list.
        popupWindow = new PopupWindow(popupView, dropdownAnchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));

        dropdownArrow.setImageResource(DrawableRes.dialogPullUp);
        popupWindow.showAsDropDown(dropdownAnchor);
        popupWindow.update();

        // Whenever the popup closes, whether by item choice, deletion or otherwise, the arrow goes
        // back to the down icon.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropdownArrow.setImageResource(DrawableRes.dialogRegisterPullDownLogo);
            }
        });

        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into accounts, the same list given to the adapter.
                String selectedAccount = accounts.get(position).userName;
                accountInput.setText(selectedAccount);
                savedPassword = accounts.get(position).password;
                passwordInput.setText(TextUtils.isEmpty(savedPassword) ? "" : PASSWORD_PLACEHOLDER);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void loadSavedAccount(boolean forceNew) {
        // A server id kept in SdkSessionState is reused unless forceNew is set; the random-icon
        // tap in REGISTER mode passes true to get a new one.
        String autoAccount = SdkSessionState.getInstance().getServerId();
        if (!forceNew && !TextUtils.isEmpty(autoAccount)) {
            accountInput.setText(autoAccount);
            // The password field gets the value of DateUtil.generatePassword, not a stored one.
            passwordInput.setText(DateUtil.generatePassword());
            focusAccountField();
        } else {
            // A loading dialog covers the wait for AutoCreateAccountTask.
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            AutoCreateAccountTask task = new AutoCreateAccountTask(new HttpCallback<String>() {
                @Override
                public void onSuccess(String accountId) {
                    handleAccountResult(accountId);
                }

                @Override
                public void onFailure(int code, String message) {
                    handleAccountResult(null);
                }

                // Success and failure both end here, so the loading dialog always closes. An empty
                // or failed result falls back to DateUtil.generateAccountName, which is also saved
                // as the server id.
                private void handleAccountResult(String accountId) {
                    loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(accountId)) {
                        SdkSessionState.getInstance().setServerId(accountId);
                    } else {
                        accountId = DateUtil.generateAccountName();
                        SdkSessionState.getInstance().setServerId(accountId);
                    }
                    accountInput.setText(accountId);
                    passwordInput.setText(DateUtil.generatePassword());
                    focusAccountField();
                }
            });
            task.execute();
        }
    }

    private void setNormalMode() {
        // loginType is set first, so the text watcher fired by the setText calls below sees the
        // new mode.
        loginType = LoginType.NORMAL;

        accountLabel.setText("账号");
        passwordLabel.setText("密码");
        forgotPasswordLink.setVisibility(View.VISIBLE);
        dropdownArrow.setVisibility(View.VISIBLE);
        dropdownArrow.setImageResource(DrawableRes.dialogRegisterPullDownLogo);
        clearAccountButton.setVisibility(View.GONE);
        agreementRow.setVisibility(View.GONE);
        toggleButton.setVisibility(View.VISIBLE);
        loginButton.setBackgroundResource(DrawableRes.selBtnNewLogin);
        smsRow.setVisibility(View.GONE);
        loginButton.setText("登录");
        switchModeLink.setText("账号注册");
        titleText.setText("账号登录");
        // Fields are cleared before any saved account is filled, so the previous mode's text is
        // discarded.
        accountInput.setText("");
        accountInput.setHint("请输入账号");
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setText("");
        passwordInput.setHint("请输入密码");
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Saved accounts are reloaded on every entry; the first one is prefilled, with the
        // placeholder only if it has a stored password.
        accounts = UserSession.getInstance().getAccounts();
        if (accounts != null && accounts.size() != 0) {
            dropdownArrow.setVisibility(View.VISIBLE);
            dropdownArrow.setImageResource(DrawableRes.dialogRegisterPullDownLogo);
            String account = accounts.get(0).userName;
            savedPassword = accounts.get(0).password;
            accountInput.setText(account);
            if (!TextUtils.isEmpty(savedPassword)) {
                passwordInput.setText(PASSWORD_PLACEHOLDER);
            }
        } else {
            dropdownArrow.setVisibility(View.GONE);
        }

        // Focus goes to the account field only when it is still empty.
        focusAccountField();
    }

    private void setPhoneMode() {
        loginType = LoginType.PHONE;

        accountLabel.setText("手机号");
        passwordLabel.setText("短信码");
        forgotPasswordLink.setVisibility(View.GONE);
        dropdownArrow.setVisibility(View.VISIBLE);
        // In this mode the arrow becomes a close icon that clears both fields through
        // toggleAccountDropdown.
        dropdownArrow.setImageResource(DrawableRes.iconClose);
        clearAccountButton.setVisibility(View.GONE);
        agreementRow.setVisibility(View.VISIBLE);
        toggleButton.setVisibility(View.GONE);
        smsRow.setVisibility(View.VISIBLE);
        loginButton.setBackgroundResource(DrawableRes.selBtnNewLogin);
        switchModeLink.setText("账号登录");
        loginButton.setText("进入游戏");
        titleText.setText("手机登录(免注册)");
        accountInput.setText("");
        accountInput.setHint("请输入手机号");
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The code field takes numeric input and is shown in plain text rather than masked.
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordInput.setText("");
        passwordInput.setHint("请输验证码");
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    private void setRegisterMode() {
        loginType = LoginType.REGISTER;

        accountLabel.setText("账号");
        passwordLabel.setText("密码");
        forgotPasswordLink.setVisibility(View.GONE);
        dropdownArrow.setVisibility(View.VISIBLE);
        // The random icon makes the arrow request a new account name through
        // loadSavedAccount(true).
        dropdownArrow.setImageResource(DrawableRes.iconRandom);
        clearAccountButton.setVisibility(View.GONE);
        agreementRow.setVisibility(View.VISIBLE);
        toggleButton.setVisibility(View.VISIBLE);
        loginButton.setBackgroundResource(DrawableRes.selBtnNewLogin);
        loginButton.setText("注册");
        smsRow.setVisibility(View.GONE);
        switchModeLink.setText("账号登录");
        titleText.setText("账号注册");
        accountInput.setText("");
        accountInput.setHint("请输入账号");
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setText("");
        passwordInput.setHint("请输入密码");
        // Unlike NORMAL, REGISTER shows the password unmasked.
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    final void focusAccountField() {
        String account = accountInput.getText().toString();

        // A filled field drops focus, which makes the focus listener hide the clear button; an
        // empty one takes focus for typing.
        if (!account.isEmpty()) {
            accountInput.clearFocus();
        } else {
            accountInput.requestFocus();
        }
    }

    @Override
    public void onFinish() {
        // The dialog closes before reportResult runs.
        dismiss();
        reportResult();
    }

    @Override
    public void onError(int code, String message) {
        // Errors show both as a toast and through showMessage; warnings below show only the toast.
        ToastUtil.show(activity, message);
        showMessage(message);
    }

    @Override
    public void onWarning(int code, String message) {
        ToastUtil.show(activity, message);
    }

    @Override
    public void setBusy(boolean busy) {
        // Each call hands the activity and the current loginType to
        // SdkLifeCycleManager.loginWithType.
        SdkLifeCycleManager.getInstance().loginWithType(activity, loginType);
    }
}
