/*
 * Holds one server pay method. Its type code is what PasswordService.createOrder is sent as
 * pay_type.
 */
package com.weldeno.module.pay.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * One pay method offered by the server: its type code, name and description line.
 */
public class PayMethodItem {

    private final int type;
    private final String name;
    private final String description;

    public PayMethodItem(int type, String name, String description) {
        this.type = type;
        this.name = name;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The line is hidden when the method has no description.
     */
    public void bindDescription(TextView view) {
        // The text is set even when it is empty, so a reused view never shows a previous item's
        // description.
        view.setText(description);
        view.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }
}
