/*
 * Checks, on the Robolectric application context, that AccountRepository.saveAccount replaces an
 * account that has the same userName instead of adding a second one, and puts the newest save
 * first. It also checks that deleteAccount removes an account. The list is read back through
 * LocalAccountManager, so the test passes only if both classes see the same stored accounts.
 */
package com.weldeno.module.storage;

import android.content.Context;

import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.lifecycle.data.LocalAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountRepositoryTest {

    /**
     * Only the name and password are set here; every other field keeps whatever a new AccountInfo
     * gives it.
     */
    private static AccountInfo account(String name, String password) {
        AccountInfo info = new AccountInfo();
        info.userName = name;
        info.password = password;
        return info;
    }

    @Test
    public void savingUpsertsByNameMostRecentFirstAndDeleteRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        AccountRepository.saveAccount(context, account("a", "p1"));
        AccountRepository.saveAccount(context, account("b", "p2"));
        AccountInfo again = account("a", "p3");
        again.promptCount = 2;
        // This third save, of "a" with p3 and promptCount 2, must overwrite the first "a" entry:
        // the list stays at two, "a" moves ahead of "b", and both new values are read back.
        AccountRepository.saveAccount(context, again);

        List<AccountInfo> accounts = new LocalAccountManager(context).getAccounts();
        assertEquals(2, accounts.size());
        assertEquals("a", accounts.get(0).userName);
        assertEquals("b", accounts.get(1).userName);
        assertEquals("p3", AccountRepository.getAccount(context, "a").password);
        assertEquals(2, AccountRepository.getAccount(context, "a").promptCount);

        // After "b" is deleted, one entry is left and getAccount gives null for the missing name.
        AccountRepository.deleteAccount(context, "b");
        assertNull(AccountRepository.getAccount(context, "b"));
        assertEquals(1, new LocalAccountManager(context).getAccounts().size());
    }
}
