/*
 * A small popup that shows a message at the top of an activity's window, with an optional button,
 * and closes itself after a few seconds. The constructor inflates a layout and finds its views by
 * resource name, then sets up a non-focusable window of 248 by 38 dp. showNoButton hides the
 * button and runs a 3 s timer. showHasButton wires the button to a PopOnCall and runs a 4 s timer
 * that also reports onFinish. Each show call stores its timer in countDownTimer, and dismiss
 * cancels and clears it, so an early dismiss also stops the timer from showing the window again.
 */
package com.galmeren.jysdklib.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopUtil extends PopupWindow {


    private Activity activity;
    private View mPopWindow;
    private ImageView change_account;
    public TextView txtToastMessage;
    /**
     * The timer that keeps the popup shown and later closes it; it is null before any show call
     * and after dismiss.
     */
    CountDownTimer countDownTimer;

    public PopUtil(Activity activity) {
        this.activity = activity;
        // Ids are looked up by name at runtime, so the host app's resources must contain the
        // layout and both view ids.
        int jy_login_pop_toast_id = ResourcesUtil.getLayoutId(activity, "jy_login_pop_toast");
        int txtToastMessage_id = ResourcesUtil.getIdId(activity, "txtToastMessage");
        int change_account_id = ResourcesUtil.getIdId(activity, "change_account");

        mPopWindow = LayoutInflater.from(activity).inflate(jy_login_pop_toast_id, null);
        txtToastMessage = mPopWindow.findViewById(txtToastMessage_id);
        change_account = mPopWindow.findViewById(change_account_id);
        setmPopWindow();
    }

    private void setmPopWindow() {
        setContentView(mPopWindow);
        // Sizes are given in dp and converted with dip2px; at density 2.0 the window is 496 by 76
        // px.
        setWidth(dip2px(activity, 248));
        setHeight(dip2px(activity, 38));
        // Not focusable, so the activity underneath keeps key and touch focus while the popup is
        // up.
        this.setFocusable(false);
        // A transparent background, so only the inflated layout's own background is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Returns a fresh popup on every call; callers chain a show method onto it.
     */
    public static PopUtil get(Activity activity) {
        return new PopUtil(activity);
    }

    public PopUtil showNoButton(String message) {
        txtToastMessage.setText(message);
        // GONE also removes the button's space from the layout, not just its image.
        change_account.setVisibility(View.GONE);
        // Three-second timer; each tick calls showAtLocation again while the activity is not
        // finishing. It is stored in countDownTimer, so dismiss() cancels it.
        countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Android's CountDownTimer fires the first onTick as soon as start() runs, so the
                // popup appears at once; the finishing check avoids showing a window over a dying
                // activity.
                if (activity != null && !activity.isFinishing()) {
                    showAtLocation(activity.getWindow().getDecorView(),
                            Gravity.TOP, 0, 0);
                }
            }

            @Override
            public void onFinish() {
                // Checking isShowing skips dismiss when the popup was never shown, for example
                // because the activity was finishing on every tick.
                if (isShowing()) {
                    dismiss();
                }
            }
        };
        countDownTimer.start();
        return this;
    }

    public PopUtil showHasButton(String message, final PopOnCall popOnClick) {
        txtToastMessage.setText(message);
        change_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popOnClick != null) {
                    popOnClick.onClick(v);
                }
            }
        });
        // Same pattern as showNoButton, but it lasts 4 s and is placed with a 200 px vertical
        // offset from the top.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity != null && !activity.isFinishing()) {
                    showAtLocation(activity.getWindow().getDecorView(),
                            Gravity.TOP, 0, 200);
                }
            }

            @Override
            public void onFinish() {
                // popOnClick.onFinish runs only when the timer ends on its own while the popup is
                // showing; an earlier dismiss cancels the timer, so onFinish is then never called.
                if (isShowing()) {
                    dismiss();
                    if (popOnClick != null) {
                        popOnClick.onFinish();
                    }
                }
            }
        };
        countDownTimer.start();
        return this;
    }

    @Override
    public void dismiss() {
        // The null check lets dismiss run when no timer was started, or run twice; clearing the
        // field stops a cancelled timer from being cancelled again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    public interface PopOnCall {
        void onClick(View v);

        void onFinish();
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 38 dp at density 2.75 gives
        // 104.5 + 0.5 = 105.
        return (int) (dipValue * scale + 0.5f);
    }
}
