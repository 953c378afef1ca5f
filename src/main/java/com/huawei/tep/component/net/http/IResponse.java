package com.huawei.tep.component.net.http;

/**
 * The answer to a request: the HTTP code and the body (null for a download, which goes to the
 * request's file).
 */
public interface IResponse {

    int getResponseCode();

    byte[] getBytes();
}
