/*
 * Renders a list of numbered slots, one for each string in the list given at construction, where
 * index i is shown as slot i + 1. A non-empty string is looked up through CachedContact and shows
 * a contact name and photo, or the raw string with a default avatar when the cache has no info. An
 * empty string shows a slot image with a label: "语音信箱" for the first slot and "点击添加" for the
 * others. Rows are recycled, so every branch resets the views that the other branch changes.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.model.CachedContact;

import java.util.List;

public class FastContactAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public FastContactAdapter(Context context, List<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter, but getItem and getView read the list without that
        // guard.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View localView;
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the item's XML root are
            // not applied.
            localView = this.inflater.inflate(R.layout.fast_contact_item, null);
        } else {
            localView = convertView;
        }

        ImageView contactpic = (ImageView) localView.findViewById(R.id.fastcontactpic);
        ImageView contactpicnull = (ImageView) localView.findViewById(R.id.fastcontactpicnull);
        ImageView nofastcontactpic = (ImageView) localView.findViewById(R.id.nofastcontactpic);
        TextView fastnum = (TextView) localView.findViewById(R.id.fastnum);
        TextView fastcontactname = (TextView) localView.findViewById(R.id.fastcontactname);

        // icons[position + 1] is the slot image, icons[0] the fallback avatar and icons[10] the
        // overlay image; for example, position 2 uses btn03 and the label 3.
        int[] icons = {R.drawable.iv_avator, R.drawable.btn01, R.drawable.btn02,
                R.drawable.btn03, R.drawable.btn04, R.drawable.btn05, R.drawable.btn06
                , R.drawable.btn07, R.drawable.btn08, R.drawable.btn09, R.drawable.btn_null};

        nofastcontactpic.setImageResource(icons[position + 1]);
        fastnum.setText(position + 1 + "");

        // Unset slots are recognised by an empty string; a null element would throw at toString.
        String val = items.get(position).toString();
        if (val != null && !"".equals(val)) {
            // For example, position 0 is labelled "#1" once it has a value.
            fastnum.setText("#" + (position + 1));

            // Clears any bitmap left by a recycled row before the photo manager or the fallback
            // sets a new one.
            contactpic.setImageBitmap(null);
            contactpic.setVisibility(View.VISIBLE);
            contactpicnull.setImageResource(icons[10]);
            contactpicnull.setVisibility(View.VISIBLE);
            nofastcontactpic.setVisibility(View.GONE);
            CachedContact mCacheContact = CachedContact.getContact(val);
            fastnum.setTextColor(context.getResources().getColor(R.color.iab_green_bg));
            // When the cached contact has no info, the row shows the raw string as its name with
            // the default avatar.
            if (mCacheContact.getInfo() == null) {
                contactpic.setImageResource(icons[0]);
                fastcontactname.setText(val);
            } else {
                // The raw contact id, the string and the row position are all passed to the photo
                // manager.
                ContactPhotoManager.getInstance().displayDefaultPhoto(contactpic, mCacheContact.getRawContactId(), 0, val, position);
                fastcontactname.setText(mCacheContact.getDisplayName());
            }
            fastcontactname.setTextColor(context.getResources().getColor(R.color.iab_green_bg));

        } else {
            // Only the first slot gets the special label when empty; every later empty slot gets
            // the same prompt text.
            if (position == 0) {
                fastnum.setText("语音信箱");
                fastnum.setTextColor(context.getResources().getColor(R.color.iab_green_bg));
            } else {
                fastnum.setText("点击添加");
                fastnum.setTextColor(context.getResources().getColor(R.color.iab_green_bg));
            }
            contactpic.setVisibility(View.GONE);
            contactpicnull.setVisibility(View.GONE);
            nofastcontactpic.setVisibility(View.VISIBLE);
            // Clears a name left behind by a recycled row that had a value.
            fastcontactname.setText("");
        }
        return localView;
    }
}
