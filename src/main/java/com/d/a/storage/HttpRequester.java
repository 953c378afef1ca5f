/*
 * Sends HTTP GET and POST requests and returns the replies as text. Both paths open connections
 * through openConnection, which applies the configured timeouts and common headers, and both stamp
 * a WT-Client-Time header with the current epoch milliseconds. get swallows every Exception, while
 * post and postWithTimeout both go through postInternal, which throws SendAbortException or
 * BadEventDataException. The connect-timeout override lives in two instance fields that each
 * public POST entry point sets just before calling postInternal.
 */
package com.d.a.storage;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

@NBSInstrumented
class HttpRequester {
    /**
     * Connect timeout in milliseconds that postInternal applies when useTimeout is set; -1 means
     * none was given, so the configured connect timeout from openConnection stays in force.
     */
    private int timeoutMillis = -1;
    /**
     * Set to true by postWithTimeout and to false by post just before each postInternal call,
     * which reads it to decide whether timeoutMillis overrides the connect timeout.
     */
    private boolean useTimeout = false;

    /**
     * Wraps status code, reason phrase and body in an HttpResponse2; any Exception is logged and
     * null is returned, because no response object exists yet at that point.
     */
    protected HttpResponse2 get(URL url) {
        Logger2.info("Starting GET to: " + url.toString());
        InputStream inputStream = null;
        URLConnection urlConnection = null;
        int responseCode = 0;
        String responseMessage = null;
        HttpResponse2 httpResponse = null;

        HttpResponse2 failedResponse;
        try {
            urlConnection = this.openConnection(url);
            urlConnection.setRequestProperty("Connection", "Close");
            urlConnection.setRequestProperty("WT-Client-Time", String.valueOf((new Date()).getTime()));
            // The cast follows the URL scheme: https is treated as HttpsURLConnection and every
            // other scheme as HttpURLConnection, so a non-HTTP URL fails with ClassCastException
            // and ends in the catch below.
            if (url.getProtocol().equals("https")) {
                ((HttpsURLConnection)urlConnection).setRequestMethod("GET");
                // getResponseCode sends the request and reads the status line, so the exchange
                // happens here rather than when the stream is opened.
                responseCode = ((HttpsURLConnection)urlConnection).getResponseCode();
                responseMessage = ((HttpsURLConnection)urlConnection).getResponseMessage();
            } else {
                ((HttpURLConnection)urlConnection).setRequestMethod("GET");
                responseCode = ((HttpURLConnection)urlConnection).getResponseCode();
                responseMessage = ((HttpURLConnection)urlConnection).getResponseMessage();
            }

            Logger2.debug("Response code: " + responseCode);

            try {
                // HttpURLConnection throws IOException from getInputStream for error statuses such
                // as 404 or 500, which routes those replies to the error-stream branch below.
                inputStream = urlConnection.getInputStream();
                String responseBody = this.readStream(inputStream);
                httpResponse = new HttpResponse2(responseCode, responseMessage, responseBody);
            } catch (IOException exception) {
                // Fall back to the error stream when the regular body can't be read
                if (url.getProtocol().equals("https")) {
                    inputStream = ((HttpsURLConnection)urlConnection).getErrorStream();
                } else {
                    inputStream = ((HttpURLConnection)urlConnection).getErrorStream();
                }

                String responseBody = this.readStream(inputStream);
                httpResponse = new HttpResponse2(responseCode, responseMessage, responseBody);
            }

            return httpResponse;
        } catch (Exception e) {
            Logger2.errorWithThrowable("Error getting data from " + url.toString(), e);
            failedResponse = httpResponse;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

            if (urlConnection != null) {
                try {
                    if (url.getProtocol().equals("https")) {
                        ((HttpsURLConnection)urlConnection).disconnect();
                    } else {
                        ((HttpURLConnection)urlConnection).disconnect();
                    }
                } catch (Exception e) {
                }
            }

        }

        return failedResponse;
    }

    /**
     * Clears useTimeout so a timeout left by postWithTimeout does not carry over, sends
     * uncompressed, and discards the response body; failures still surface as the two checked
     * exceptions.
     */
    protected void post(URL url, byte[] postData, String type, boolean keepAlive) throws BadEventDataException, SendAbortException {
        this.useTimeout = false;
        this.postInternal(url, postData, type, false, keepAlive);
    }

