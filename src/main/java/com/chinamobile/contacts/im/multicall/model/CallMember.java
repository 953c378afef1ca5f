package com.chinamobile.contacts.im.multicall.model;

import android.graphics.Bitmap;

/**
 * A member of a multi-party call as the pickers hand it to the call screen and the grid shows it.
 * type 0 is a member and 1 the "add" tile; sourceType tells where it was picked ("0" local
 * contact, "1" enterprise directory, "2" typed number); status is the member's call state
 * (101 calling, 102 talking, 103 hung up, 104 failed, -100 removed); speakState is "Speak" while
 * the member may talk.
 */
public class CallMember {
    public String phoneNumber;
    public String name;
    public int contactId;
    public String lookupKey;
    public String subRawId;
    public String key;
    public int type;
    public String sourceType;
    public int status;
    public Bitmap avatar;
    public String speakState;
}
