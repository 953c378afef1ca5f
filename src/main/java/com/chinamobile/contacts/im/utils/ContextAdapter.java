/*
 * Turns an array of titles into context-menu rows, each inflated from one layout that holds a
 * title and an optional icon. The constructors set the optional inputs: an icon TypedArray indexed
 * by position, a flag that hides the icon column, or a map from title to item id. getView reuses
 * rows through a ViewHolder kept in the view's tag, and getItemId either maps the row's title or
 * falls back to its position.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.Map;

public class ContextAdapter extends BaseAdapter {

    private TypedArray mTypedArrayIcons;
    private String[] mTitles;
    private Context mContext;
    private Map<String, Integer> mIdsMap;
    /**
     * Starts true, so the icon column stays hidden unless false comes in through the third
     * constructor or setNoIcon.
     */
    private boolean hasNOIcon = true;
    
    public ContextAdapter(Context context,String []titles,TypedArray typedArrayIcons) {        
        mContext = context;
        mTypedArrayIcons = typedArrayIcons;
        mTitles = titles;
    }

    public ContextAdapter(Context context,String []titles) {        
        mContext = context;
        mTitles = titles;
    }
    
    public ContextAdapter(Context context, String[] titles, boolean noIcon) {
        mContext = context;
        mTitles = titles;
        hasNOIcon = noIcon;
    }

    public ContextAdapter(Context context, String[] titles, Map<String, Integer> ids) {
        mContext = context;
        mTitles = titles;
        mIdsMap = ids;
    }
    
    public int getCount() {
        return mTitles.length;
    }

    public String getItem(int position) {
        return mTitles[position];
    }

    public long getItemId(int position) {
        // The id is looked up by the row's title text, so two rows with the same title share one
        // id.
        if (mIdsMap != null)
            return mIdsMap.get(mTitles[position]);
        return position;
    }
    
    private class ViewHolder {
        TextView title;
        ImageView icon;
    }    
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.context_menu_list_item, null);
            // The flag is read only when a row is first inflated, so setNoIcon changes only rows
            // built after the call; a recycled row keeps the layout it had.
            if (hasNOIcon) {
            	convertView.findViewById(R.id.context_menu_item_layout).setBackgroundResource(R.drawable.context_menu_no_icon_item_bg_state);
            	convertView.findViewById(R.id.icon_layout).setVisibility(View.GONE);
            }
            holder.title = (TextView)convertView.findViewById(R.id.context_menu_title);
            holder.icon = (ImageView)convertView.findViewById(R.id.context_menu_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        holder.title.setText(getItem(position));
        holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
        // Icons are fetched by row position, so the TypedArray has to line up with the titles
        // array.
        if(mTypedArrayIcons != null){
            holder.icon.setBackgroundDrawable(mTypedArrayIcons.getDrawable(position));
        }
        return convertView;
    }

	public void setNoIcon(boolean noIcon) {		
		hasNOIcon = noIcon;
	}
}
