/*
 * Shows duplicate-contact groups keyed by display name and deletes raw contacts in batches. The
 * constructor groups the given contacts by display name into nameMap and records each distinct
 * name once in keyList, sorted with NameSortComparator, so each list row stands for one name.
 * getView fills the row's phone_item_layout with one sub-row per contact of that name, showing its
 * photo through the shared ContactPhotoLoader, its name and its formatted phone. reContact does
 * not depend on the rows and issues its deletes through a ContentResolver.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.utils.ContactPhotoLoader;
import com.chinamobile.contacts.im.contacts.utils.NameSortComparator;
import com.chinamobile.contacts.im.model.CapacityContact;
import com.chinamobile.contacts.im.utils.DuplicateUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RepeatCapacityAdapter extends BaseAdapter {
	private Context mContext;
	private HashMap<String, CapacityContact> mData2;
	/**
	 * Sorted distinct display names; list position N shows the group for keyList.get(N).
	 */
	private List<String> keyList = new ArrayList<String>();
	/**
	 * Maps each display name to the contacts sharing it; it is filled only in the constructor.
	 */
	private HashMap<String, ArrayList<CapacityContact>> nameMap = new HashMap<String, ArrayList<CapacityContact>>();
	protected ContactPhotoLoader photoLoader;

	public RepeatCapacityAdapter(Context context,
			HashMap<String, CapacityContact> data2,
			HashMap<String, List<Long>> judge) {
		mContext = context;
		mData2 = data2;
		Set<String> ketset = mData2.keySet();
		for (String key : ketset) {
			CapacityContact capa = mData2.get(key);
			// A contact whose name has already been seen is appended to that name's existing
			// group.
			if (nameMap.containsKey(capa.getDisplayName())) {
				nameMap.get(capa.getDisplayName()).add(capa);
			} else {
				ArrayList<CapacityContact> capas = new ArrayList<CapacityContact>();
				// For the first contact of a name, a copy with both empty flags cleared is placed
				// first, so that entry shows its name and phone even when the real ones were
				// flagged empty.
				if (capa.isRealNameEmpty() || capa.isRealPhoneEmpty()) {
					CapacityContact capa1 = new CapacityContact();
					capa1.copyFrom(capa);
					capa1.setRealNameEmpty(false);
					capa1.setRealPhonneEmpty(false);
					capas.add(capa1);
				} else {
					capas.add(capa);
				}
				capas.add(capa);
				nameMap.put(capa.getDisplayName(), capas);
				keyList.add(capa.getDisplayName());
			}

		}
		// Sorting happens once, after grouping, so row order follows NameSortComparator and not
		// the map's iteration order.
		Collections.sort(keyList, new NameSortComparator());
		photoLoader = ContactPhotoLoader.getInstance();
	}

	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public Object getItem(int position) {
		return keyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows are names with no id of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.setting_repeat_capacity_item, null);
		}
		// Row content is rebuilt on every bind, whether the row is new or recycled.
		createCapacityContactItem(view, null, position);
		return view;
	}

	private void createCapacityContactItem(View converView, CapacityContact data1, int position) {
    		String keyString = keyList.get(position);
    		ArrayList<CapacityContact> capacontacts = nameMap.get(keyString);
    		LinearLayout phoneItemLayout = (LinearLayout) converView.findViewById(R.id.phone_item_layout);
			// Clearing first stops a recycled row from keeping the sub-rows of the name it showed
			// before.
			phoneItemLayout.removeAllViews();
			
			// Every group except the first gets a 20dp separator strip above its contacts.
			if ( position != 0) {
				View lineView = new View(mContext);
				LayoutParams lineViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(20));
				lineView.setLayoutParams(lineViewLp);
				lineView.setBackgroundColor(0xffecf0f1);
				phoneItemLayout.addView(lineView);
			}

			phoneItemLayout.setVisibility(View.VISIBLE);
			
			for (CapacityContact onePhone : capacontacts) {
				LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
						.inflate(
								R.layout.setting_repeat_capacity_phone_item,
								null);
				
				ImageView photoview = (ImageView) view
						.findViewById(R.id.contact_header_image);
				
				LogUtils.e("capa.getRawContactId()", "="+onePhone.getRawContactId());
				
				photoLoader.loadPhoto(photoview, onePhone.getRawContactId(), 0,
						null, 0);

				TextView nameTextView = (TextView) view
						.findViewById(R.id.contact_name);
				TextView phoneTextView = (TextView) view
						.findViewById(R.id.contact_phone);
				// A name or phone flagged empty is shown blank, and formatMultPhones receives null
				// for the phone.
				nameTextView.setText(onePhone.isRealNameEmpty() ? "" : onePhone.getDisplayName());
				phoneTextView.setText(DuplicateUtils.formatMultPhones(onePhone.isRealPhoneEmpty()? null : onePhone.getMobile()));
				
				phoneItemLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
    }
	/**
	 * Deletes the given raw contact ids from the contacts provider with the sync-adapter flag set,
	 * which makes the provider remove the rows outright instead of marking them deleted.
	 */
	public void reContact(ContentResolver resolver, List<Long> rawList) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        for (int i = 0 ; i < rawList.size(); i++) {
            operations.add(ContentProviderOperation
                    .newDelete(RawContacts.CONTENT_URI.buildUpon()
                            .appendQueryParameter(
                                    ContactsContract.CALLER_IS_SYNCADAPTER,
                                    "true").build())
                    .withSelection("_id=?",
                            new String[] { String.valueOf(rawList.get(i)) })
                    .build());
            // The batch is sent once it holds 51 operations; for example, 120 ids go out as
            // batches of 51, 51 and 18.
            if (operations.size() > 50) {
                try {
                    resolver.applyBatch(ContactsContract.AUTHORITY, operations);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    operations.clear();
                }
            }
        }
        // Sends the operations that remain; this batch is empty when the id count is a multiple of
        // 51.
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            operations.clear();
        }
    }
	/**
	 * Converts dp to pixels, rounded to the nearest pixel: at density 1.5, 20dp gives 30 + 0.5 =
	 * 30.5, which truncates to 30.
	 */
	private int dip2px(float dipValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
