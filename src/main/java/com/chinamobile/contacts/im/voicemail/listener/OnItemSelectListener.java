package com.chinamobile.contacts.im.voicemail.listener;

import android.view.View;

/**
 * Told when a row's selection changes in a list's edit mode.
 */
public interface OnItemSelectListener {
    void onItemSelectChanged(int position, View view);
}
