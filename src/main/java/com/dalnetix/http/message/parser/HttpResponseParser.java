/*
 * Turns raw bytes into HttpResponse objects with the same StartLine, Header and Body state
 * machine, reading a body by its content-length or as transfer-encoding chunks. parse joins any
 * bytes held in leftoverBuffer ahead of the new ones and hands the result to parseBytes, which
 * walks it one byte at a time. Setting messageComplete marks a finished response, which goes into
 * the output list before the next byte is read or after the loop ends. All fields outlive a call,
 * so one response may span many buffers and one buffer may finish several responses; any exception
 * makes the result null.
 */
package com.dalnetix.http.message.parser;

import com.dalnetix.http.message.HttpMessage;
import com.dalnetix.http.message.HttpResponse;
import com.dalnetix.http.message.HttpResponseCode;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

/**
 * Http response parser
 *
 */
public class HttpResponseParser extends HttpMessageParser {

    private HttpResponse response;
    private ByteBuffer leftoverBuffer = ByteBuffer.allocate(4096);

    private CharBuffer tokenBuffer = null;         // contains the characters between separators.

    // FSM variables.
    private int     spaceCount = 0;                // current line token count.
    private byte    prevByte   = (byte) 0x00;
    private int     crlfCount  = 0;                // how many consecutive crlf have we seen? check for \r\n\r\n
    /**
     * Size of the current chunk from its hex size line; 0 means the size line is still being read.
     */
    long            chunkSize = 0;
    private String  httpVersion = null;
    private HttpResponseCode statusCode   = null;
    private String  reasonPhrase = null;
    private String  key     = "";
    private String  value   = "";
    /**
     * False until the LF after a chunk's size line has been consumed, so that LF never lands in
     * the chunk data.
     */
    private boolean chunkHeaderSeen = false;
    /**
     * Set when a response or the current chunk is fully read; in the StartLine state it means the
     * response is waiting to be emitted.
     */
    private boolean messageComplete = false;

    /**
     * Bytes of the current token or body slice; a status or header line over 32768 bytes makes put
     * throw, so the call returns null.
     */
    private ByteBuffer lineBuffer = ByteBuffer.allocate(32768);

