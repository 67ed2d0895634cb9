/*
 * Shows a long toast after hiding the soft keyboard.
 */
package com.galmeren.jysdklib.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Hides the soft keyboard, then shows a long toast.
     */
    public static void showLongHideSoftInput(Context context, String msg) {
        // The keyboard can be hidden only from an Activity with a focused view; any other Context
        // still gets the toast.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
