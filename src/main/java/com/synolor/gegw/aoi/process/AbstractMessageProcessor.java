/*
 * Turns one incoming AOI message into its reply by switching on the message type and casting the
 * message to the matching concrete protocol class, so a subclass only writes one handler per type.
 * All thirteen handler methods are abstract, and whatever a handler returns, including null, is
 * passed back unchanged to the caller of process, which per IMessageProcessor treats null as no
 * reply. A type with no case raises AOIProtocolException with StatusCode._405, and no handler is
 * called for it.
 */
package com.synolor.gegw.aoi.process;

import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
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
 * 按消息类型将请求分派到对应的处理方法，不支持的类型抛出 StatusCode._405
 */
public abstract class AbstractMessageProcessor implements IMessageProcessor {

    /**
     * Reads request.getType() once, so a null request, or a null type in the enum switch, fails
     * with NullPointerException before any handler runs. Each cast relies on getType agreeing with
     * the object's real class: a message that reports POST but is not a POST instance would throw
     * ClassCastException, not AOIException.
     */
    @Override
    public IAoiMessage process(IAoiMessage request) throws AOIException {
        // 判断方法
        IAoiMessage message;
        switch (request.getType()) {
        case REG:
            message = processREG((REG) request);
            break;
        case ACT:
            message = processACT((ACT) request);
            break;
        case QNUM:
            message = processQNUM((QNUM) request);
            break;
        case NOTI:
            message = processNOTI((NOTI) request);
            break;
        case POST:
            message = processPOST((POST) request);
            break;
        case STAT:
            message = processSTAT((STAT) request);
            break;
        case INFO:
            message = processINFO((INFO) request);
            break;
        case BYE:
            message = processBYE((BYE) request);
            break;
        case PSTA:
            message = processPSTA((PSTA) request);
            break;
        case RSP:
            message = processRSP((RSP) request);
            break;
        case ACK:
            message = processACK((ACK) request);
            break;
        case PASS:
            message = processPASS((PASS) request);
            break;
        case LOG:
            message = processLOG((LOG) request);
            break;
        // Reached for any type value without a case above; the exception leaves process directly,
        // so no handler runs and no reply message is built here.
        default:
            throw new AOIProtocolException(StatusCode._405);
        }
        // May be null when a handler returns null, as RSP and ACK handlers may do to signal that
        // no reply should be sent.
        return message;
    }

    /**
     * 处理REG 不能为空；操作结束后，请返回response消息
     */
    public abstract IAoiMessage processREG(REG register);

    /**
     * 处理ACT 不能为空；操作结束后，请返回response消息
     */
    public abstract IAoiMessage processACT(ACT active);

    /**
     * 处理QNUM 不能为空；操作结束后，请返回response消息
     */
    public abstract IAoiMessage processQNUM(QNUM qnum);

    /**
     * 处理NOTI 不能为空；操作结束后，请返回response消息
     */
    public abstract IAoiMessage processNOTI(NOTI noti);

    /**
     * 处理POST 不能为空；操作结束后，请返回response消息
     */
    public abstract IAoiMessage processPOST(POST post);

    /**
     * 处理STAT 不能为空；操作结束后，请返回response消息
     */
    public abstract IAoiMessage processSTAT(STAT stat);

    /**
     * 处理INFO
     */
    public abstract IAoiMessage processINFO(INFO info);

    /**
     * 处理BYE
     */
    public abstract IAoiMessage processBYE(BYE bye);

    /**
     * 处理PSTA
     */
    public abstract IAoiMessage processPSTA(PSTA psta);

    /**
     * 处理RSP，返回空表示确实不需要回复
     */
    public abstract IAoiMessage processRSP(RSP rsp);

    /**
     * 处理ACK，返回空表示确实不需要回复
     */
    public abstract IAoiMessage processACK(ACK ack);

    /**
     * 处理PASS
     */
    public abstract IAoiMessage processPASS(PASS pass);

    /**
     * 处理LOG
     */
    public abstract IAoiMessage processLOG(LOG log);

}
