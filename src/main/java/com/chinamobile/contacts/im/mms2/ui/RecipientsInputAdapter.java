/*
 * Backs a recipient-entry autocomplete list: typed text goes through ContactsFilter, which
 * searches the cached contacts and produces one row per phone number. Filter results replace the
 * shared mContactList, which getCount, getItem and getView all read to render name, phone-type
 * label and number rows. If nothing matches but the text looks like a phone number, a single
 * placeholder contact carrying that number is offered. clearSearchContacts empties the same list
 * in place.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
import com.chinamobile.contacts.im.contacts.util.MergerContactsUtil;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.regex.Pattern;

public class RecipientsInputAdapter extends BaseAdapter implements Filterable{

	/**
	 * Filter subclass; per the Android Filter contract, performFiltering runs on a worker thread
	 * and publishResults on the UI thread.
	 */
	private class ContactsFilter extends Filter  {

		/**
		 * Needs at least three characters, all digits, commas or plus signs: "138" and "+86,1"
		 * pass, "12" and "13a" fail.
		 */
		public boolean isNumeric(String s){
			if (s.length() >= 3)
				return Pattern.compile("[0-9,+]*").matcher(s).matches();
			else
				return false;
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Drops the leading part of the input whose length MergerContactsUtil reports, so the
			// search runs on the rest.
			String strNotPrefix = constraint.toString().substring(MergerContactsUtil.getExsitsPrefixPhoneLength(constraint.toString()));
			ContactList contactList = com.chinamobile.contacts.im.contacts.utils.SearchUtility.searchContactListByNormalPinyin(strNotPrefix, ContactsCache.getInstance().getContactList(), true);
			// Turns multi-number contacts into one entry per number before counting results.
			contactList = separateMultiplePhone(contactList);
			// Fallback only when the search found nothing; the placeholder keeps the full typed
			// text as its number, not the stripped text.
			if (contactList.size() == 0) {
				ActivatableItem address = new ActivatableItem();
				address.setNumber(constraint.toString());
				LogUtils.e("lzt RecipientsInputAdapter", "prefix="+constraint);
				if (isNumeric(constraint.toString())) {
					SimpleContact contact = new SimpleContact();
					contact.setName("陌生人");
					contact.addAddress(address);
					contactList.add(contact);
				}
			}
			FilterResults filterResults = new FilterResults();
			// The count mirrors the list size, so an empty, non-numeric query publishes zero rows.
			filterResults.count = contactList.size();
			filterResults.values = contactList;
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Swaps in the newly built list rather than merging, so every query fully replaces the
			// previous rows.
			mContactList = (ContactList) results.values;
			notifyDataSetChanged();
		}

	}
	
	private Context mContext;
	
	private LayoutInflater mLayoutInflater;
	
	private ContactsFilter mContactsFilter;
	
	/**
	 * Null until the first filter pass; every read below guards for that.
	 */
	private ContactList mContactList;
	
	public RecipientsInputAdapter(Context context){
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Clears the list object in place, so the adapter keeps its reference and reports zero rows
	 * until the next filter result.
	 */
	public void clearSearchContacts(){
		if(mContactList != null){
			mContactList.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Four common types map to the app's own strings; every other type falls back to the
	 * platform's label resource for it.
	 */
	private int getPhoneTypeLabel(int type){
		int label;
		switch (type) {
        case Phone.TYPE_HOME:
            label=R.string.home;
            break;
        case Phone.TYPE_MOBILE:
            label=R.string.mobilePhone;
            break;
        case Phone.TYPE_WORK:
            label=R.string.work;
            break;
        case Phone.TYPE_OTHER:
            label=R.string.other;
            break;
        default:
            label= Phone.getTypeLabelResource(type);
        }
        return label;
	}
	
	/**
	 * 将有多个号码的联系人拆分为每个号码一条记录，没有号码的联系人被去掉 <br/>
	 * @return 拆分后的联系人列表
	 */
	private ContactList separateMultiplePhone(ContactList list) {
		// Example: a contact with three numbers yields three entries with one number each; a
		// one-number contact is added unchanged; a contact with none is dropped.
		ContactList returnlist = new ContactList();
		for(SimpleContact contact:list){
			if(contact.getAddressCount() > 1){
				for(ActivatableItem phoneAddress:contact.getAddressList()){
					SimpleContact simpleContact = new SimpleContact();
					simpleContact.fill(contact);
					simpleContact.resetAddress(phoneAddress);
					returnlist.add(simpleContact);
				}
			}else if(contact.getAddressCount() > 0){
				returnlist.add(contact);
			}
		}
		return returnlist;
	}
	
	@Override
	public int getCount() {
		// Zero rows before any filtering has run.
		return mContactList == null?0:mContactList.size();
	}
	
	@Override
	public Filter getFilter() {
		// Created lazily and reused, so repeated getFilter calls share one filter.
		if (mContactsFilter == null) {
			mContactsFilter = new ContactsFilter();
        }
		return mContactsFilter;
	}
	
	@Override
	public SimpleContact getItem(int position) {
		return mContactList == null?null:mContactList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleContact contact = getItem(position);
		ViewHolder holder;
		// Inflates and caches the three text views only for new rows; recycled rows reuse the
		// holder stored in the view tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.recipient_filter_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();;
		}
		holder.name.setText(contact.getName());
		if(contact.isHasAddress()){
			ActivatableItem phoneAddress = contact.getAddress(0);
			CharSequence tag = mContext.getResources().getString(getPhoneTypeLabel(phoneAddress.getType()));
			// Hides the label when the resolved string is empty or just a single no-break space.
			if(tag.length()==0||(tag.length()==1&&tag.charAt(0)=='\u00A0')){
				holder.label.setVisibility(View.GONE);
			}else{
				holder.label.setText(tag);
				holder.label.setVisibility(View.VISIBLE);
			}
			holder.number.setText(phoneAddress.getNumber());
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView name;
		TextView label;
		TextView number;
	}

}
