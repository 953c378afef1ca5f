/*
 * Adapts a list of reply-text strings to a list view, reusing RespondSmsListItemView rows and
 * binding each string with its position; the layout id given at construction is handed to every
 * new row.
 */
package com.chinamobile.contacts.im.call;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.setting.view.RespondSmsListItemView;

import java.util.List;

/**
 * 快速回复短信列表适配器
 *
 */
public class RespondSmsListAdapter extends BaseAdapter
{
    private int mLayout;
    private Context mContext;
    private List<String> mSmsList;
    
    /**
     * The list is held by reference, not copied, so later changes to the caller's list show up the
     * next time the view asks for the count or a row.
     */
    public RespondSmsListAdapter(Context context, List<String> smslist, int layout){
        mContext = context;
        mSmsList = smslist;
        mLayout = layout;
    }
    
    @Override
    public int getCount() {
        return mSmsList.size();
    }

    @Override
    public Object getItem(int position){
        return mSmsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RespondSmsListItemView itemView = null;
        // A recycled view is cast straight to RespondSmsListItemView, so this adapter must only
        // receive rows it built itself.
        if (convertView == null) {
            itemView = new RespondSmsListItemView(mContext, parent, mLayout);
        } else {
            itemView = (RespondSmsListItemView) convertView;
        }
        itemView.bindView(mSmsList.get(position), position);
        return itemView;
    }

}
