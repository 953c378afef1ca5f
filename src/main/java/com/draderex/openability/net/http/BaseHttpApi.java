package com.draderex.openability.net.http;

import org.apache.http.impl.client.DefaultHttpClient;

/** The plain HTTP client of the open-ability plug-ins. */
public class BaseHttpApi extends AbstractHttpApi {
    public BaseHttpApi(DefaultHttpClient httpClient) {
        super(httpClient);
    }
}
