/*
 * Inflates a pay method list layout for a given context and item list and exposes its root view
 * for embedding; the adapter reads the package-private fields to draw and mark rows.
 */
package com.weldeno.pay.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.weldeno.module.pay.model.PayMethodItem;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;

import java.util.List;

/**
 * Holds the pay method list view; nothing is listed until setSelectedType sets an adapter.
 */
public class PayMethodPicker {
    int selectedType;
    PayMethodSelectListener listener;
    private PayMethodAdapter adapter;
    Context context;
    List<PayMethodItem> items;
    private View view;
    private ListView listView;

    public PayMethodPicker(Context context, List<PayMethodItem> items) {
        this.context = context;
        this.items = items;
        view = View.inflate(context, LayoutRes.layoutNewPaySelectType, null);
        listView = view.findViewById(IdRes.layoutNewPaySelectTypeList);
    }

    public View getView() {
        return view;
    }


    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        // A new adapter is set on each call so the list redraws with the new mark; the adapter
        // reads the same items list rather than a copy.
        adapter = new PayMethodAdapter(this);
        listView.setAdapter(adapter);
    }


    public void setListener(PayMethodSelectListener listener) {
        this.listener = listener;
    }


}
