/*
 * Feeds a grid of call-note items from a RecentEntryList. getCount and getItem read the list given
 * to setContacts, and the grid stays empty until then. getView reuses or inflates a note_item
 * view, then binds it through SelectNoteGridItem together with the current selected index. Each
 * newly inflated item also records its text height once, after its first layout.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.RecentEntryList;
import com.chinamobile.contacts.im.contacts.model.CallNote;
import com.chinamobile.contacts.im.contacts.view.SelectNoteGridItem;

public class NoteGridAdapter extends BaseAdapter {

    /**
     * Null until setContacts; getCount, getItem and getItemId check it and act as an empty grid
     * while it is null.
     */
    private RecentEntryList contacts;
    private LayoutInflater inflater;
    private int noteHeight = 0;
    /**
     * -1 means no item is selected. The value is passed as is to every bound item, and changing it
     * does not refresh the grid the way setContacts does.
     */
    private int selectedIndex = -1;
    
    public NoteGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        if (contacts != null) {
            return contacts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (contacts != null) {
            return contacts.get(position);
        }
        return null;
    }


    @Override
    public long getItemId(int position) {
        if (contacts == null || contacts.get(position) == null) {
            return 0;
        }
        // The id is the note's hashCode; a missing list or a null entry gives 0.
        return ((CallNote) contacts.get(position)).hashCode();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled views are reused as they are, so createItemView, and the layout listener it
        // adds, runs only once for each inflated view.
        if (view == null) {
            view = createItemView(position, parent);
        }
        bindItem(view, position);
        return view;
    }

    private void bindItem(View view, int position) {
        // Views that are not SelectNoteGridItem are left unbound; the cast expects every list
        // entry to be a CallNote.
        if (view instanceof SelectNoteGridItem) {
        	
            ((SelectNoteGridItem) view).bind((CallNote) contacts.get(position), position, selectedIndex);
        }
    }

    private View createItemView(int position, ViewGroup parent) {
        View view = inflater.inflate(R.layout.note_item, parent, false);
        final TextView textView =((TextView) view.findViewById(R.id.text));

        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes it fire only once per view. The height is
				// stored for the whole adapter, so the item laid out last sets it.
				textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				noteHeight = textView.getHeight();
			}
		});
        return view;
    }

    public void setContacts(RecentEntryList contacts) {
        this.contacts = contacts;
        // Makes the grid query the count and views again against the new list.
        this.notifyDataSetChanged();
    }
    
    public void setSelectedIndex(int position){
        selectedIndex = position;
    }
}
