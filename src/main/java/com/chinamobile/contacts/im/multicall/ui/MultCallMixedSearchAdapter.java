/*
 * Feeds a search list that mixes local contacts with enterprise directory entries, each held as a
 * ContactRecord2 whose contact type picks the row kind: 0 for a local contact, -1 for an
 * enterprise entry carried in its extra. getItemViewType maps that type to an index into parallel
 * type and layout lists, newView inflates the matching layout, and bindView fills the row by its
 * view class. Enterprise rows show a top title only on the first enterprise record after other
 * ones, as isSectionHeader finds. setContacts replaces the list and redraws; setKeyword only
 * stores the keyword.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.multicall.view.MultCallEnterpriseContactItem;
import com.chinamobile.contacts.im.multicall.view.MultCallLocContactListItem;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 多方通话---搜索列表
 */
public class MultCallMixedSearchAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener {
	protected final LayoutInflater inflater;
	protected Context context;

	protected ContactList2 contacts;

	private List<Integer> viewTypes;
	private List<Integer> layoutIds;

	private String keyword;
	/**
	 * Only ever switches the row checkbox to clickable; false leaves it as the layout set it.
	 */
	protected boolean checkClickable = false;
	/**
	 * Holds the checkbox of the most recently bound local row, overwritten on each bind.
	 */
	protected CheckBox checkBox;

	// 服务器端模糊加本地联系人
	private ArrayList<ContactEntry> selectedEnterprise = new ArrayList<ContactEntry>();
	/**
	 * Like the list above, starts empty, and the same object is handed to every enterprise row's
	 * bind.
	 */
	private ArrayList<ContactEntry> unselectedEnterprise = new ArrayList<ContactEntry>();
	private boolean compactCheck;// 为 true 时去掉勾选框布局的右边距

	/**
	 * Constructor.
	 */
	public MultCallMixedSearchAdapter(Context context, String keyword) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.keyword = keyword;
		viewTypes = new ArrayList<Integer>();
		layoutIds = new ArrayList<Integer>();

		viewTypes.add(Integer.valueOf(0)); // 本地联系人
		layoutIds.add(R.layout.multcallloc_contact_list_item);

		viewTypes.add(Integer.valueOf(-1)); // 企业通讯录联系人
		layoutIds.add(R.layout.multcall_enterprise_main_contact_item);

	}

	/**
	 * Sets the contact list.
	 */
	public void setContacts(ContactList2 contacts) {
		this.assignContacts(contacts);
		this.notifyDataSetChanged();
	}

	public void setKeyword(String keyword) {
		// Does not notify the list, so rows already on screen keep the old keyword until they are
		// bound again.
		this.keyword = keyword;
	}

	private void assignContacts(ContactList2 contacts) {
		this.contacts = contacts;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		if (this.contacts != null) {
			return this.contacts.size();
		} else {
			return 0;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		if (this.contacts != null && position < this.contacts.size()) {
			return this.contacts.get(position);
		} else {
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		try {
			ContactRecord2 record = null;
			if (this.contacts != null && this.contacts.size() > position
					&& (record = contacts.get(position)) != null) {
				// The index of the contact type in viewTypes is the row type: type 0 gives 0, type
				// -1 gives 1, and any other type, a null record or an out-of-range position gives
				// -1, which falls back to 0 below.
				type = viewTypes.indexOf(record.getContactType());
			} else {
				type = -1;
			}

			if (type == -1) {
				type = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Returns the number of types of Views that will be created by
	 * {@link #getView}. Each type represents a set of views that can be
	 * converted in {@link #getView}. If the adapter always returns the same
	 * type of View for all items, this method should return 1.
	 * <p>
	 * This method will only be called when when the adapter is set on the
	 * {@link AdapterView}.
	 * </p>
	 * 
	 * @return The number of types Views that will be created by this adapter
	 */
	@Override
	public int getViewTypeCount() {
		// Two with the constructor's lists, one per row kind.
		return viewTypes.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = newView(position, parent);
		}
		bindView(convertView, position);

		return convertView;
	}

	public void bindView(View view, int position) {
		try {
			if (view instanceof MultCallLocContactListItem) {
				MultCallLocContactListItem elv = (MultCallLocContactListItem) view;
				elv.setSearchType(true);
				ContactRecord2 elr = this.contacts.get(position);
				ContactRecord2 previous = position > 0 ? this.contacts
						.get(position - 1) : null;
				int nSize = this.contacts.size() - 1;
				// Next is null for the last row: with 4 records nSize is 3, so only position 3
				// gets none.
				ContactRecord2 next = position >= 0 && position < nSize ? this.contacts
						.get(position + 1) : null;
				elv.bind(elr, position, previous, next, keyword);
				checkBox = (CheckBox) elv.findViewById(R.id.contact_check);
				if (checkClickable)
					checkBox.setClickable(true);
				if (compactCheck) {
					LinearLayout checkLayout = (LinearLayout) (elv
							.findViewById(R.id.contact_item_checkbox_layout));
					// New params replace whatever the layout gave the checkbox container, keeping
					// only wrap-content size with no right margin.
					LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					param1.rightMargin = 0;
					checkLayout.setLayoutParams(param1);
				}
			} // 服务器搜索企业通讯录适配ContactEntry
			else if (view instanceof MultCallEnterpriseContactItem) {
				MultCallEnterpriseContactItem elv = (MultCallEnterpriseContactItem) view;
				// The title is hidden first so a recycled row that was a header does not keep
				// showing it.
				elv.setDisplayTopTitle(View.GONE);
				if (contacts.get(position).getExtra() != null) {
					ContactEntry elr = (ContactEntry) contacts.get(position)
							.getExtra();
					if (isSectionHeader(position)) {
						elv.setDisplayTopTitle(View.VISIBLE);
					}
					// Entries without a structured name are not bound.
					if (elr.getContactData().getStructuredName() != null) {
						elv.bind(elr, position, false, selectedEnterprise,
								unselectedEnterprise, true);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.info("gyptest",
					"MultCallSearchAdapter bindView e:" + e.getMessage());
		}
	}

	public View newView(int position, ViewGroup parent) {
		int nType = getItemViewType(position);
		// The layout index equals the row type, so type 1 inflates the enterprise layout.
		int nLayoutId = layoutIds.get(nType);
		View view = inflater.inflate(nLayoutId, parent, false);
		return view;
	}

	public boolean isSectionHeader(int index) {
		// The first row is a header only if it is an enterprise entry.
		if (index == 0) {
			return contacts.get(index).getContactType() == -1;
		}
		if (index > 0) {
			ContactRecord2 previous = contacts.get(index - 1);
			ContactRecord2 current = contacts.get(index);

			// A header marks the switch from a non-enterprise to an enterprise record; for types
			// 0, 0, -1, -1 only index 2 qualifies.
			if (previous.getContactType() != -1
					&& current.getContactType() == -1) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public void onMovedToScrapHeap(View view) {
		// Enterprise rows are also recycled here; only a scrapped
		// MultCallLocContactListItem is reset.
		if (view instanceof MultCallLocContactListItem) {
			MultCallLocContactListItem item = (MultCallLocContactListItem) view;
			item.reset();
		}
	}
}
