package com.weldeno.pay.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.module.pay.model.PayMethodItem;
import com.weldeno.res.ColorRes;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;

/**
 * Binds each PayMethodItem in the picker's items list to a row showing its name and description,
 * marks the row whose type matches the picker's selectedType, and reports a tapped row's item to
 * the picker's listener. It reads the picker's fields on every call rather than copying them.
 */
class PayMethodAdapter extends BaseAdapter {
    final PayMethodPicker owner;

    PayMethodAdapter(PayMethodPicker owner) {
        this.owner = owner;
    }

    @Override
    public Object getItem(int position) {
        return getPayMethod(position);
    }

    @Override
    public int getCount() {
        // Reads the owner's list on each call instead of keeping a copy.
        return owner.items.size();
    }

    public PayMethodItem getPayMethod(int position) {
        return owner.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated.
        if (convertView == null) {
            convertView = View.inflate(owner.context, LayoutRes.layoutNewPaySelectTypeItem, null);
        }
        final TextView desView = convertView.findViewById(IdRes.dialogPaySelectTypeDes);
        TextView nameView = convertView.findViewById(IdRes.dialogPaySelectTypeName);
        ImageView checkView = convertView.findViewById(IdRes.dialogPaySelectTypeImg);
        final PayMethodItem item = getPayMethod(position);
        int payMethod = item.getType();

        nameView.setText(item.getName());
        item.bindDescription(desView);

        // A row is marked when its item type equals selectedType; the row position plays no part.
        // Both branches set the colour and the check, so a recycled row keeps nothing from its
        // last item.
        if (payMethod == owner.selectedType) {
            nameView.setTextColor(owner.context.getResources().getColor(ColorRes.green));
            checkView.setVisibility(View.VISIBLE);
        } else {
            nameView.setTextColor(owner.context.getResources().getColor(ColorRes.dialogTextNormal));
            checkView.setVisibility(View.INVISIBLE);
        }

        // A fresh listener per bind captures this position's item, replacing whatever a recycled
        // row held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the adapter still receives
                // taps.
                if (owner.listener != null) {
                    owner.listener.onPayMethodSelected(item);
                }
            }
        });
        return convertView;

    }

}
