/*
 * Decides whether a failed HTTP request is tried again, based on the retry count and the
 * exception's class, and pauses before each allowed retry.
 */
package com.cmcc.aoe.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;

final class RetryPolicy {
    private static HashSet retryableExceptions = null;
    private static HashSet nonRetryableExceptions = null;
    private final int maxRetries = 3;

    static {
        retryableExceptions = new HashSet();
        nonRetryableExceptions = new HashSet();
        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);
        nonRetryableExceptions.add(InterruptedIOException.class);
        nonRetryableExceptions.add(SSLException.class);
    }

    public RetryPolicy() {
    }

    /**
     * Retries while retryCount is at most 3 and the exception is not an InterruptedIOException or
     * SSLException. Example: a SocketException at count 3 sleeps 1500 ms and returns true; at
     * count 4 it returns false.
     */
    public final boolean shouldRetry(IOException iofException, int retryCount)
    {
        boolean retry = false;
        // SocketTimeoutException extends InterruptedIOException, so timeouts are never retried.
        if(retryCount <= this.maxRetries && !containsType(nonRetryableExceptions, iofException))
        {
            containsType(retryableExceptions, iofException);
            retry = true;
        }
        // The sleep blocks the calling thread.
        if(retry)
            SystemClock.sleep(1500L);
        else
            iofException.printStackTrace();
        return retry;
    }

    /**
     * Uses isInstance, so subclasses of a listed class also match.
     */
    private static boolean containsType(HashSet hashSet, Throwable throwable){
        boolean contains = false;
        HashSet hashSet_ = hashSet;
        Throwable localClass = throwable;
        for(Iterator iter = hashSet_.iterator(); iter.hasNext();)
            if(((Class)iter.next()).isInstance(localClass))
            {
                contains = true;
                break;
            }

        return contains;
    }
}
