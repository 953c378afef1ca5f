package com.chinamobile.contacts.im.call.model;

import com.chinamobile.contacts.im.call.log.ChoiceItem;

/**
 * A caller mark as the caller-mark cache hands it to its listeners, keyed by number.
 */
public class CallerInfo extends ChoiceItem {

    public CallerInfo(String tag, int id, String label) {
        super(tag, id, label);
    }
}
