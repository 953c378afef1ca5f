/*
 * Backs a list of PhoneContact rows with one inflated item layout per row, whose child views are
 * cached in a ContactViewHolder stored as the view tag, so getView inflates only when no recycled
 * view is passed and bindView refills every field on each call. Each row shows a name and short
 * number, with placeholder text when blank. A tap on the info area dials the short number, and the
 * row's state picks which of three save buttons is visible. Section headers come out right only
 * when rows with contact state 1 precede those with 0. Saving runs through one shared
 * SaveClickListener, which reads the contact from the button tag, writes it, sets its state to 1
 * and redraws the list.
 */
package com.chinamobile.contacts.im.enterpriseContact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.enterpriseContact.model.PhoneContact;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 根据contact_state展示对应内容
 */
public class EnterpriseContactAdapter2 extends BaseAdapter {

	protected Context context;
	/**
	 * Rows in display order, held by reference; SaveClickListener changes its elements in place,
	 * and getCount assumes the list is non-null.
	 */
	private List<PhoneContact> contacts;
	/**
	 * One listener shared by every row's save button; it finds its contact only through the
	 * button's tag, so the tag must be set wherever this listener is attached.
	 */
	private SaveClickListener saveClickListener;

	public EnterpriseContactAdapter2(Context context,
			List<PhoneContact> contacts) {
		this.context = context;
		this.contacts = contacts;
		saveClickListener = new SaveClickListener();
	}

	/**
	 * Replaces the backing list and triggers a redraw, which rebinds every visible row through
	 * getView.
	 */
	public void setContacts(List<PhoneContact> contacts) {
		this.contacts = contacts;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	public PhoneContact getContact(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Only a fresh inflate builds the holder; a recycled view already carries one in its tag
		// from an earlier call, and bindView depends on that tag being present.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater
					.inflate(R.layout.svnet_contact_item, parent, false);
			LinearLayout topInfoLayout = (LinearLayout) view
					.findViewById(R.id.svcontact_top_title_layout);
			TextView topTitle = (TextView) view
					.findViewById(R.id.contact_top_title);
			TextView nameView = (TextView) view.findViewById(R.id.name);
			TextView numberView = (TextView) view
					.findViewById(R.id.shortnumber1);
			LinearLayout infoLayout = (LinearLayout) view
					.findViewById(R.id.vnet_contact_info_layout);
			ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
			View saveButton = view.findViewById(R.id.savebtn);
			View saveDownButton = view.findViewById(R.id.savedownbtn);
			View saveDownEmptyButton = view.findViewById(R.id.emptysavedownbtn);
			view.setTag(new ContactViewHolder(nameView, numberView, avatar,
					saveButton, saveDownButton, saveDownEmptyButton,
					infoLayout, topInfoLayout, topTitle));
		}
		bindView(view, position);
		return view;
	}

