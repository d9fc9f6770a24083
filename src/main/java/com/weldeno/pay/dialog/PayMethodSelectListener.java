package com.weldeno.pay.dialog;

import com.weldeno.module.pay.model.PayMethodItem;

/**
 * PayActivity receives the picked method here, stores it, and marks it in the picker and the
 * label.
 */
public interface PayMethodSelectListener {

    void onPayMethodSelected(PayMethodItem item);
}