    private ArrayList<HttpMessage> parseBytes(ByteBuffer bytes) {
        ArrayList<HttpMessage> list = new ArrayList<HttpMessage>();
        try {
            HttpResponse response = this.response;
            while (bytes.hasRemaining()) {
                // Emitting a finished response here, before reading, lets one buffer deliver
                // several back-to-back responses.
                if (messageComplete && _type == HttpMessageParserType.StartLine && response != null) {
                    addResponse(response, list);
                    response = null;
                    messageComplete = false;
                    reset();
                }
                byte currByte = bytes.get();

                switch (_type) {
                    case StartLine:
                        switch (currByte) {
                            case ' ':
                                // After the status code every space belongs to the reason:
                                // "HTTP/1.1 404 Not Found" yields "HTTP/1.1", 404 and "Not Found".
                                if (spaceCount == 2) { lineBuffer.put(currByte); break; }
                                lineBuffer.flip();
                                tokenBuffer = charset.decode(lineBuffer);
                                spaceCount++;
                                if (spaceCount == 1) {        // Protocol & Version
                                    httpVersion = tokenBuffer.toString();
                                } else if (spaceCount == 2) {        // Status code
                                    statusCode = HttpResponseCode.valueof(tokenBuffer.toString());
                                }
                                else if (spaceCount == 3) {  // Reason
                                    reasonPhrase = tokenBuffer.toString();
                                }

                                lineBuffer.clear();
                                tokenBuffer.clear();
                                break;
                            case '\r':
                                lineBuffer.flip();
                                if (spaceCount == 2) {
                                    reasonPhrase = charset.decode(lineBuffer).toString();
                                } else {
                                    reasonPhrase += " " + charset.decode(lineBuffer).toString();
                                }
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

                        if (response == null && httpVersion != null && statusCode != null && reasonPhrase != null) {
                            response = new HttpResponse(httpVersion, statusCode, reasonPhrase);
                            httpVersion  = null;
                            statusCode   = null;
                            reasonPhrase = null;
                        }
                        break;
                    case Header:
                        switch (currByte) {
                            case ':':
                                if (!key.equals("")) { lineBuffer.put(currByte); prevByte = currByte; break; }
                                lineBuffer.flip();
                                key = charset.decode(lineBuffer).toString();
                                lineBuffer.clear();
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
                                if (prevByte == '\r') {
                                    // A value's '\r' resets crlfCount, so the blank line after the
                                    // last header is the second CRLF in a row and ends the header
                                    // section.
                                    if (++crlfCount == 2) {
                                        _type = HttpMessageParserType.Body;
                                        crlfCount = 0; prevByte = 0;

                                        // No body is read when the length is 0 and either the
                                        // status is not OK or a content-length header is present;
                                        // a 200 without that header goes on to the Body state,
                                        // where chunked data is handled.
                                        if (response.getContentLength() == 0 && (response.getStatusCode() != HttpResponseCode.OK || response.containsHeader("content-length"))){
                                            messageComplete = true;
                                            _type = HttpMessageParserType.StartLine;
                                        }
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
                            response.addHeader(key, value);
                            key = ""; value = "";
                        }
                        break;

                    case Body:
                        // A sized body is copied in slices; for 40000 bytes, 32768 are flushed
                        // when the buffer fills, then position 7232 plus _bodyLength 32768 reaches
                        // 40000, the rest is flushed and the response is marked finished.
                        if (response.containsHeader("content-length")) {
                            int contentLength = response.getContentLength();
                            if (contentLength == 0) { reset();  break; }

                            lineBuffer.put(currByte);
                            if (lineBuffer.position() == contentLength || lineBuffer.position() + _bodyLength == contentLength) {
                                lineBuffer.flip();
                                response.addLine2Body(lineBuffer);
                                _bodyLength = contentLength;
                                lineBuffer.clear();
                                messageComplete = true;
                                _type = HttpMessageParserType.StartLine;
                            }

                            if (lineBuffer.position() == lineBuffer.limit()) {
                                lineBuffer.flip();
                                response.addLine2Body(lineBuffer);
                                _bodyLength += lineBuffer.limit();
                                lineBuffer.clear();
                            }
                        }

                        // Chunked bodies alternate between reading a hex size line while chunkSize
                        // is 0 and copying that many data bytes.
                        if (response.containsHeader("transfer-encoding")) {
                            if (chunkSize == 0) {
                                // A '\r' right after '\n' is the blank line closing the body and
                                // is skipped; any other '\r' ends a size line.
                                if (currByte == '\r') {
                                    if (prevByte == '\n') {
                                        prevByte = currByte;
                                        continue;
                                    }
                                    prevByte = currByte;
                                    lineBuffer.flip();
                                    // Parsed as hex, so "1a" gives 26; a size line with anything
                                    // else, such as a ';' extension, throws and the call returns
                                    // null.
                                    chunkSize = Integer.parseInt(charset.decode(lineBuffer).toString(), 16);
                                    lineBuffer.clear();
                                    continue;
                                }

                                // After the last chunk, "0\r\n\r\n" counts two CRLFs: the LF of
                                // the size line makes 1 and the final one makes 2, finishing the
                                // response; the size line's LF is also written into lineBuffer,
                                // which the finish clears.
                                if (currByte == '\n') {
                                    if (prevByte == '\r') {
                                        ++crlfCount;
                                    }

                                    if (crlfCount == 2) {
                                        crlfCount = 0; prevByte = 0;
                                        reset();
                                        _bodyLength = 0;
                                        lineBuffer.clear();
                                        messageComplete = true;
                                        continue;
                                    }
                                    prevByte = currByte;
                                }
                                lineBuffer.put(currByte);
                                prevByte = currByte;
                                continue;
                            }

                            // The first byte after a size line is its LF, which only sets
                            // chunkHeaderSeen below; data bytes then go through lineBuffer until
                            // chunkSize is reached.
                            if (chunkHeaderSeen) {
                                // Once a chunk's data is complete, its trailing CRLF clears the
                                // chunk state so the next size line is read.
                                if (messageComplete) {
                                    if (currByte == '\n' && prevByte == '\r') {
                                        if (++crlfCount == 3) { crlfCount = 0; prevByte = 0; reset(); continue; }
                                        crlfCount = 0; chunkSize = 0; _bodyLength = 0;
                                        chunkHeaderSeen = false; messageComplete = false;
                                    }
                                    prevByte = currByte;
                                    continue;
                                }

                                lineBuffer.put(currByte);
                                // _bodyLength counts bytes within the current chunk and goes back
                                // to 0 for each chunk, so a chunk larger than the buffer completes
                                // when position plus the flushed part equals chunkSize.
                                if (lineBuffer.position() == chunkSize || lineBuffer.position() + _bodyLength == chunkSize) {
                                    lineBuffer.flip();
                                    response.addLine2Body(lineBuffer);
                                    _bodyLength = (int)chunkSize;
                                    lineBuffer.clear();
                                    messageComplete = true;
                                }

                                if (lineBuffer.position() == lineBuffer.limit()) {
                                    lineBuffer.flip();
                                    response.addLine2Body(lineBuffer);
                                    _bodyLength += lineBuffer.limit();
                                    lineBuffer.clear();
                                }
                            }
                            chunkHeaderSeen = true;
                        }
                        break;
                }
            }

            if (_type != HttpMessageParserType.Body && !messageComplete) {
                leftoverBuffer.put(bytes);
                leftoverBuffer.flip();
            }

            // If the final byte of this buffer finished the response, it is emitted now and the
            // state cleared; otherwise the partial response waits in the field.
            if (_type == HttpMessageParserType.StartLine && response != null && (response.getContentLength() == 0 || response.getContentLength() <= _bodyLength) && messageComplete) {
                this.response = null;
                messageComplete = false;
                leftoverBuffer.clear();
                reset();
                addResponse(response, list);
            } else {
                this.response = response;
            }
        } catch (Exception e) {
            list = null;
        }

        return list;
    }

    private void addResponse(HttpResponse response, ArrayList<HttpMessage> list) {
        if (response != null) {
            list.add(response);
        }
    }

    @Override
    public ArrayList<HttpMessage> parse(ByteBuffer bytes) {
        ArrayList<HttpMessage> r;
        // Saved bytes, if leftoverBuffer's position is not 0, are copied ahead of the new ones
        // into a buffer sized by both limits.
        if (leftoverBuffer.position() != 0) {
            ByteBuffer merged = ByteBuffer.allocate(leftoverBuffer.limit() + bytes.limit());
            merged.put(leftoverBuffer);
            merged.put(bytes);
            merged.flip();
            r = parseBytes(merged);
        } else{
            r = parseBytes(bytes);
        }
        return r;
    }

    /**
     * Besides the base state, clears the token buffer and chunk tracking so the next message
     * starts with no chunk size pending.
     */
    @Override
    public void reset() {
        lineBuffer.clear();
        chunkHeaderSeen = false;
        chunkSize       = 0;
        super.reset();
    }
}
