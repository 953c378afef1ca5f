/*
 * Lists merged contacts, one row per entry in contactKeys, with records looked up in contactMap.
 * Each key is a numeric string used both as the id for photo loading and as the raw contact id for
 * editing. A row shows a circular photo or a default icon, the name, and the record's distinct
 * phone numbers joined into one string. Its modify button logs a click event, stores the key as
 * rawContactId and opens the edit screen for that raw contact, so getRawContactId reports the last
 * contact sent to editing.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.StringUtils;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class MergeResultAdapter extends BaseAdapter {

	private Context context;
	private LinkedHashMap<String, ContactRecord2> contactMap;
	private ArrayList<String> contactKeys;
	/**
	 * Holds 0 until a modify button is clicked; openEditActivity then sets it to that row's key.
	 */
	private long rawContactId;


	public MergeResultAdapter(Context context,
			LinkedHashMap<String, ContactRecord2> contactMap,
			ArrayList<String> contactKeys) {
		this.context = context;
		this.contactMap = contactMap;
		this.contactKeys = contactKeys;
	}

	@Override
	public int getCount() {
		// Row count and order come from contactKeys; the map only supplies the record for each
		// key.
		return contactKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return contactMap.get(contactKeys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MergeResultViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_merge_result, parent, false);
			holder = new MergeResultViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MergeResultViewHolder) convertView.getTag();
		}

		final String key = contactKeys.get(position);
		loadPhoto(key, holder.avatar);
		ContactRecord2 value = contactMap.get(key);
		String name = value.getName();
		holder.nameView.setText(name);
		// A set collapses repeated numbers, so two phone items with the same value show once; the
		// joined order follows the set, not the record.
		HashSet<String> numbers = new HashSet<String>();
		for (ActivatableItem item : value.getPhones())
		{
			// Null items and empty values are skipped rather than joined as blanks.
			if (item == null || TextUtils.isEmpty(item.getValue()))
				continue;

			numbers.add(item.getValue());
		}
		String phoneNum = StringUtils.joinStrings(numbers);
		holder.phoneView.setText(phoneNum);
		holder.modifyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				ClickStatistics.onEvent(context, "contacts_arrange_result_modify");
				// The key is parsed as a long here, so a non-numeric key throws
				// NumberFormatException on click.
				openEditActivity(Long.valueOf(key).longValue());
				NBSEventTraceEngine.onClickEventExit();
			};
		});

		return convertView;
	}

	private void loadPhoto(String key, ImageView avatar) {
		Bitmap photo = ContactAccessor.getInstance().loadContactPhoto(
				Long.parseLong(key), true, false, true);
		if (photo != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
				// The loaded bitmap is cropped to a circle for display; if an IOException is
				// caught the avatar is left untouched and a recycled row keeps its previous image.
				avatar.setImageBitmap(ApplicationUtils2.toCircleBitmap(photo, true));
			} catch (IOException e) {
			}
		} else {
			// Resetting to the default icon stops a recycled row from showing another contact's
			// photo.
			avatar.setImageResource(R.drawable.default_contact_head_icon);
		}
	}

	/**
	 * Adds or replaces a record in the map only; the row list follows contactKeys, so a new key is
	 * not shown unless it is already listed, and no change notification is sent.
	 */
	public void putContact(String key, ContactRecord2 value) {
		if (contactMap == null) {
			contactMap = new LinkedHashMap<String, ContactRecord2>();
		}
		contactMap.put(key, value);
	}

	/**
	 * Caches the row's child views on the row's tag so recycled rows skip findViewById.
	 */
	static class MergeResultViewHolder {

		LinearLayout layout;
		ImageView avatar;
		TextView nameView;
		TextView phoneView;
		TextView modifyView;

		public MergeResultViewHolder(View convertView) {
			layout = (LinearLayout) convertView.findViewById(R.id.layout_item);
			avatar = (ImageView) convertView.findViewById(R.id.im_merge_result_avatar);
			nameView = (TextView) convertView.findViewById(R.id.tv_merge_result_name);
			phoneView = (TextView) convertView.findViewById(R.id.tv_merge_result_phone_num);
			modifyView = (TextView) convertView.findViewById(R.id.tv_merge_result_modify);
		}

	}

	public long getRawContactId() {		
		return rawContactId;
	};
	
	/**
	 * Builds a raw-contact content URI from the id, e.g. key 42 gives the RawContacts content URI
	 * ending in /42, and starts the edit activity explicitly with the EDIT action and an EDIT_DATA
	 * flag.
	 */
	private void openEditActivity(long key) {
		rawContactId = key;
		Uri personUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
				key);
		Intent intent = new Intent(context,
				com.chinamobile.contacts.im.contacts.EditContactActivity.class);
		intent.setAction("android.intent.action.EDIT");
		intent.setData(personUri);
		intent.putExtra("EDIT_DATA", true);
		intent.setClass(context,
				com.chinamobile.contacts.im.contacts.EditContactActivity.class);
		context.startActivity(intent);
		
	}

}
