package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.net.Uri;

/**
 * The SIM picker that ApplicationUtils.placeCall shows on dual-SIM phones: the dual-SIM dialog,
 * telling the caller once a call went out through either slot.
 */
public class SimSelectDialog extends DualSimCallDialog {

    public interface CallListener {
        void onCallPlaced();
    }

    public SimSelectDialog(Context context, String number, final CallListener listener) {
        super(context, number, new DualSimCallListener() {
            @Override
            public void onCallWithSlot1() {
                if (listener != null) {
                    listener.onCallPlaced();
                }
            }

            @Override
            public void onCallWithSlot2() {
                if (listener != null) {
                    listener.onCallPlaced();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public SimSelectDialog(Context context, Uri uri) {
        super(context, uri.getSchemeSpecificPart());
    }
}
