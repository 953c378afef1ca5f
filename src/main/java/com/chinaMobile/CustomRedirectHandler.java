package com.chinaMobile;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/** Follows a 301/302/303/307 redirect of the parameter request whatever the request method. */
class CustomRedirectHandler extends DefaultRedirectHandler {

    @Override
    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        int status = response.getStatusLine().getStatusCode();
        return status == 301 || status == 302 || status == 303 || status == 307;
    }
}
