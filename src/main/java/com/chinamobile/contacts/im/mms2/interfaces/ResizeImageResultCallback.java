/*
 * Delivers a PduPart result plus a boolean append flag to implementers.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

import com.google.android.mms.pdu.PduPart;

public interface ResizeImageResultCallback {
    void onResizeResult(PduPart part, boolean append);
}
