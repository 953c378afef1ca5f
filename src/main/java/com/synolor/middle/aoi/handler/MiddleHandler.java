/*
 * Feeds socket bytes into one shared ByteBufferedMessageParser and returns the parsed AOI message.
 * Both processPackage overloads append to the same parser, so bytes from either call build up in
 * one buffer. The Handler overload also passes each parsed message to the middle-layer processor
 * with the stored Context. It then returns the reply built by the protocol library's
 * DefaultMessageProcessor, or null when nothing is parsed or an AOIException occurs. The
 * single-argument overload only parses, and turns a parse AOIException into an RSP carrying that
 * exception's status code.
 */
package com.synolor.middle.aoi.handler;

import android.content.Context;
import android.os.Handler;

import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.parser.ByteBufferedMessageParser;
import com.synolor.gegw.aoi.process.DefaultMessageProcessor;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.middle.aoi.process.IMessageProcessor;
import com.synolor.middle.aoi.util.Log;

public class MiddleHandler implements ISocketEventHandler {

    ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
    private DefaultMessageProcessor defaultProcessor = new DefaultMessageProcessor();
    private IMessageProcessor rspProcessor =
            new com.synolor.middle.aoi.process.DefaultMessageProcessor();
    private Context context;

    public MiddleHandler(Context ctx) {
        this.context = ctx;
    }

    @Override
    public IAoiMessage processPackage(byte[] data, Handler handler) throws Exception {
        IAoiMessage req = null;

        try {
            parser.appendBytes(data);
            req = parser.getMessage();
            if (req != null) {
                Log.i("========>>", "context=" + new String(req.toBytes()));
                // Local side effects run before the reply is built, so callbacks and database
                // updates happen even if building the reply fails.
                this.handleMessage(req, context);
                return defaultProcessor.process(req);
            }
        } catch (AOIException e) {
        }

        return null;
    }

    private void handleMessage(IAoiMessage request, Context ctx) throws AOIProtocolException {
        rspProcessor.process(request, ctx);

    }

    @Override
    public void connect() {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public IAoiMessage processPackage(byte[] data) throws Exception {
        IAoiMessage req = null;

        try {
            parser.appendBytes(data);
            req = parser.getMessage();
        } catch (AOIException e) {
            Log.i("========>>", e.getMessage());
            RSP rspNew = new RSP();
            rspNew.setStatusCode(e.getStatusCode());
            return rspNew;

        }

        return req;
    }

}
