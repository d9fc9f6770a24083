/*
 * Callback for a removed account's name and whether no accounts remain.
 */
package com.weldeno.login;

/**
 * 删除账号列表项的回调接口
 */
public interface AccountDeleteListener {
    void onAccountDeleted(String account, boolean empty);
}
