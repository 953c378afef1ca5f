/*
 * Lists past multi-party call members, each row showing a name and a contact photo, with a holder
 * kept in the row's tag so recycled rows skip the view lookups. The list passed in is kept by
 * reference, not copied.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.multicall.model.MemberInfo;

import java.util.List;

/**
 * 多方通话历史记录
 */
public class MultCallLogAdapter extends BaseAdapter{
    private List<MemberInfo> logs;
    private LayoutInflater inflater;
    
    public MultCallLogAdapter(Context context, List<MemberInfo> logs){
        this.logs = logs;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (logs != null) return logs.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (logs != null) return logs.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultCallLogHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params in the layout file are not
            // applied and the list view supplies its own.
            convertView = inflater.inflate(R.layout.multi_call_log_item, null);
            holder = new MultCallLogHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.call_image);
            // The layout's own image is saved before any photo replaces it, so a recycled row can
            // be restored to it.
            holder.defaultIcon = holder.iconView.getDrawable();
            holder.nameView = (TextView) convertView.findViewById(R.id.call_name);
            convertView.setTag(holder);
        } else {
            holder = (MultCallLogHolder) convertView.getTag();
        }
        
        MemberInfo memberInfo = logs.get(position);
        if (memberInfo != null) {
        	// The subtitle is shown when present; a null or empty subtitle falls back to the
        	// summary.
        	if (TextUtils.isEmpty(memberInfo.getSubtitle()))
        		holder.nameView.setText(memberInfo.getSummary());
        	else 
        		holder.nameView.setText(memberInfo.getSubtitle());
        	// The value of getCount is passed as the photo lookup key; when no photo comes back
        	// the icon is restored to the layout's original image.
        	Bitmap photo = ContactAccessor.getInstance().loadContactPhoto(memberInfo.getCount(), false, true, true);
        	if (photo != null)
        		holder.iconView.setImageBitmap(photo);
        	else
        		holder.iconView.setImageDrawable(holder.defaultIcon);
        }
        
        return convertView;
    }
    
    /**
     * Caches one row's views and its original icon; one is created per inflated row.
     */
    class MultCallLogHolder {
        ImageView iconView;
        Drawable defaultIcon;
        TextView nameView;
    }
}
