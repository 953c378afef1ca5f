package com.evledex.scanlib.interfaces.listener;

import android.app.Activity;
import android.graphics.Bitmap;

/** The host app's part in sharing a created vCard QR code. */
public interface CreateVCardListener {
    /** @return true when the app shared the code itself, else the system share sheet opens */
    boolean onShareMenuClick(Activity activity, Bitmap bitmap);
}