    /**
     * Works in two phases: writing the body, where failures become SendAbortException, then
     * reading the status, where non-2xx replies become BadEventDataException. Returns the body
     * text on 2xx.
     */
    private String postInternal(URL url, byte[] postData, String type, boolean compress, boolean keepAlive) throws BadEventDataException, SendAbortException {
        URLConnection urlConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        int responseCode = 0;
        String responseBody = null;
        Logger2.info("Starting POST to: " + url.toString());
        // The gzipped bytes replace postData, so the listener and the fixed content length both
        // see the compressed size.
        if (compress) {
            postData = this.gzip(postData);
        }

        EventNotifier.getInstance().notifyEvent(EventNotifier.EventType.HTTP_POST, postData);

        try {
            urlConnection = this.openConnection(url);
            // Fixed-length streaming sends the length up front and streams without buffering, so
            // exactly postData.length bytes must be written; a null postData throws
            // NullPointerException here, which the first catch rethrows unchanged.
            if (url.getProtocol().equals("https")) {
                ((HttpsURLConnection)urlConnection).setRequestMethod("POST");
                ((HttpsURLConnection)urlConnection).setFixedLengthStreamingMode(postData.length);
            } else {
                ((HttpURLConnection)urlConnection).setRequestMethod("POST");
                ((HttpURLConnection)urlConnection).setFixedLengthStreamingMode(postData.length);
            }

            urlConnection.setDoOutput(true);
            if (this.useTimeout && -1 != this.timeoutMillis) {
                urlConnection.setConnectTimeout(this.timeoutMillis);
            }

            urlConnection.setRequestProperty("Connection", keepAlive ? "Keep-Alive" : "Close");
            urlConnection.setRequestProperty("Content-Encoding", compress ? "gzip" : "identity");
            urlConnection.setRequestProperty("Content-Type", type);
            urlConnection.setRequestProperty("WT-Client-Time", String.valueOf((new Date()).getTime()));
            outputStream = urlConnection.getOutputStream();
            outputStream.write(postData);
            outputStream.flush();
        } catch (NullPointerException e) {
            Logger2.error("Data not sent - " + e.getMessage());
            throw e;
        } catch (Exception e) {
            Logger2.error("Data not sent - " + e.getMessage());
            throw new SendAbortException(e.getMessage());
        }

        try {
            if (url.getProtocol().equals("https")) {
                responseCode = ((HttpsURLConnection)urlConnection).getResponseCode();
            } else {
                responseCode = ((HttpURLConnection)urlConnection).getResponseCode();
            }

            Logger2.debug("Response code: " + responseCode);
            // Any status outside 200..299 is a rejection: 302 and 503 both throw
            // BadEventDataException, and only 400..499 is logged as a client error, so 302 is
            // logged as a server error.
            if (200 > responseCode || 299 < responseCode) {
                String noBody = "<none>";
                if (url.getProtocol().equals("https")) {
                    inputStream = ((HttpsURLConnection)urlConnection).getErrorStream();
                } else {
                    inputStream = ((HttpURLConnection)urlConnection).getErrorStream();
                }

                Logger2.debug("Response body: " + (inputStream != null?this.readStream(inputStream):noBody));
                BadEventDataException exception = new BadEventDataException("http post responseCode:" + responseCode);
                if (400 <= responseCode && 499 >= responseCode) {
                    Logger2.errorWithThrowable("Client Error: ", exception);
                } else {
                    Logger2.errorWithThrowable("Server error", exception);
                }

                throw exception;
            } else {
                inputStream = urlConnection.getInputStream();
                responseBody = this.readStream(inputStream);
                // Bodies of 500 characters or more are cut to their first 500 for the log only;
                // the full text is still returned.
                if (responseBody == null) {
                    Logger2.debug("Response body empty");
                } else if (500 > responseBody.length()) {
                    Logger2.debug("Response body: " + responseBody);
                } else {
                    Logger2.debug("Response body: " + responseBody.substring(0, 500) + " ...");
                }
            }
        } catch (BadEventDataException badDataException) {
            Logger2.debugWithError("Event send data exception. Event dropped", badDataException);
            throw badDataException;
        } catch (NullPointerException nullPointerException) {
            Logger2.error("Error posting data to - " + nullPointerException.getMessage());
            throw new BadEventDataException(nullPointerException.getMessage());
        } catch (Exception otherException) {
            // Other failures while reading the reply, such as a read timeout, become
            // SendAbortException unless the status was exactly 200, in which case the exception is
            // swallowed and null is returned; a 201 whose body read fails aborts instead.
            if (responseCode != 200) {
                Logger2.error("Error posting data. responseCode=" + responseCode + "error=" + otherException.getMessage());
                throw new SendAbortException(otherException.getMessage());
            }
        } finally {
            // Streams are closed and the connection dropped on every path, including the rethrows
            // above; cleanup errors are ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

            if (urlConnection != null) {
                try {
                    if (url.getProtocol().equals("https")) {
                        ((HttpsURLConnection)urlConnection).disconnect();
                    } else {
                        ((HttpURLConnection)urlConnection).disconnect();
                    }
                } catch (Exception e) {
                }
            }

        }

        return responseBody;
    }

