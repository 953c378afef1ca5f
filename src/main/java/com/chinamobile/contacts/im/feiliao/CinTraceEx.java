/*
 * Routes the CIN client's info and warn trace output through LogUtilsFile to logcat and, in debug
 * builds, the log file. Every message is prefixed with the CinUser given at construction, so
 * interleaved traces show which user each line belongs to.
 */
package com.chinamobile.contacts.im.feiliao;

import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.service.CinUser;

public class CinTraceEx extends CinTracer
{
    private static final String TAG = "CinTraceEx";

    private CinUser mCinUser;

    public CinTraceEx(CinUser user)
    {
	mCinUser = user;

	LogUtilsFile.i(TAG, "CinTraceEx set, CinUser is: " + mCinUser);
    }

    @Override
    public void info(String message)
    {
	LogUtilsFile.i(TAG, "user:" + mCinUser + "; " + message);
    }

    @Override
    public void info(String message, Object arg)
    {
	// arg may be null if the library passes no argument.
	LogUtilsFile.i(TAG, "user:" + mCinUser + "; arg0: " + message + "; arg1: " + arg);
    }

    @Override
    public void warn(String message)
    {
	LogUtilsFile.w(TAG, "user:" + mCinUser + "; " + message);
    }

    @Override
    public void warn(String message, Object arg)
    {
	LogUtilsFile.w(TAG, "user:" + mCinUser + "; arg0: " + message + "; arg1: " + arg);
    }
}
