/*
 * Adapts an array of pay channel names to a list, one styled TextView per name, with the position
 * used as the item id.
 */
package com.galmeren.jysdklib.mvp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row of text per pay channel name.
 */
public class JYSdkPayChannelAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;

    public JYSdkPayChannelAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; text, color, size and padding are
        // all set again, so a reused row keeps no leftover state.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(names[position]);
        row.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        row.setTextSize(18);
        // The size is in sp by default, while the padding values are raw pixels.
        row.setPadding(48, 32, 48, 32);
        return row;
    }
}
