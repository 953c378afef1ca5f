/*
 * Rejects each handled request type except RSP by replying with the request's own toResponse()
 * RSP, its status code overwritten with StatusCode._399. RSP messages get null, meaning no reply.
 * A subclass can override single handlers to support some types while the rest keep answering with
 * 399, and can reuse the protected unsupportMessage for its own rejections.
 */
package com.synolor.gegw.aoi.process;

import com.synolor.gegw.aoi.protocol.ACK;
import com.synolor.gegw.aoi.protocol.ACT;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.INFO;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.NOTI;
import com.synolor.gegw.aoi.protocol.PASS;
import com.synolor.gegw.aoi.protocol.POST;
import com.synolor.gegw.aoi.protocol.PSTA;
import com.synolor.gegw.aoi.protocol.QNUM;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.STAT;
import com.synolor.gegw.aoi.protocol.StatusCode;

/**
 * 默认的实现，提供 request.toResponse 的缺省返回，状态码为 399，RSP will return null，即不需要返回 response
 */
public class NotSupportMessageProcessor extends AbstractMessageProcessor {

    /**
     * Every handler below except processRSP delegates to unsupportMessage, so changing the
     * rejection status or reply shape there changes it for all twelve types at once.
     */
    @Override
    public IAoiMessage processACK(ACK ack) {
        return unsupportMessage(ack);
    }

    @Override
    public IAoiMessage processACT(ACT active) {
        return unsupportMessage(active);
    }

    @Override
    public IAoiMessage processBYE(BYE bye) {
        return unsupportMessage(bye);
    }

    @Override
    public IAoiMessage processINFO(INFO info) {
        return unsupportMessage(info);
    }

    @Override
    public IAoiMessage processLOG(LOG log) {
        return unsupportMessage(log);
    }

    @Override
    public IAoiMessage processNOTI(NOTI noti) {
        return unsupportMessage(noti);
    }

    @Override
    public IAoiMessage processPASS(PASS pass) {
        return unsupportMessage(pass);
    }

    @Override
    public IAoiMessage processPOST(POST post) {
        return unsupportMessage(post);
    }

    @Override
    public IAoiMessage processPSTA(PSTA psta) {
        return unsupportMessage(psta);
    }

    @Override
    public IAoiMessage processQNUM(QNUM qnum) {
        return unsupportMessage(qnum);
    }

    @Override
    public IAoiMessage processREG(REG register) {
        return unsupportMessage(register);
    }

    @Override
    public IAoiMessage processSTAT(STAT stat) {
        return unsupportMessage(stat);
    }

    /**
     * Null is returned instead of a 399 reply, so an incoming RSP is never answered.
     */
    @Override
    public IAoiMessage processRSP(RSP rsp) {
        // 不做任何回复
        return null;
    }

    /**
     * Builds the error reply from the request itself; for example, a REG request becomes the RSP
     * from REG.toResponse() carrying status 399.
     */
    protected IAoiMessage unsupportMessage(IAoiMessage req) {
        RSP rsp = req.toResponse();
        // Setting the status after toResponse overwrites whatever status toResponse put on the
        // reply.
        rsp.setStatusCode(StatusCode._399);
        return rsp;
    }

}
