/*
 * Adapter that lists message rows from a cursor. It starts with a null cursor, so it shows nothing
 * until a cursor is supplied. newView inflates message_139_list_item, and bindView builds a
 * MessageRecord from the current row and passes it, with the row position, to
 * Message139ListItem.bind. As a recycler listener, it resets each item view moved to the scrap
 * heap.
 */
package com.chinamobile.contacts.im.mms139;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

import com.chinamobile.contacts.im.R;

public class Message139ListAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

	LayoutInflater mInflater;

	public Message139ListAdapter(Context context) {
		super(context, null);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Any other view type is left unbound.
		if (view instanceof Message139ListItem) {

			((Message139ListItem) view).bind(context,
					MessageRecord.fromCursor(context, cursor), false, cursor.getPosition(), null);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		return mInflater.inflate(R.layout.message_139_list_item, null, false);
	}

	@Override
	public void onMovedToScrapHeap(View view) {

		Message139ListItem item = (Message139ListItem) view;
		item.reset();

	}

}
