/*
 * Decides when to show BindPhoneDialog to a user whose session extra "is_bound_phone" is not "1".
 * The stored account's promptCount links the two counting methods. incrementPromptCount raises it
 * by one per call, up to MAX_PROMPT_COUNT. tryShowPromptOnEnterGame fires only when the count sits
 * exactly at that limit, then bumps it past the limit, so the entry-time prompt appears once.
 * tryShowPrompt ignores the count.
 */
package com.weldeno.account;

import android.app.Activity;

import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.module.storage.AccountRepository;

public class BindPhoneHelper {
    
    private static final int MAX_PROMPT_COUNT = 3;
    
    /**
     * 未绑定手机时引导用户绑定手机
     */
    public static void tryShowPrompt(){
        final Activity activity = SdkLifeCycleManager.getInstance().getActivity();
        if (activity != null && !isPhoneBound()) {
            new BindPhoneDialog(activity, true).show();
        }
    }
    
    /**
     * 提示次数恰好达到上限时再提示一次
     */
    public static boolean tryShowPromptOnEnterGame(Activity activity){
        
        if (isPhoneBound()) {
            return false;
        }
        
        AccountInfo accountInfo = AccountRepository.getAccount(activity, UserSession.getInstance().getSessionId());
        if (accountInfo == null) {
            return false;
        }
        
        // Both tests together match only promptCount == 3. Example: at 3 the dialog shows and 4 is
        // saved. At 4 the first test fails, and at 2 the second test fails, so neither shows a
        // prompt.
        if (accountInfo.promptCount <= MAX_PROMPT_COUNT) {
            if (accountInfo.promptCount >= MAX_PROMPT_COUNT) {
                accountInfo.promptCount++;
                AccountRepository.saveAccount(activity, accountInfo);
                new BindPhoneDialog(activity).show();
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 增加提示次数
     */
    public static void incrementPromptCount(Activity activity){
        
        // Same check as isPhoneBound: a bound phone never raises the count.
        if ("1".equals(UserSession.getInstance().getExtra("is_bound_phone"))) {
            return;
        }
        
        AccountInfo accountInfo = AccountRepository.getAccount(activity, UserSession.getInstance().getSessionId());
        if (accountInfo == null) {
            return;
        }
        
        // The cap keeps the count at most 3. Only tryShowPromptOnEnterGame moves it to 4.
        if (accountInfo.promptCount < MAX_PROMPT_COUNT) {
            accountInfo.promptCount++;
            AccountRepository.saveAccount(activity, accountInfo);
        }
    }
    
    public static boolean isPhoneBound(){
        return "1".equals(UserSession.getInstance().getExtra("is_bound_phone"));
    }
}
