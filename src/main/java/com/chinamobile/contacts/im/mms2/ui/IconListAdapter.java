/*
 * An ArrayAdapter that draws each IconListItem as a row with a title and an icon from one layout,
 * reusing convertView when the list offers one. IconListItem is an unchangeable pair of a title
 * and a drawable resource id.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.List;

public class IconListAdapter extends ArrayAdapter<IconListAdapter.IconListItem> {

    /**
     * The same layout id is given to the superclass and inflated in getView, so both agree on the
     * row layout.
     */
    private static final int mResource = R.layout.icon_list_item;
    protected LayoutInflater mInflater;

    public IconListAdapter(Context context, List<IconListItem> items) {
        super(context, mResource, items);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Inflating with attachToRoot set to false applies the parent's layout parameters
            // while leaving it to the list to add the row.
            view = mInflater.inflate(mResource, parent, false);
        } else {
            view = convertView;
        }

        ((TextView) view.findViewById(R.id.text1)).setText(getItem(position)
                .getTitle());
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(getItem(
                position).getResource());

        return view;
    }

    /**
     * Both fields are final, so an item's title and icon are fixed once it is built.
     */
    public static class IconListItem {
        private final int mResource;
        private final String mTitle;

        public IconListItem(String title, int resource) {
            mResource = resource;
            mTitle = title;
        }

        public int getResource() {
            return mResource;
        }

        public String getTitle() {
            return mTitle;
        }
    }
}
