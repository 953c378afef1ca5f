/*
 * A popup list that remembers the anchor view it was last dropped from. On an item click it
 * reports that anchor and the clicked adapter item, read as a String, to the listener, then closes
 * itself.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.chinamobile.contacts.im.contacts.adapter.NotePopAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class DropDownPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private View anchorView;

	private NotePopAdapter adapter;

	private ItemSelectListener listener;

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// Remembered so that onItemClick can tell the listener which anchor opened the list.
		anchorView = anchor;
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (listener != null) {
			listener.onItemSelected(anchorView,
					(String) adapter.getItem(position));
		}
		// Dismisses after every click, even when no listener is set.
		dismiss();
		NBSEventTraceEngine.onItemClickExit();
	}

	public interface ItemSelectListener {
		public void onItemSelected(View anchorView, String text);
	}

}
