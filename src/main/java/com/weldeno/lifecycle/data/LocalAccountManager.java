/*
 * A thin wrapper with no cache: each getAccounts call reads AccountRepository again for the stored
 * context.
 */
package com.weldeno.lifecycle.data;

import android.content.Context;

import com.weldeno.module.storage.AccountRepository;

import java.util.List;

/**
 * The list view of the saved accounts, the most recently used first.
 */
public class LocalAccountManager {

    private final Context context;

    public LocalAccountManager(Context context) {
        this.context = context;
    }

    public List<AccountInfo> getAccounts() {
        return AccountRepository.getAccounts(context);
    }
}
