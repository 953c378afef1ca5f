/*
 * A grid of saved call notes loaded from NoteManager once inflation finishes. Tapping a note marks
 * it selected in the adapter and passes its text to a DropDownPopupWindow.ItemSelectListener. Move
 * events are consumed here so dragging does not scroll the grid.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chinamobile.contacts.im.contacts.adapter.NoteGridAdapter;
import com.chinamobile.contacts.im.contacts.cache.RecentEntryList;
import com.chinamobile.contacts.im.contacts.cancel.NoteManager;
import com.chinamobile.contacts.im.contacts.model.CallNote;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SelectNoteGridView extends GridView implements AdapterView.OnItemClickListener {
	private NoteManager dataManager;

	private RecentEntryList items;

	private NoteGridAdapter adapter;

	private DropDownPopupWindow.ItemSelectListener listener;

	public SelectNoteGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initAdapter();
	}

	public void setOnNoteItemClickListener(DropDownPopupWindow.ItemSelectListener listener) {
		this.listener = listener;
	}

	private void initAdapter() {
		adapter = new NoteGridAdapter(getContext());
		setAdapter(adapter);
		dataManager = NoteManager.getInstance(getContext());
		items = dataManager.loadNotes();
		adapter.setContacts(items);
		setOnItemClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_MOVE keeps the event from GridView's own scrolling.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// Without a listener a tap changes nothing, not even the highlighted cell. Positions index
		// the items list loaded in initAdapter, the same list the adapter shows.
		if (listener != null) {
			adapter.setSelectedIndex(position);
			adapter.notifyDataSetChanged();
			listener.onItemSelected(view,
					((CallNote) items.get(position)).getNote());
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