	private void bindView(View view, int position) {

		final PhoneContact contact = contacts.get(position);
		ContactViewHolder holder = (ContactViewHolder) view.getTag();

		ContactPhotoManager.getInstance()
				.displayPhoto(holder.avatarView, 0L, 0, contact.getShortNumber(), 0L);
		// isBlank treats null, empty and a single space as missing, so such a name or number shows
		// the placeholder text instead.
		holder.nameView
				.setText(isBlank(contact.getDisplayName()) ? "暂无数据" : contact
						.getDisplayName());

		holder.numberView
				.setText(isBlank(contact.getShortNumber()) ? "暂无数据" : contact
						.getShortNumber());

		holder.saveDownButton = view.findViewById(R.id.savedownbtn);
		holder.saveButton = view.findViewById(R.id.savebtn);
		holder.emptySaveDownButton = view.findViewById(R.id.emptysavedownbtn);

		// Visibility is reset to the default first because a recycled row may still carry the
		// layout of a contact in another state; the branches below then override it.
		holder.saveButton.setVisibility(View.VISIBLE);
		holder.emptySaveDownButton.setVisibility(View.GONE);
		holder.saveDownButton.setVisibility(View.GONE);

		// A new listener is attached on every bind so a tap always dials the contact now bound to
		// this row, not one from an earlier use of the view; a blank short number makes the tap do
		// nothing.
		holder.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (!isBlank(contact.getShortNumber())) {
					ApplicationUtils2.callNumber(context,
							(CharSequence) contact.getShortNumber());
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// State 1 shows the saved button and state 2 the empty saved button, both made
		// unclickable; any other state shows the save button with the shared listener, enabled
		// only for 0, so state 3 shows it disabled.
		if (contact.getState() == 1) {
			holder.saveButton.setVisibility(View.GONE);
			holder.saveDownButton.setVisibility(View.VISIBLE);
			holder.emptySaveDownButton.setVisibility(View.GONE);
			holder.emptySaveDownButton.setClickable(false);
			holder.saveButton.setClickable(false);
			holder.saveDownButton.setClickable(false);
		} else if (contact.getState() == 2) {
			holder.saveButton.setVisibility(View.GONE);
			holder.saveDownButton.setVisibility(View.GONE);
			holder.emptySaveDownButton.setVisibility(View.VISIBLE);
			holder.saveButton.setClickable(false);
			holder.saveDownButton.setClickable(false);
			holder.emptySaveDownButton.setClickable(false);
		} else {
			holder.saveButton.setOnClickListener(saveClickListener);
			// The tag hands this row's contact to SaveClickListener; without it onClick would read
			// a stale contact or none.
			holder.saveButton.setTag(contact);
			holder.saveButton.setEnabled(contact.getState() == 0);
		}
		PhoneContact lastContact = null;
		if (position > 0) {
			lastContact = contacts.get(position - 1);
		}

		// section header on the first item and where contact state switches from 1 to 0
		if (position < 1) {
			if (contact.getContactState() == 1) {
				holder.topTitleLayout.setVisibility(View.VISIBLE);
				holder.topTitleView.setText("通讯录好友");
			} else {
				holder.topTitleLayout.setVisibility(View.VISIBLE);
				holder.topTitleView.setText("非通讯录好友");
			}
		} else {
			// Later rows show the non-friends header only at a 1-to-0 boundary, e.g. contact
			// states 1,1,0,0 put headers on rows 0 and 2; otherwise the header is hidden so a
			// recycled row drops an old one.
			if (lastContact != null
					&& lastContact.getContactState() == 1
					&& contact.getContactState() == 0) {
				holder.topTitleLayout.setVisibility(View.VISIBLE);
				holder.topTitleView.setText("非通讯录好友");

			} else {
				holder.topTitleLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only null, "" and exactly one space count as blank; two spaces or a tab do not.
	 */
	public boolean isBlank(String str) {
		if (str == null || str.equals("") || str.equals(" ")) {
			return true;
		}
		return false;
	}

	@NBSInstrumented
	private class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			try {
				// The contact set as tag in bindView; a missing or wrong tag throws here and ends
				// in the failure toast.
				PhoneContact contactTag = (PhoneContact) v.getTag();
				String longNumber = contactTag.getLongNumber();
				int contactState = contactTag.getContactState();
				String shortNumber = contactTag.getShortNumber();

				// For contact state 1, every device phone row whose data1 equals the long number
				// gets the short number inserted under that row's contact and raw contact ids; any
				// other contact state goes through uploadContact instead.
				if (contactState == 1) {
					Cursor cursor = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, "data1=?",
							new String[] { String.valueOf(longNumber) }, null);
					// If no row matches, nothing is inserted, but the contact is still marked
					// state 1 below.
					if (cursor != null && cursor.moveToFirst()) {
						do {
							int contactIdIndex = cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
							int contactId = cursor.getInt(contactIdIndex);
							int rawContactId = cursor
									.getInt(cursor
											.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
							contactTag.setContactId(contactId);
							contactTag.setRawContactId(rawContactId);
							contactTag.setShortNumber(shortNumber);
							contactTag.insertShortNumber(context);
						} while (cursor.moveToNext());
					}
					if (cursor != null) {
						cursor.close();
					}
				} else {
					contactTag.uploadContact(context);
				}
				// Reached only when nothing above threw; state 1 makes the rebind hide the save
				// button and show the saved one.
				contactTag.setState(1);
				notifyDataSetChanged();
				BaseToast.makeText(context, "已添加短号到联系人", 1000).show();
			} catch (Exception e) {
				BaseToast.makeText(context, "保存失败，请重试", 1000).show();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * Caches a row's views so bindView skips repeated lookups; the fields are public so bindView
	 * can read and reassign them.
	 */
	private class ContactViewHolder {
		public ContactViewHolder(TextView nameView, TextView numberView,
				ImageView small1, View saveButton, View saveDownButton,
				View saveDownEmptyButton, LinearLayout infoLayout,
				LinearLayout topInfoLayout, TextView topTitleView) {
			super();
			this.nameView = nameView;
			this.numberView = numberView;
			this.avatarView = small1;
			this.saveButton = saveButton;
			this.saveDownButton = saveDownButton;
			this.emptySaveDownButton = saveDownEmptyButton;
			this.topTitleView = topTitleView;
			this.infoLayout = infoLayout;
			this.topTitleLayout = topInfoLayout;
		}

		public TextView nameView;
		public TextView numberView;
		public ImageView avatarView;
		public View saveButton;
		public View saveDownButton;
		public View emptySaveDownButton;

		public TextView topTitleView;
		public LinearLayout infoLayout;
		public LinearLayout topTitleLayout;
	}
}
