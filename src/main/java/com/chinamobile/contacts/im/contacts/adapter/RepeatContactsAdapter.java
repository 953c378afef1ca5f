/*
 * Builds duplicate-contact groups from a map of ContactRecords and renders each group as one list
 * row. Records are first grouped by getLabel. A group of up to three is kept whole; a larger one
 * is split into connected sets of records linked pairwise by shouldMerge, and records linked to no
 * other are dropped. The groups go into the static repeatGroups under keys listed in keys, in the
 * same order, and bindItem draws each group as a stack of sub-rows with photo, name and joined
 * values.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RepeatContactsAdapter extends BaseAdapter {
	
	/**
	 * Row order follows iteration over the label map, so it is not sorted.
	 */
	private List<String> keys = new ArrayList<String>();
	private HashMap<String, ContactRecord> contactMap;
	/**
	 * Static and cleared by each construction, so every instance reads the groups built by the
	 * most recent one.
	 */
	public static HashMap<String, List<ContactRecord>> repeatGroups = new HashMap<String, List<ContactRecord>>();
	
	protected ContactPhotoManager photoLoader;
	private Context context;

	public RepeatContactsAdapter(Context context,
			HashMap<String, ContactRecord> contactMap, HashMap<String, List<Long>> mergeMap) {
		repeatGroups.clear();
		this.context = context;
		this.contactMap = contactMap;
		
		HashMap<String, ArrayList<ContactRecord>> groups = new HashMap<String, ArrayList<ContactRecord>>();
		for (String name : contactMap.keySet()) {
			Logger2.debug("hfang", "name = " + name);
			ContactRecord value = contactMap.get(name);
			// Records with the same label land in one group; a null label forms its own group,
			// since HashMap accepts a null key.
			String names = value.getLabel();
			if (groups.containsKey(names))
				groups.get(names).add(value);
			else {
				ArrayList<ContactRecord> array = new ArrayList<ContactRecord>();
				array.add(value);
				groups.put(names, array);
			}
		}
		
		for (String key : groups.keySet()) {
			ArrayList<ContactRecord> array = groups.get(key);
			int length = array.size();
			// Groups of one to three records are kept as they are, even when the records share no
			// numbers; only four or more trigger splitting.
			if (length > 3) {
				// split large groups into sets of contacts that share a number
				ArrayList<HashSet<Integer>> IDSetList = new ArrayList<HashSet<Integer>>();
				// Checks each unordered pair once (j starts past i), so a group of n records needs
				// n(n-1)/2 comparisons.
				for (int i = 0; i < length; i++) {
					ContactRecord record = array.get(i);
					for (int j = i+1; j < length; j++) {
						ContactRecord other = array.get(j);
						if (shouldMerge(record, other)) {
							boolean flag = false;
							// A pair joins the first set holding either index; any other set
							// holding either index is merged into that set.
							HashSet<Integer> found = null;
							for (int k = 0; k < IDSetList.size(); k++) {
								HashSet<Integer> set = IDSetList.get(k);
								// Example: with sets {0,1} and {2,3}, pair (1,2) adds 1 and 2 to
								// {0,1}, making {0,1,2}, then {2,3} is folded in and removed,
								// leaving {0,1,2,3}; k-- keeps the loop from skipping the set that
								// shifted into the removed slot.
								if (set.contains(i) || set.contains(j)) {
									if (found == null) {
										flag = true;
										found = set;
										found.add(i);
										found.add(j);
									} else {
										found.addAll(set);
										IDSetList.remove(k);
										k--;
									}
								}
							}
							
							// Neither index was in any set, so the pair starts a new one.
							if (!flag) {
								HashSet<Integer> set = new HashSet<Integer>();
								set.add(i);
								set.add(j);
								IDSetList.add(set);
							}
						}
					}
				}
				
				for (int i = 0; i < IDSetList.size(); i++) {
					HashSet<Integer> set = IDSetList.get(i);
					String newKey = key;
					ArrayList<ContactRecord> list = new ArrayList<ContactRecord>();
					for (Iterator<Integer> it = set.iterator(); it.hasNext();) {
						int v = it.next();
						// The row key is the label followed by each member's index in the set's
						// iteration order, e.g. label "A" with indices 0 and 2 gives "A02".
						newKey += v;
						ContactRecord vl = array.get(v);
						list.add(vl);
					}
					keys.add(newKey);
					repeatGroups.put(newKey, list);
				}
			} else {
				keys.add(key);
				repeatGroups.put(key, array);
			}
		}
		photoLoader = ContactPhotoManager.getInstance();
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_repeat_capacity_item, null);
		}
		
		bindItem(convertView, null, position);
		return convertView;
	}

	private void bindItem(View view, ContactRecord entity, int position) {
		String name = keys.get(position);
		List<ContactRecord> enties = repeatGroups.get(name);
		
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.phone_item_layout);
		// Cleared first so a recycled row does not pile up sub-rows from earlier groups.
		layout.removeAllViews();
		// Every group except the first starts with a 9 dp divider strip.
		if (position != 0) {
			View line = new View(context);
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(9)));
			line.setBackgroundResource(R.color.repeat_merge_divider_line);
			layout.addView(line);
		}
		
		layout.setVisibility(View.VISIBLE);
		for (final ContactRecord capa : enties) {
			LinearLayout linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.setting_repeat_capacity_phone_item, null);
			ImageView imageView = (ImageView) linear.findViewById(R.id.contact_header_image);
			Logger2.error("capa.getRawContactId()", "="+capa.getId());
			photoLoader.displayPhoto(imageView, capa.getId(), 0, null, 0);
			TextView nameView = (TextView) linear.findViewById(R.id.contact_name);
			TextView pView = (TextView) linear.findViewById(R.id.contact_phone);
			// Shows an empty name when isEnabled() is true and the label otherwise.
			nameView.setText(capa.isEnabled() ? "" : capa.getLabel());
			// Passes null to joinStrings when isVisible() is true, otherwise the record's getNames
			// set.
			HashSet<String> numbers = capa.isVisible() ? null : capa.getNames();
			String phones = StringUtils.joinStrings(numbers);
			pView.setText(phones);
			layout.addView(linear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Rounds to the nearest pixel, e.g. 9 dp at density 1.5 gives 13.5 + 0.5 = 14.
	 */
	private int dpToPx(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + .5f);
	}
	
	/**
	 * Two records merge when they share a non-empty getNames value that ContactUtils accepts as a
	 * mobile number, or a non-empty getPhones value it accepts as an email address; a null record
	 * never merges. Only a1's values are tested, but a shared value is in both sets, so the result
	 * is the same whichever record comes first.
	 */
	private boolean shouldMerge(ContactRecord a1, ContactRecord a2) {
		if (a1 == null || a2 == null)
			return false;
		
		HashSet<String> numbers = a1.getNames();
		HashSet<String> phones = a1.getPhones();
		
		HashSet<String> numbers2 = a2.getNames();
		HashSet<String> phones2 = a2.getPhones();
		
		for (String number : numbers)
			if (!TextUtils.isEmpty(number) && ContactUtils.isMobileNumber(number) && numbers2.contains(number))
				return true;
		
		for (String phone : phones)
			if (!TextUtils.isEmpty(phone) && ContactUtils.isEmailAddress(phone) && phones2.contains(phone))
				return true;
		
		return false;
	}
}
