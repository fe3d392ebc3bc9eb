/*
 * Lists MediaItems in Android's one-line row layout, showing each item's title.
 */
package com.jalretor.ly.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each station's title in a row. The items are the MediaItems themselves.
 */
public class ShoutcastListAdapter extends ArrayAdapter<MediaItem> {
    public ShoutcastListAdapter(Context context, ArrayList<MediaItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView. ArrayAdapter fills it from toString, and
        // setText then replaces that with the title; convertView is reused when one is given.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getTitle());
        return row;
    }
}