    /**
     * Like post, but sets the connect timeout to timeoutMillis (skipped when it is -1) and returns
     * the response body.
     */
    protected String postWithTimeout(URL url, byte[] postData, String type, boolean keepAlive, int timeoutMillis) throws BadEventDataException, SendAbortException {
        this.timeoutMillis = timeoutMillis;
        this.useTimeout = true;
        return this.postInternal(url, postData, type, false, keepAlive);
    }

    /**
     * Collects 1024-byte chunks and decodes them once as UTF-8 at the end, so multi-byte
     * characters split across chunks still decode. An empty stream yields the empty string. The
     * stream is left open for the caller's finally block.
     */
    private String readStream(InputStream inputStream) throws IOException {
        String response = "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int bytesRead = 0;
        int totalRead = 0;

        while(bytesRead != -1) {
            bytesRead = inputStream.read(bytes);
            if(bytesRead == -1) {
                break;
            }

            if(bytesRead > 0) {
                bos.write(bytes, 0, bytesRead);
            }

            totalRead += bytesRead;
            bytes = new byte[1024];
        }

        if(totalRead > 0) {
            bytes = bos.toByteArray();
            response = new String(bytes, "UTF-8");
        }

        bos.flush();
        bos.close();
        return response;
    }

    /**
     * Closing the GZIPOutputStream writes the gzip trailer, so the bytes are taken only after
     * close; after an IOException whatever had been written is returned.
     */
    private byte[] gzip(byte[] uncompressed) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        GZIPOutputStream outputStream = null;

        try {
            outputStream = new GZIPOutputStream(os);
            outputStream.write(uncompressed);
        } catch (IOException e) {
            Logger2.errorWithThrowable("uncompressed", e);
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.errorWithThrowable("uncompressed", e);
                }
            }

        }

        return os.toByteArray();
    }

    /**
     * Wraps the connection via NBSInstrumentation, applies configured connect and read timeouts,
     * enables input, disables caches and sets Accept and User-Agent for both GET and POST.
     */
    private URLConnection openConnection(URL url) throws Exception {
        URLConnection connection = NBSInstrumentation.openConnection(url.openConnection());
        connection.setConnectTimeout(((Integer) ConfigKey.HTTP_CONNECT_TIMEOUT_MILLIS.getValue()).intValue());
        connection.setReadTimeout(((Integer) ConfigKey.HTTP_READ_TIMEOUT_MILLIS.getValue()).intValue());
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
        return connection;
    }

    /**
     * Holds the status code, reason phrase and body of a GET reply as built by get.
     */
    protected static class HttpResponse2 {
        private int statusCode;
        private String statusMessage;
        private String body;

        protected HttpResponse2(int code, String message, String body) {
            this.statusCode = code;
            this.statusMessage = message;
            this.body = body;
        }

        protected int getStatusCode() {
            return this.statusCode;
        }

        protected String getBody() {
            return this.body;
        }
    }
}
