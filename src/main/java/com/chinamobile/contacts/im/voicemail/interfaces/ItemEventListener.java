/*
 * Callback for reporting which voicemail list item was selected.
 */
package com.chinamobile.contacts.im.voicemail.interfaces;

import android.view.View;

public interface ItemEventListener {
    public void onVoiceMailItemSelected(int position, View view);
}
