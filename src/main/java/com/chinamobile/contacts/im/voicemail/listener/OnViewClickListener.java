package com.chinamobile.contacts.im.voicemail.listener;

import android.view.View;

/**
 * Callback for a click on a child view inside a list row. It passes the row position along with
 * the view.
 */
public interface OnViewClickListener {

    /**
     * call this method,on view is clicked
     * 
     * @param position
     * @param view
     */
    void onViewClick(int position, View view);

}
