/*
 * Callback contract for reporting progress as a current value against a maximum.
 */
package com.chinamobile.contacts.im.contacts.cancel;

public interface ProgressListener {

    public void process(int maxValue, int progress);

}
