/*
 * Supplies note strings to a list view. getCount and getItem read the notes list and treat a null
 * list as empty. getView reuses a recycled row or inflates note_list_item, then passes the note
 * and its position to the row when it is a SelectNotePopItem.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.view.SelectNotePopItem;

import java.util.ArrayList;

/**
 * inflater is obtained from the parent's context when createItemView creates the first item.
 */
public class NotePopAdapter extends BaseAdapter{
    
    private ArrayList<String> notes;
    private LayoutInflater inflater;
    
    @Override
    public int getCount(){
        if(notes != null){
            return notes.size();
        }
        return 0;
    }
    
    @Override
    public Object getItem(int position){
        if(notes != null){
            return notes.get(position);
        }
        return null;
    }
    
    @Override
    public long getItemId(int position){
        if(notes == null || notes.get(position) == null){
            return 0;
        }
        // The note string's hashCode serves as item id; equal notes share an id.
        return notes.get(position).hashCode();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        // A recycled row is rebound with this position's note, which overwrites the content from
        // its previous position.
        View view = convertView;
        if(view == null){
            view = createItemView(position, parent);
        }
        bindItem(view, position);
        return view;
    }
    
    private void bindItem(View view, int position){
        // Rows of any other view type are returned unbound and keep the inflated layout's default
        // content.
        if(view instanceof SelectNotePopItem){
            ((SelectNotePopItem)view).bind(notes.get(position),position);
        }
    }
    
    private View createItemView(int position, ViewGroup parent){
        if(inflater == null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Passing false applies the parent's layout params without attaching the row, since the
        // list view adds the row itself.
        View view = inflater.inflate(R.layout.note_list_item, parent, false);
        return view;
    }
}
