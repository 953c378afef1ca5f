package com.chinamobile.contacts.im.call.adapter;

import android.content.Context;

import com.chinamobile.contacts.im.call.calllog.CallLogAdapter;

import java.util.List;

/**
 * The call-log detail list as the contact's call-log screen uses it: its items are the calls,
 * and in edit mode each row shows the indicator that tapping it deletes the call.
 */
public class CallLogAdapter2 extends CallLogAdapter {

    public CallLogAdapter2(Context context) {
        super(context);
    }

    public List<?> getItems() {
        return getData();
    }

    public void setItems(List<?> items) {
        setData(items);
    }

    public void setEditable(boolean editable) {
        setShowIndication(editable);
        notifyDataSetChanged();
    }
}
