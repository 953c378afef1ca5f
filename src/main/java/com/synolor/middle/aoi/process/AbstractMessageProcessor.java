/*
 * Routes an incoming AOI message to a type-specific handler chosen by getType(). NOTI, BYE, RSP
 * and ACK each get their own abstract method, and any other type is dropped without action. RSP
 * messages are routed a second time by the method they answer, to the REG, POST or PSTA handler.
 * Subclasses supply every handler and receive the same Context that was passed to process.
 */
package com.synolor.middle.aoi.process;

import android.content.Context;

import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.protocol.ACK;
import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.NOTI;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.middle.aoi.util.Log;

public abstract class AbstractMessageProcessor implements IMessageProcessor {

    public void process(IAoiMessage msg, Context ctx) throws AOIProtocolException {
        // Each cast below relies on getType() matching the message's concrete class; a mismatch
        // throws ClassCastException before any handler runs.
        switch (msg.getType()) {
            case NOTI:
                NOTI noti = (NOTI) msg;
                processNOTI(noti, ctx);
                break;
            case BYE:
                BYE bye = (BYE) msg;
                processBYE(bye, ctx);
                break;
            case RSP:
                RSP rsp = (RSP) msg;
                processRSP1(rsp, ctx);
                break;
            case ACK:
                ACK ack = (ACK) msg;
                processACK(ack, ctx);
                break;
            default:
                break;
        }

    }

    public void processRSP1(RSP msg, Context ctx) throws AOIProtocolException {
        switch (msg.getFromMethod()) {
            case REG:
                this.processREG(msg, ctx);
                break;
            case POST:
                this.processPOST(msg, ctx);
                break;
            case PSTA:
                this.processPSTA(msg, ctx);
                break;
            default:
                // A response to any other method is only logged with its numeric code.
                Log.i("AOI", "NOTHING EQAULS AOIMETHOD=" + msg.getFromMethod().getI());
                break;
        }

    }

    public abstract void processNOTI(NOTI msg, Context ctx);

    public abstract void processBYE(BYE msg, Context ctx);

    public abstract void processREG(RSP msg, Context ctx);

    public abstract void processPOST(RSP msg, Context ctx);

    public abstract void processPSTA(RSP msg, Context ctx);

    public abstract void processDefault(RSP msg, Context ctx);

    public abstract void processACK(ACK msg, Context ctx);


}
