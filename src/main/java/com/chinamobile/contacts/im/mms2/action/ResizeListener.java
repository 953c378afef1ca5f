package com.chinamobile.contacts.im.mms2.action;

import com.google.android.mms.pdu.PduPart;

/**
 * Receives the result of resizing a part
 *
 */
public interface ResizeListener {
    /**
     * append tells whether the resized part is added or replaces an existing part.
     */
    void onResizeResult(PduPart part, boolean append);

}
