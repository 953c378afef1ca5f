/*
 * Answers each handled request type except RSP with the message's own toResponse() result,
 * unchanged, so it works as a pass-through processor or as a base class where only selected
 * handlers are overridden. An RSP is printed and gets no reply.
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

/**
 * 默认的实现，提供 request.toResponse 的缺省返回
 *
 *
 */
public class DefaultMessageProcessor extends AbstractMessageProcessor {

    /**
     * The reply keeps whatever status toResponse gives it, unlike NotSupportMessageProcessor,
     * which overwrites it with 399.
     */
    @Override
    public IAoiMessage processACK(ACK ack) {
        return ack.toResponse();
    }

    @Override
    public IAoiMessage processACT(ACT active) {
        return active.toResponse();
    }

    @Override
    public IAoiMessage processBYE(BYE bye) {
        return bye.toResponse();
    }

    @Override
    public IAoiMessage processINFO(INFO info) {
        return info.toResponse();
    }

    @Override
    public IAoiMessage processLOG(LOG log) {
        return log.toResponse();
    }

    @Override
    public IAoiMessage processNOTI(NOTI noti) {
        return noti.toResponse();
    }

    @Override
    public IAoiMessage processPASS(PASS pass) {
        return pass.toResponse();
    }

    @Override
    public IAoiMessage processPOST(POST post) {
        return post.toResponse();
    }

    @Override
    public IAoiMessage processPSTA(PSTA psta) {
        return psta.toResponse();
    }

    @Override
    public IAoiMessage processQNUM(QNUM qnum) {
        return qnum.toResponse();
    }

    @Override
    public IAoiMessage processREG(REG register) {
        return register.toResponse();
    }

    @Override
    public IAoiMessage processSTAT(STAT stat) {
        return stat.toResponse();
    }

    /**
     * Prints straight to System.out rather than through LoggerFactory, so the installed ILogger
     * has no effect on this output.
     */
    @Override
    public IAoiMessage processRSP(RSP rsp) {
        // 只输出，不做任何回复
        System.out.println(rsp.getFromMethod());
        // Null travels back through process, which per IMessageProcessor means no reply is sent
        // for this RSP.
        return null;
    }

}
