/*
 * Broadcast receiver for LogServiceCore. The switch action starts a new LogCollectorThread, and
 * the monitor action runs checkLogSize on the calling thread. Any other action is ignored.
 */
package com.cmcc.sso.service.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Referenced classes of package com.cmcc.sso.service.core:
//            LogServiceCore, LogCollectorThread

final class LogActionReceiver extends BroadcastReceiver
{

    private LogServiceCore core;

    LogActionReceiver(LogServiceCore logservicecore)
    {
        core = logservicecore;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // The stored action constants are the receivers of equals, so a null intent action matches
        // neither branch.
        if (LogServiceCore.switchAction.equals(s))
            (new LogCollectorThread(core)).start();
        else
        if (LogServiceCore.monitorAction.equals(s))
            LogServiceCore.checkLogSize(core);
    }
}
