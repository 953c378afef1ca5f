package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CallNote;
import com.chinamobile.contacts.im.contacts.model.CustomNote;

/**
 * One cell of a note grid (layout note_item): the note's text, selected when it is the chosen
 * note.
 */
public class SelectNoteGridItem extends LinearLayout {

	public SelectNoteGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(CallNote note, int position, int selectedIndex) {
		((TextView) findViewById(R.id.text)).setText(note.getNote());
		setSelected(position == selectedIndex);
	}

	public void bind(CustomNote note, int position) {
		((TextView) findViewById(R.id.text)).setText(note.getNote());
	}
}
