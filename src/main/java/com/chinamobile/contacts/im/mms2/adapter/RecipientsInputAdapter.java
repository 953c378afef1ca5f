/*
 * Supplies contact suggestions for a recipient input field. The filter drops a leading part of the
 * typed text, searches the cached contact list by pinyin, and hands the matches to publishResults,
 * which swaps them into the adapter; getView then renders them into recycled rows. When nothing
 * matches and the text passes isNumeric, a single placeholder contact carrying the typed text is
 * offered instead. The list stays null until the first filter run, so getCount returns 0 and
 * getItem returns null before then.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.utils.MergerContactsUtil;
import com.chinamobile.contacts.im.contacts.utils.SearchUtility;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.regex.Pattern;

public class RecipientsInputAdapter extends BaseAdapter implements Filterable {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ContactsFilter mContactsFilter;
	/**
	 * Replaced as a whole on each publishResults call; emptied in place by clearSearchContacts.
	 */
	private ContactList mContactList;

	public RecipientsInputAdapter(Context context) {
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mContactList == null ? 0 : mContactList.size();
	}

	@Override
	public SimpleContact getItem(int position) {
		return mContactList == null ? null : mContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a contact across filter runs.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SimpleContact contact = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.recipient_filter_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.mark = (TextView)convertView.findViewById(R.id.mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(contact.getName());
		// get the new phone item
		if (contact.isHasAddress()) {
			ActivatableItem phone = contact.getAddress(0);
			CharSequence label = mContext.getResources().getString(
					getPhoneTypeLabel(phone.getType()));
			// The label is shown only if it is non-empty and is not a lone non-breaking space;
			// otherwise it is hidden so the row does not keep a blank gap.
			if (label.length() != 0 && !(label.length() == 1 && label.charAt(0) == '\u00A0')) {
				holder.label.setText(label);
				holder.label.setVisibility(View.VISIBLE);
			} else {
				holder.label.setVisibility(View.GONE);
			}
			holder.number.setText(phone.getNumber());
		}
		// PhoneNumberUtils.compare tolerates formatting differences between the two numbers; the
		// explicit GONE branch resets recycled rows that showed the mark earlier.
		if(contact.getMainAddress() != null && PhoneNumberUtils.compare(contact.getMainAddress().getNumber(), contact.getNumber())){
			holder.mark.setVisibility(View.VISIBLE);
		}else{
			holder.mark.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mContactsFilter == null) {
			mContactsFilter = new ContactsFilter();
		}
		return mContactsFilter;
	}

	/**
	 * Get phone type label.
	 * 
	 * @param phoneType
	 * @return string resource id of the label
	 */
	private int getPhoneTypeLabel(int phoneType) {
		int resId;
		// Types 1, 2, 3 and 7 use this app's own strings; every other type falls back to the
		// platform's Phone label resource.
		switch (phoneType) {
		case 1:
			resId = R.string.home;
			break;

		case 3:
			resId = R.string.work;
			break;

		case 2:
			resId = R.string.mobilePhone;
			break;

		case 7:
			resId = R.string.other;
			break;

		default:
			resId = android.provider.ContactsContract.CommonDataKinds.Phone
					.getTypeLabelResource(phoneType);
			break;
		}
		return resId;
	}

	private class ContactsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			ContactList originalList = ContactsCache.getInstance()
					.getContactList();
			// The cut length comes from MergerContactsUtil; if it reports 3 for "abc123", only
			// "123" is searched.
			String prefix = constraint.toString().substring(MergerContactsUtil.getExsitsPrefixPhoneLength(constraint.toString()));
			ContactList searchList = SearchUtility.searchContactListByNormalPinyin(prefix, originalList, true);
			
			//没找到相关的匹配项 且判定输入是可用手机号，就模拟一个同样的联系人出来
			if (searchList.size() == 0){
				// The placeholder keeps the full typed text, not the shortened search text.
				ActivatableItem pk = new ActivatableItem();
				pk.setNumber(constraint.toString());
				LogUtils.e("dbg RecipientsInputAdapter", "prefix=" + constraint);
				if (isNumeric(constraint.toString())){
					SimpleContact stranger = new SimpleContact();
					stranger.setName("陌生人");
					stranger.addAddress(pk);
					searchList.add(stranger);
				}
			}
			
			FilterResults filterResults = new FilterResults();
			filterResults.count = searchList.size();
			filterResults.values = searchList;
			return filterResults;
		}

		/**
		 * 判定所“搜索”内容是否正常
		 * @param str
		 * @return
		 */
		public boolean isNumeric(String str) {
			// Needs at least three characters, all digits, commas or plus signs: "12" fails on
			// length, "138" and "+86,1" pass, "13a" fails. An empty string would match the
			// pattern, but the length check rejects it first.
			if ( str.length() < 3 ) return false;
			Pattern pattern = Pattern.compile("[0-9,+]*");
			return pattern.matcher(str).matches();
		}
				
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The Filter framework calls this on the UI thread, so the list swap and refresh do
			// not race getView.
			mContactList = (ContactList) results.values;
			notifyDataSetChanged();
		}

	}

	/**
	 * The UI item.
	 */
	private class ViewHolder {
		TextView name;
		TextView label;
		TextView number;
		TextView mark;
	}

	/**
	 * Clears the current result list in place and refreshes the view; before any filter run the
	 * list is null and nothing happens.
	 */
	public void clearSearchContacts() {
		if (mContactList != null) {
			mContactList.clear();
			notifyDataSetChanged();
		}
	}
}
