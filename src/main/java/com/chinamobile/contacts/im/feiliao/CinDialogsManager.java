/*
 * Keeps one CinDialog per Long key. A missing key gets a new dialog with its own
 * CinEvent4DialogEx, and later lookups with that key return the same dialog from the HashMap.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;

import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinDialogManager;

import java.util.HashMap;

//会话管理
public class CinDialogsManager extends CinDialogManager<CinDialog> {
    HashMap<Long, CinDialog> _hash = new HashMap<Long, CinDialog>();
    private Context mContext;

    public CinDialogsManager(Context c) {
        mContext = c;
    }

    @Override
    public CinDialog get(Long arg0) {
        CinDialog dialog = _hash.get(arg0);
        if (dialog == null) {
            CinEvent4DialogEx event = new CinEvent4DialogEx(mContext);
            dialog = new CinDialog(arg0, event);
            _hash.put(arg0, dialog);
            // The event is linked back after the dialog exists, since the dialog is built with the
            // event.
            event.setCinDialog(dialog);
        }
        return dialog;
    }
}
