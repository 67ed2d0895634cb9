/*
 * Keeps a single floating view tied to one Activity. getInstance creates the manager lazily, and
 * show builds the view on first use and adds it to the Activity's window. hide only makes the view
 * gone, while destory detaches it and clears the instance, so a later getInstance starts over with
 * a new Activity.
 */
package com.galmeren.jysdklib.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeren.jysdklib.call.GameSdkLogic;

/**
 * One floating button over the game's Activity; a tap opens the user center. hide() keeps it,
 * destory() removes it, and the next getInstance builds it anew.
 */
public class FloatViewManager {
    private static FloatViewManager instance;
    private final Activity activity;
    private TextView floatView;

    private FloatViewManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The button stays with the first Activity it was given (the game's) until destory().
     */
    public static synchronized FloatViewManager getInstance(Context context) {
        if (instance == null) {
            // The Context of the first call is cast to Activity, so it has to be one; later calls
            // ignore their Context.
            instance = new FloatViewManager((Activity) context);
        }
        return instance;
    }

    public void show() {
        if (floatView == null) {
            floatView = new TextView(activity);
            floatView.setText("用户中心");
            floatView.setTextColor(Color.WHITE);
            floatView.setBackgroundColor(0xE01565C0);
            floatView.setPadding(16, 16, 16, 16);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameSdkLogic.getInstance().userCenter(activity);
                }
            });
            // Added to the window's decor view on the left edge, centred vertically, so it sits
            // above the game's own content.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (floatView != null) {
            // GONE keeps the view in the window, so the next show only has to make it visible
            // again.
            floatView.setVisibility(View.GONE);
        }
    }

    public void destory() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
        // Locks on the class because the static synchronized getInstance holds that same lock, so
        // a reset cannot interleave with a creation.
        synchronized (FloatViewManager.class) {
            instance = null;
        }
    }
}
