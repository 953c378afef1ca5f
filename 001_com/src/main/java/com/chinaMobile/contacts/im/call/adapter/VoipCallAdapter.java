package com.chinamobile.contacts.im.call.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.chinamobile.contacts.im.prefs.CallPrefs;

/**
 * The VoIP prefixes stored in the call settings, one row each, for VoipCallDialog: the dialog
 * dials the chosen row's text followed by the number.
 */
public class VoipCallAdapter extends ArrayAdapter<String> {

    public VoipCallAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, CallPrefs.getVoipPhoneNumbers(context));
    }
}
