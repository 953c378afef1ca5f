package com.huawei.tep.component.net.http;

/**
 * A request queued on an HttpClient, known to callbacks by its id.
 */
public interface IHttpRequest {

    int getRequestID();
}
