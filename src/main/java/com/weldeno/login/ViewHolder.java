/*
 * Holds one account row's delete button, name text and check icon so AccountListAdapter.getView
 * can reuse them without looking them up again.
 */
package com.weldeno.login;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 缓存账号列表项的视图
 */
class ViewHolder {
    final AccountListAdapter adapter;

    ImageView deleteButton;
    TextView nameText;
    ImageView checkIcon;

    ViewHolder(AccountListAdapter adapter) {
        this.adapter = adapter;
    }
}
