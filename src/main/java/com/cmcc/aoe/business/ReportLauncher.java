package com.cmcc.aoe.business;

import android.content.Context;

/**
 * Each call starts a new BusinessFileWriter thread, so the write runs off the caller's thread.
 */
public final class ReportLauncher
{

    public static void writeAsync(Context context, String content)
    {
        (new BusinessFileWriter(context, content)).start();
    }
}
