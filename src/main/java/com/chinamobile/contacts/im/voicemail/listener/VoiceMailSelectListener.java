package com.chinamobile.contacts.im.voicemail.listener;

import android.view.View;

/**
 * Told when a voicemail row is checked or unchecked in the inbox's edit mode.
 */
public interface VoiceMailSelectListener {
    void onItemSelected(int position, View view);
}
