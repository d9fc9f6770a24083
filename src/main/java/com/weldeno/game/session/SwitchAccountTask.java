/*
 * Reloads the stored account list when switching accounts. onPreExecute shows the loading dialog,
 * and doInBackground copies the accounts from LocalAccountManager into UserSession. onPostExecute
 * then closes the dialog and calls the callback's finish().
 */
package com.weldeno.game.session;

import android.app.Activity;

import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.lifecycle.data.LocalAccountManager;
import com.weldeno.task.AsyncTaskBase;
import com.weldeno.ui.widget.LoadingDialog;

import java.util.List;

/**
 * 切换帐号
 */
public class SwitchAccountTask extends AsyncTaskBase {
    private Activity activity;
    private SwitchAccountCallBack callback;

    @Override
    public void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

    @Override
    public Object doInBackground() {
        return loadAccountList();
    }

    public SwitchAccountTask(Activity act, SwitchAccountCallBack cb) {
        this.activity = act;
        this.callback = cb;
    }

    @Override
    public void onPreExecute() {
        LoadingDialog.show(this.activity);
    }

    public Boolean loadAccountList() {
        List<AccountInfo> accounts = new LocalAccountManager(this.activity).getAccounts();
        // This runs on the background thread; finish() is reached only after the session holds the
        // new list.
        UserSession.getInstance().setAccounts(accounts);

        return null;
    }

    public void handleResult(Boolean bool) {
        LoadingDialog.dismiss();

        if (this.callback != null) {
            this.callback.finish();
        }

    }
}
