/*
 * Wraps BusinessThread.checkNewVersion in a Runnable so the version check can be posted to another
 * thread; it holds no state of its own.
 */
package com.cmcc.sso.service.core;

// Referenced classes of package com.cmcc.sso.service.core:
//            BusinessThread

final class BusinessTaskRunnable
    implements Runnable
{

    private BusinessThread thread;

    BusinessTaskRunnable(BusinessThread businessthread)
    {
        thread = businessthread;
    }

    @Override
    public final void run()
    {
        thread.checkNewVersion();
    }
}
