/*
 * Holds a notification id together with its text and the Intent to open; all three are set once in
 * the constructor and only read afterwards.
 */
package com.chinamobile.contacts.im.manager;

import android.content.Intent;

public class NotificationPayload {
    private int id;
    private String text;
    private Intent intent;

    public NotificationPayload(int id, String text, Intent intent) {
        this.id = id;
        this.text = text;
        this.intent = intent;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Intent getIntent() {
        return intent;
    }
}
