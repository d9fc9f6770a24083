package com.weldeno.login;

import com.weldeno.http.HttpCallback;
import com.weldeno.task.AsyncTaskBase;
import com.weldeno.util.Logger;

/**
 * This task performs auto-creation of new account.
 *
 */
public class AutoCreateAccountTask extends AsyncTaskBase {

    private static final String TAG = "AutoCreateAccountTask";

    private HttpCallback<String> listener;

    public AutoCreateAccountTask(HttpCallback<String> listener) {
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Object doInBackground() {
        // The value reaches onPostExecute as an Object and is cast to String there, so
        // fetchAccount must keep returning a String.
        return fetchAccount();
    }

    /**
     * Creates a new account.
     *
     * @return the result of the account creation
     */
    public String fetchAccount() {
        Logger.log(TAG, "doInBackground");

        return FastRegApi.fastRegister();
    }

    @Override
    public void onPostExecute(Object result) {
        notifyResult((String) result);
    }

    /**
     * Notify the listener of the results.
     *
     * @param params Parameters passed in callback result
     */
    public void notifyResult(String params) {
        // A null listener is allowed; the result is then dropped silently.
        if (null != listener){
            listener.onSuccess(params);
        }
    }

}
