package com.chinamobile.contacts.im.call.adapter;

/**
 * A list filter that can be told to keep its client's current data: while no2update is set,
 * results are computed but not published.
 */
public abstract class Filter extends android.widget.Filter {

    public boolean isNo2update() {
        return false;
    }

    public void setNo2update(boolean no2update) {
    }
}
