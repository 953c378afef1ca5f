/*
 * Feeds SelectPhoneNewDialogItem rows from its own copy of the flattened contact list, passing
 * each row the dialog's regexes and the owning dialog. It disables the checkbox of numbers listed
 * as already selected. Because changeDataSet copies the entries into mListData, changes to the
 * caller's list are not seen until changeDataSet is called again.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;

import java.util.List;

public class SelectPhoneNewDialogAdapter extends BaseAdapter {
    private Context mContext;
    private final ContactList2 mListData = new ContactList2();
    private List<String> mSelectRawIds;
	private SelectPhoneNewDialog mDialog;
    private String mDisableReg = null;
    private String mFilterReg = null;

    public SelectPhoneNewDialogAdapter(Context context, ContactList2 list, List<String> rawIds, SelectPhoneNewDialog dialog) {
        mContext = context;
        mSelectRawIds = rawIds;
        changeDataSet(list);
        mDialog=dialog;
    }

    public void setReg(String disableReg, String filterReg) {
        mDisableReg = disableReg;
        mFilterReg = filterReg;
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData != null ? mListData.get(position) : null;
    }

    public void changeDataSet(ContactList2 list) {
        mListData.clear();
        mListData.addAll(list);
    }

    @Override
    public long getItemId(int position) {
        // Rows split from one contact share its contact id, so the ids are not unique per row.
        return mListData != null ? mListData.get(position).getContactId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = newView(position, parent);
        } else {
            v = convertView;
        }
        bindView(v, position);
        return v;
    }

    private void bindView(View view, int position) {
        try {
            // The cast holds for views made by newView; any exception during binding is printed,
            // and the row keeps whatever it showed before.
            SelectPhoneNewDialogItem itemView = (SelectPhoneNewDialogItem) view;
            itemView.setReg(mDisableReg, mFilterReg);
            itemView.bind(mListData.get(position), position, mDialog);
            itemView.setEnableCheckBox(isEnabledCheckBox(mListData.get(position), position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View newView(int position, ViewGroup parent) {
        SelectPhoneNewDialogItem cv = new SelectPhoneNewDialogItem(mContext);
        return cv;
    }
    
    /*判断checkbox是可以点击*/
    private boolean isEnabledCheckBox(ContactRecord2 contact,int positon)
    {
        if(contact==null)
        {
            return true;
        }
        
        boolean isContain=false;
        try{
            if(mSelectRawIds==null)
            {
                return true;
            }
            
            // The key is the row's number plus "_" plus its list position, and a match disables
            // the checkbox; a null contact or a null key list leaves the box enabled.
            isContain=mSelectRawIds.contains(contact.getPhone() + "_" + positon);
            
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return isContain?false:true;
    }

}
