/*
 * Base for requests run by HttpExecutor. Subclasses supply the POST body through getBody, and
 * HttpRequestTask writes the reply body into response on status 200.
 */
package com.cmcc.aoe.http;

import java.util.concurrent.ConcurrentHashMap;

public abstract class HttpRequest
{
  public String url;
  public String response;
  protected ConcurrentHashMap<String, String> params = new ConcurrentHashMap();
  protected ConcurrentHashMap<String, String> headers = new ConcurrentHashMap();
  protected ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap();
  
  public abstract String getBody();
}
