/*
 * Holds the recipient contacts in one list that the adapter owns, and serves it to a grid. Each
 * item view is inflated from recipient_list_item and bound to the contact at its position.
 * initDataList replaces the whole list, while add and remove change it by number. Each change
 * calls notifyDataSetChanged and then the RecipientChangeListener, if set, with the list itself.
 * Items are served only once initDataList has marked the data valid; add and remove do nothing
 * before then.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.data.ContactList;

import java.util.Iterator;

public class RecipientListAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener {
	/**
	 * Never replaced: initDataList copies into it, so anyone holding this list sees later changes.
	 */
	private final ContactList mContactList = new ContactList();
	/**
	 * False until initDataList runs; while false, getCount reports zero items.
	 */
	private boolean mDataValid;
	protected LayoutInflater mInflater;
	private Context mContext;
	private RecipientChangeListener listener = null;

	public RecipientListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindView(View view, int pos) {
		if (view instanceof RecipientListItem) {
			RecipientListItem recipient = (RecipientListItem) view;
			CachedContact c = mContactList.get(pos);
			recipient.bind(c);
		}
	}

	private void invokeListener(ContactList list) {
		notifyDataSetChanged();
		if (listener != null) {
			listener.RecipientChanged(list);
		}
	}

	private View newView(int pos, ViewGroup parent) {
		return mInflater.inflate(R.layout.recipient_list_item, parent, false);
	}

	/**
	 * Duplicates are not checked, so adding the same number twice shows it twice.
	 */
	protected void add(String number) {
		if (mDataValid) {
			CachedContact c = CachedContact.getContact(number);
			mContactList.add(c);
			invokeListener(mContactList);
		}
	}

	@Override
	public int getCount() {
		if (mDataValid && mContactList != null) {
			return mContactList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mDataValid && mContactList != null) {
			return mContactList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		if (mDataValid && mContactList != null) {
			return position;
		} else {
			return 0;
		}
	}

	protected ContactList getRecipints() {
		return mContactList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!mDataValid) {
			throw new IllegalStateException(
					"this should only be called when the data is valid");
		}

		// A recycled view is rebound in place; a new view is inflated only when none is passed in.
		if (convertView == null) {
			convertView = newView(position, parent);
		}
		bindView(convertView, position);
		return convertView;
	}

	public void initDataList(ContactList list) {
		mContactList.clear();
		mContactList.addAll(list);
		mDataValid = mContactList != null;
		if (mDataValid) {
			invokeListener(mContactList);
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Stops the scrapped item from receiving contact updates while it is off screen.
		RecipientListItem recipient = (RecipientListItem) view;
		recipient.unbind();
	}

	protected void remove(String number) {
		if (mDataValid) {
			Iterator<CachedContact> it = mContactList.iterator();
			while (it.hasNext()) {
				CachedContact c = it.next();
				// Every contact with an equal number is removed, not just the first. The
				// iterator's own remove keeps the loop valid while the list shrinks.
				if (c.getNumber().equals(number)) {
					it.remove();
				}
			}
			// The listener is called even when no number matched.
			invokeListener(mContactList);
		}
	}

	public void setRecipientChangeListener(RecipientChangeListener l) {
		listener = l;
	}

	/**
	 * Receives the full current list after each change.
	 */
	public interface RecipientChangeListener {
		public void RecipientChanged(ContactList list);
	}

}
