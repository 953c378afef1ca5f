/*
 * Turns raw bytes into HttpRequest objects with a byte-driven state machine whose state, the
 * inherited _type, runs StartLine, Header, Body. Bytes collect in lineBuffer until a separator
 * turns them into a token decoded with charset. All fields outlive a call, so a request split
 * across buffers resumes where the last call stopped and waits meanwhile in the request field;
 * finished requests come back in a list, or null after any exception.
 */
package com.dalnetix.http.message.parser;

import com.dalnetix.http.message.HttpMessage;
import com.dalnetix.http.message.HttpMethod;
import com.dalnetix.http.message.HttpRequest;

import java.net.SocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

/**
 * Http request parser.
 *
 */
public class HttpRequestParser extends HttpMessageParser {

    private HttpRequest request;

    private CharBuffer tokenBuffer = null;         // contains the characters between separators.

    private int     spaceCount = 0;                // current line token count.
    private byte    prevByte   = (byte) 0x00;
    private int     crlfCount  = 0;                // how many consecutive crlf have we seen? check for \r\n\r\n
    private HttpMethod method  = null;
    private URL    url     = null;
    private String  version = null;
    private String  key     = "";
    private String  value   = "";
    private SocketAddress remoteAddress;
    /**
     * Holds the bytes of the current token or body slice; a start-line or header token over 32768
     * bytes makes put throw, so parse returns null.
     */
    private ByteBuffer lineBuffer;

    public HttpRequestParser(SocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
        lineBuffer = ByteBuffer.allocate(32768);
    }

    @Override
    public ArrayList<HttpMessage> parse(ByteBuffer bytes) {
        ArrayList<HttpMessage> list = new ArrayList<HttpMessage>();

        try {
            // Works on a local copy that is written back to the field only after the loop, so an
            // exception leaves the field as it was when the call began.
            HttpRequest request = this.request;
            while (bytes.hasRemaining()) {
                byte currByte = bytes.get();
                switch (_type) {
                    case StartLine:
                        switch (currByte) {
                            case ' ':
                                lineBuffer.flip();
                                tokenBuffer = charset.decode(lineBuffer);
                                spaceCount++;
                                // For "GET /a?x=1 HTTP/1.1", the first space ends "GET" and the
                                // second ends "/a?x=1".
                                if (spaceCount == 1) {
                                    method = HttpMethod.valueof(tokenBuffer.toString());
                                } else if (spaceCount == 2) {
                                    url  = new URL("http://" + remoteAddress.toString().substring(1) + tokenBuffer.toString());
                                }
                                lineBuffer.clear();
                                break;
                            case '\r':
                                lineBuffer.flip();
                                version = charset.decode(lineBuffer).toString();
                                lineBuffer.clear();
                                spaceCount = 0;
                                break;
                            case '\n':
                                _type = HttpMessageParserType.Header;
                                lineBuffer.clear();
                                break;
                            default:
                                lineBuffer.put(currByte);
                                break;
                        }

                        if (request == null && method != null && url != null && version != null) {
                            request = new HttpRequest(method, url, version);
                            if (method == HttpMethod.GET && request.getURL().getQuery() != null) {
                                // Query "x=1&y&z=a=b" gives x to 1, y to "" and z to a, since only
                                // the text between the first and second '=' is kept.
                                String [] vars = request.getURL().getQuery().split("&");
                                for (String var : vars) {
                                    String [] key_values = var.split("=");
                                    request.addQuery(key_values[0], key_values.length >= 2 && key_values[1] != null ? key_values[1] : "");
                                }
                            }
                            method = null;
                            url     = null;
                            version = null;
                        }

                        break;
                    case Header:
                        switch (currByte) {
                            // Only a line's first colon ends the key; later ones, as in "Host:
                            // a:80", stay in the value, which keeps the space after the colon.
                            case ':':
                                if (key.equals("")) {
                                    lineBuffer.flip();
                                    key = charset.decode(lineBuffer).toString();
                                    lineBuffer.clear();
                                } else {
                                    lineBuffer.put(currByte);
                                    prevByte = currByte;
                                }
                                break;
                            case '\r':
                                if (prevByte != 0 && prevByte != '\n') {
                                    crlfCount = 0;
                                    lineBuffer.flip();
                                    value = charset.decode(lineBuffer).toString();
                                }
                                prevByte = currByte;
                                break;
                            case '\n':
                                // A value's '\r' resets crlfCount, so "Host: x\r\n" leaves 1 and
                                // the blank "\r\n" after it makes 2, which starts the body.
                                if (prevByte == '\r') {
                                    if (++crlfCount == 2) {
                                        _type = HttpMessageParserType.Body;
                                        crlfCount = 0; prevByte = 0;
                                    }
                                }
                                prevByte = currByte;
                                lineBuffer.clear();
                                key = "";
                                break;
                            default:
                                lineBuffer.put(currByte);
                                prevByte = currByte;
                        }

                        if (!key.equals("") && !value.equals("")) {
                            request.addHeader(key, value);
                            key = ""; value = "";
                        }
                        break;
                    case Body:
                        int contentLength = request.getContentLength();
                        // A bodiless request is complete when the next byte arrives; that byte
                        // starts the next message, so the position steps back one for the loop to
                        // reread it.
                        if (contentLength == 0) {
                            list.add(request);
                            request = null;
                            reset();
                            bytes.position(bytes.position() - 1);
                            break;
                        }

                        lineBuffer.put(currByte);
                        // Flushes at contentLength or a full buffer: for 40000 bytes, 32768 go at
                        // the fill, then position 7232 plus _bodyLength 32768 makes 40000.
                        if (lineBuffer.position() == contentLength || lineBuffer.position() + _bodyLength == contentLength) {
                            lineBuffer.flip();
                            request.addLine2Body(lineBuffer);
                            _bodyLength = contentLength;
                            lineBuffer.clear();
                        }

                        if (lineBuffer.position() == lineBuffer.limit()) {
                            lineBuffer.flip();
                            request.addLine2Body(lineBuffer);
                            _bodyLength += lineBuffer.limit();
                            lineBuffer.clear();
                        }
                }
            }

            // A request whose body ended with the buffer's last byte, or a bodiless one whose
            // blank line did, is emitted here, since the Body case only runs when another byte
            // arrives.
            if (_type == HttpMessageParserType.Body && request!= null && (request.getContentLength() == 0 || request.getContentLength() <= _bodyLength)) {
                reset();
                list.add(request);
                this.request = null;
            } else {
                this.request = request;
            }
        } catch (Exception e) {
            // The caller gets null instead of a list, and any requests finished earlier in this
            // call are dropped with it.
            list = null;
        }

        return list;
    }
}
