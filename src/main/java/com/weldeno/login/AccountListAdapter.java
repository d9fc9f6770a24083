/*
 * Backs a list of saved accounts where each row shows a user name, marks the row whose name equals
 * the selected account, and offers a delete button. Deleting asks for confirmation first. It then
 * removes the entry from the list passed in, refreshes the rows, deletes the stored account
 * through AccountRepository and reports to AccountDeleteListener. The adapter keeps the caller's
 * list rather than its own, so the caller sees removals.
 */
package com.weldeno.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.module.storage.AccountRepository;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.AlertDialogBuilder;
import com.weldeno.ui.widget.ToastUtil;

import java.util.List;

public class AccountListAdapter
  extends BaseAdapter {

    Activity activity;
    List<AccountInfo> accounts;
    AccountDeleteListener deleteListener;

    /**
     * User name compared against each row; null or empty leaves every row unmarked. Rows already
     * drawn change only after the list is refreshed.
     */
    private String selectedAccount;

    public AccountListAdapter(
      Activity activity,
      List<AccountInfo> accounts,
      AccountDeleteListener listener) {
        this.activity = activity;
        this.accounts = accounts;
        deleteListener = listener;
    }

    public void setSelectedAccount(String selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    public AccountInfo getAccount(int position) {
        return accounts == null ? null : accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when there is none to reuse, keeping the looked-up views in the tag
        // so reused rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(activity)
              .inflate(LayoutRes.dialogLoginPopItem, null);
            holder.deleteButton = convertView.findViewById(IdRes.listDelete);
            holder.nameText = convertView.findViewById(IdRes.listUsername);
            holder.checkIcon = convertView.findViewById(IdRes.listDot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String itemName = getAccount(position).userName;
        // Only an exact, case-sensitive match shows the check icon and the second text color; e.g.
        // selected "amy" marks row "amy" but not "Amy".
        if (TextUtils.isEmpty(selectedAccount) || !selectedAccount.equals(itemName)) {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#757575"));
        } else { // 当前账号
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#02b3ab"));
        }
        holder.nameText.setText(itemName);
        // The listener captures this drawing pass's position; the account is looked up again only
        // when the user confirms.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.showDialog();
                builder.setTitleText("提示");
                builder.setMessageText("确定删除该账号吗?");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismissDialog();
                        // The entry is read before removal because remove shifts every later item
                        // down one place.
                        AccountInfo info = getAccount(position);
                        ToastUtil.show(activity, "删除账号" + info.userName);
                        accounts.remove(position);
                        notifyDataSetChanged();
                        AccountRepository.deleteAccount(activity, info.userName);
                        if (deleteListener != null) {
                            // Emptiness is measured after removal: deleting the only account
                            // passes true.
                            deleteListener.onAccountDeleted(info.userName, getCount() == 0);
                        }
                    }
                });
            }
        });
        return convertView;
    }
}
