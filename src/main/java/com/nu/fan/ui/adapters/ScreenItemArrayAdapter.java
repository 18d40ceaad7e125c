package com.nu.fan.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nu.fan.dto.ScreeenItem;

import java.util.List;

/**
 * Spinner adapter showing each item's name in the row layout's android.R.id.text1, which the
 * layout may hold anywhere below its root.
 */
public class ScreenItemArrayAdapter extends ArrayAdapter<ScreeenItem> {

    public ScreenItemArrayAdapter(Context context, int resource, List<ScreeenItem> items) {
        super(context, resource, android.R.id.text1, items);
    }
}
