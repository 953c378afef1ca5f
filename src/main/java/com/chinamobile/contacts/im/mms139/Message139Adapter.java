/*
 * Feeds a list from a cursor of message rows. newView inflates the message_139_list_item layout,
 * and bindView turns the cursor's current row into a MessageRecord through its thread cache. It
 * then hands that record to the row together with the row position and the shared click callback.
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
import com.chinamobile.contacts.im.voicemail.listener.OnViewClickListener;

public class Message139Adapter extends CursorAdapter implements
		AbsListView.RecyclerListener {
	
	LayoutInflater inflater;
	private boolean showCheckBoxes;
	/**
	 * Handed to every row on bind; rows report checkbox changes through it.
	 */
	private OnViewClickListener callback;
	
	public void setCallback(OnViewClickListener callback) {
		this.callback = callback;
	}

	/**
	 * Starts with a null cursor, so the list stays empty until a cursor is swapped in.
	 */
	public Message139Adapter(Context context) {
		super(context, null);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	//getView已经在CursorAdapter中实现了，以从cursor集合中取出Item，最后调用newView()、bindView（）两个方法来设置。
	public void bindView(View view, Context context, Cursor cursor) {
		// Skips any view that is not a Message139ListItem, which keeps the cast below from
		// throwing.
		if (!(view instanceof Message139ListItem)) {
			return;
		}
		((Message139ListItem)view).bind(context, MessageRecord.fromCursor(context, cursor),
				showCheckBoxes, cursor.getPosition(), callback);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.message_139_list_item, null, false);
	}
	
	/**
	 * Message139ListItem.reset has an empty body, so moving a row to the scrap heap changes
	 * nothing.
	 */
	@Override
    public void onMovedToScrapHeap(View view) {
        ((Message139ListItem) view).reset();
    }
}
