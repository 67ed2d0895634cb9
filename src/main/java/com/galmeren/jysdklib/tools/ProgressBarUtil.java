/*
 * Shows and hides one centered spinner on an Activity's decor view, finding it again by tag so
 * that callers need not keep a reference.
 */
package com.galmeren.jysdklib.tools;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the Activity's content.
 */
public class ProgressBarUtil {
    private static final String TAG = "jy_progress_bar";

    public static void showProgressBar(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tag check means repeated show calls still add only one spinner.
        if (decor.findViewWithTag(TAG) == null) {
            ProgressBar bar = new ProgressBar(activity);
            bar.setTag(TAG);
            // FrameLayout params fit the decor view, which is a FrameLayout and so honours the
            // CENTER gravity.
            decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public static void hideProgressBar(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(TAG);
        // Hiding when no spinner is shown does nothing.
        if (bar != null) {
            decor.removeView(bar);
        }
    }
}
