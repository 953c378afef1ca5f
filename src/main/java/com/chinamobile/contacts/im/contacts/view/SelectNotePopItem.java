package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

/**
 * One row of the note drop-down list (layout note_list_item): the note's text.
 */
public class SelectNotePopItem extends LinearLayout {

	public SelectNotePopItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(String note, int position) {
		((TextView) findViewById(R.id.text)).setText(note);
	}
}
