/*
 * Background thread that restarts log collection while holding the core's wake lock. It ensures
 * the directories exist, parses the process list and passes it to killLogcat. It then calls
 * startCollecting and, one second later, updateSizeMonitor.
 */
package com.cmcc.sso.service.core;

import android.util.Log;

import com.cmcc.sso.utils.SsoLog;

import java.util.List;

// Referenced classes of package com.cmcc.sso.service.core:
//            LogServiceCore

final class LogCollectorThread extends Thread
{

    private LogServiceCore core;

    public LogCollectorThread(LogServiceCore logservicecore)
    {
        super("LogCollectorThread");
        core = logservicecore;
        SsoLog.info("LogCollectorThread is create");
    }

    @Override
    public final void run()
    {
        try
        {
            core.wakeLock.acquire();
            core.ensureDirs();
            Object obj = core.listProcesses();
            obj = LogServiceCore.parseProcessInfo(core, ((List) (obj)));
            LogServiceCore.killLogcat(core, ((List) (obj)));
            core.startCollecting();
            // The size monitor is updated only after a one-second pause following startCollecting.
            Thread.sleep(1000L);
            core.updateSizeMonitor();
            return;
        }
        catch (Exception exception)
        {
            // Any failure is printed and also written through the core's writeLine, which ends the
            // run.
            exception.printStackTrace();
            core.writeLine(Log.getStackTraceString(exception));
        }
        finally
        {
            // The lock is released only if it is still held, on both the normal return and the
            // exception path.
            if (core.wakeLock.isHeld())
            {
                core.wakeLock.release();
            }
        }
    }
}
