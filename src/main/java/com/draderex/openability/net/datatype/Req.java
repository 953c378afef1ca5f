package com.draderex.openability.net.datatype;

import org.apache.http.Header;

/** A request to the open-ability server: url, kind (1 GET, 2 POST of body) and extra headers. */
public class Req {
    private String url;
    private int reqType;
    private byte[] body;
    private Header[] headers;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Header[] getHeaders() {
        return headers == null ? new Header[0] : headers;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }
}
