/*
 * Takes one activity result; the parameter order differs from Activity.onActivityResult: data
 * before requestCode.
 */
package com.weldeno.lifecycle;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultHandler {

    /**
     * @return true when this handler dealt with the result
     */
    boolean onActivityResult(Activity activity, Intent data, int requestCode, int resultCode);
}
