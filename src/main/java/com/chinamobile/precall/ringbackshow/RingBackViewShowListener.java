/*
 * Declares a no-argument success callback and a no-argument failure callback.
 */
package com.chinamobile.precall.ringbackshow;

public interface RingBackViewShowListener {

    void onSucess();

    void onFailed();

}
