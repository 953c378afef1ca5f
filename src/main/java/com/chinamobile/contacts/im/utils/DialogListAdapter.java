/*
 * Shows a list of string maps as dialog rows, where the keys array says which map entries fill the
 * phone, location and remark fields, in that order. getView inflates or recycles a row and stores
 * its ViewHolder in the shared holder field, and initControls then fills that holder from the
 * row's map, so the two must run back to back. setMainPhone marks the row whose phone text equals
 * the given number, but only while marking is switched on.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.HashMap;
import java.util.List;

/**
 * 自定义匹配Adapter
 *
 */
public class DialogListAdapter extends BaseAdapter{
    
    private Context mContext;
    
    private List<HashMap<String, String>> mDataList;
    /**
     * Set by getView just before initControls reads it, so it only ever holds the row being bound.
     */
    private ViewHolder holder;
    private String[] mKeys;
    
    private String mMainNumber;
    private boolean isMark;
    
    public DialogListAdapter(Context context,
            List<HashMap<String, String>> data, String[] keys) {
        mContext = context;
        mDataList = data;
        // The keys are copied, so later changes to the caller's array don't change which entries
        // are shown.
        mKeys = new String[keys.length];
        System.arraycopy(keys, 0, mKeys, 0, keys.length);
    }
    
    public int getCount() {
        return mDataList.size();
    }

    public HashMap<String, String> getItem(int position) {
        return mDataList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports the same id, 1.
        return 1;
    }
    
    private class ViewHolder {                
        TextView tvPhoneNumber;
        TextView tvLocation;
        TextView tvRemark;
        View phone_mark;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.dialog_list_item, null);
            holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.phonenumber);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.location);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.remark);
            holder.phone_mark = convertView.findViewById(R.id.phone_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        initControls(position);
        return convertView;
    }

    public void setMainPhone(String phone, boolean isMark) {
        this.mMainNumber = phone;
        this.isMark = isMark;
    }
    
    private void initControls(int position) {
        HashMap<String, String> data = mDataList.get(position);
        // A field is filled only when enough keys were given: one key fills the phone, two add the
        // location and three add the remark. With keys {"num","loc"} the remark view is not
        // touched and keeps whatever it showed when inflated or last recycled.
        if(mKeys.length >= 1){
            String phoneStr = data.get(mKeys[0]);
            holder.tvPhoneNumber.setText(phoneStr);
            if (phoneStr.equals(mMainNumber) && isMark) {
                holder.phone_mark.setVisibility(View.VISIBLE);
            } else {
                holder.phone_mark.setVisibility(View.GONE);
            }
        }
        if(mKeys.length >= 2){
            String nameStr = data.get(mKeys[1]);            
            holder.tvLocation.setText(nameStr);            
        }
        if(mKeys.length >= 3){
            String remarkStr = data.get(mKeys[2]);
            // An empty or missing remark hides the remark view, so a recycled row doesn't show an
            // older remark.
            if (!TextUtils.isEmpty(remarkStr)){
                holder.tvRemark.setText(remarkStr);                
                holder.tvRemark.setVisibility(View.VISIBLE);
            }else {                
                holder.tvRemark.setVisibility(View.GONE);
            }
        }        
    }

}
