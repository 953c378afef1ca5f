/*
 * An IconListAdapter with two fixed choices, text above and text below, whose titles come from
 * string resources.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;

import com.chinamobile.contacts.im.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutSelectorAdapter extends IconListAdapter {
    public LayoutSelectorAdapter(Context context) {
        // getData is static because it has to build the list before the superclass constructor
        // runs.
        super(context, getData(context));
    }

    protected static void addItem(List<IconListItem> items, String title, int resource) {
        items.add(new IconListItem(title, resource));
    }

    protected static List<IconListItem> getData(Context context) {
        // The capacity of 2 matches the two items added below.
        List<IconListItem> data = new ArrayList<IconListItem>(2);
        addItem(data, context.getString(R.string.select_top_text),
                R.drawable.ic_mms_text_top);
        addItem(data, context.getString(R.string.select_bottom_text),
                R.drawable.ic_mms_text_bottom);

        return data;
    }

}
