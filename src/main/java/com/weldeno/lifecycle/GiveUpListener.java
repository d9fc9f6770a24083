/*
 * Dialog button listener that only dismisses its dialog, whatever button was pressed.
 */
package com.weldeno.lifecycle;

import android.content.DialogInterface;

public class GiveUpListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
