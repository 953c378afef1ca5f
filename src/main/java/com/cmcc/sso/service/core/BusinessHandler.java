/*
 * Runs BusinessThread operations on the looper it was built with, choosing by message code. Code 1
 * logs in through the channel named by obj, code 2 initialises the thread, and code 3 initialises
 * it and then opens a dialog. Any other code is ignored.
 */
package com.cmcc.sso.service.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.sso.auth.AuthRequestData;

final class BusinessHandler extends Handler
{
    private BusinessThread thread;

    BusinessHandler(BusinessThread businessthread, Looper looper)
    {
        super(looper);
        thread = businessthread;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            default:
                return;

            case 1:
                // obj is turned into the channel name with toString, so it must not be null for
                // code 1.
                thread.loginByChannel(msg.obj.toString());
                return;

            case 2:
                thread.init();
                return;

            case 3:
                break;
        }
        // For code 3, obj must be an AuthRequestData; its page (login with an error, SIM choice) is shown.
        AuthRequestData authrequestdata = (AuthRequestData)msg.obj;
        // init runs first, exactly as for code 2, before the dialog receives the request's extras
        // and IPC callback.
        thread.init();
        thread.showCommandDialog(authrequestdata.getExtras(), authrequestdata.getIpcCallback());
        return;
    }
}
