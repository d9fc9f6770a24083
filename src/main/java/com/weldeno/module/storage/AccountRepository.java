/*
 * Keeps the device's saved accounts as one JSON array string under a single key of a private
 * preferences file. Every read parses the whole array into new AccountInfo objects. Every change
 * reads the list, edits it in memory and writes the whole array back, so there is no cache to keep
 * in step. saveAccount and deleteAccount lock the class so their read-edit-write steps cannot
 * interleave; getAccounts takes no lock.
 */
package com.weldeno.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldeno.lifecycle.data.AccountInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device, one list in a preferences file, the most recently saved
 * first. Each account appears once, by user name.
 */
public final class AccountRepository {

    private static final String FILE = "ch_accounts";
    private static final String KEY = "accounts";

    private AccountRepository() {
    }

    /** The saved account of that name, or null. */
    public static AccountInfo getAccount(Context context, String userName) {
        for (AccountInfo info : getAccounts(context)) {
            // An account stored without a name never matches, and neither does a null userName
            // argument.
            if (info.userName != null && info.userName.equals(userName)) {
                return info;
            }
        }
        return null;
    }

    /** Saves the account in place of any of the same name, at the head of the list. */
    public static synchronized void saveAccount(Context context, AccountInfo account) {
        List<AccountInfo> accounts = getAccounts(context);
        // Removing before inserting keeps each name once and moves a re-saved account to the head:
        // [b, a] saving a gives [a, b].
        remove(accounts, account.userName);
        accounts.add(0, account);
        write(context, accounts);
    }

    public static synchronized void deleteAccount(Context context, String userName) {
        List<AccountInfo> accounts = getAccounts(context);
        remove(accounts, userName);
        write(context, accounts);
    }

    /** Every saved account, the most recently saved first. */
    public static List<AccountInfo> getAccounts(Context context) {
        List<AccountInfo> accounts = new ArrayList<>();
        try {
            // With nothing saved yet the default "[]" parses to an empty list.
            JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AccountInfo info = new AccountInfo();
                // Fields missing from the stored object read back as null.
                info.userName = o.optString("userName", null);
                info.password = o.optString("password", null);
                info.autoToken = o.optString("autoToken", null);
                info.refreshToken = o.optString("refreshToken", null);
                // A missing count reads as 0.
                info.promptCount = o.optInt("promptCount");
                accounts.add(info);
            }
        } catch (JSONException e) {
            // an unreadable list counts as empty
        }
        return accounts;
    }

    private static void remove(List<AccountInfo> accounts, String userName) {
        // Walking backwards lets remove(i) run without skipping the entry that shifts into slot i,
        // so every entry with that name goes.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            String name = accounts.get(i).userName;
            if (name != null && name.equals(userName)) {
                accounts.remove(i);
            }
        }
    }

    private static void write(Context context, List<AccountInfo> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (AccountInfo info : accounts) {
                JSONObject o = new JSONObject();
                o.put("userName", info.userName);
                o.put("password", info.password);
                o.put("autoToken", info.autoToken);
                o.put("refreshToken", info.refreshToken);
                o.put("promptCount", info.promptCount);
                array.put(o);
            }
        } catch (JSONException e) {
            // Turns the checked exception into an unchecked one, so callers need no handler.
            throw new IllegalStateException(e);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // getAccounts already sees the change.
        prefs(context).edit().putString(KEY, array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
