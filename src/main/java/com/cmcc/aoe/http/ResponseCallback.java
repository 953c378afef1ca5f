/*
 * Receives the single result of an HttpRequestTask: the body on success, or a status code and
 * message on failure.
 */
package com.cmcc.aoe.http;

public abstract interface ResponseCallback
{
  public abstract void onSuccess(Object paramObject);
  
  public abstract void onError(int paramInt, String paramString);
}
