/*
 * Fixes the start-up order of the SDK's screens and funnels all their clicks into one method. It
 * also adds a typed findViewById shortcut and a short toast.
 */
package com.galmeren.jysdklib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the SDK's screens: sets the layout, then initViews, initListener and initData; clicks set
 * with setOnClick go to processClick.
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    public abstract void processClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that findViewById there finds the layout's views.
        // initListener follows, so the listeners have views to attach to.
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is assigned.
        return (T) findViewById(id);
    }

    public void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
