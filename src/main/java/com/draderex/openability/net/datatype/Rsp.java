package com.draderex.openability.net.datatype;

import org.apache.http.Header;

/** An HTTP answer of the open-ability server: its headers and body. */
public class Rsp {
    private Header[] headers;
    private byte[] body;

    public Header[] getHeaders() {
        return headers;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
