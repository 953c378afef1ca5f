/*
 * Handles the messages that arrive on the gateway-lookup connection. A BYE is acknowledged and the
 * connection is closed. A RSP whose originating method is 1 updates the service state machine, and
 * any other message type is answered with status 418. On a 200 response, applyGatewayInfo reads
 * IP, PORT and SSLPORT from the RSP's aoi field and stores them together with the SIM subscriber
 * id, and the connection is then closed. The connection given to the constructor supplies the
 * Context and the send and close calls.
 */
package com.cmcc.aoe.message;

import android.content.Context;

import com.cmcc.aoe.datastore.AoiAddress;
import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.connection.AoiGwInfoGetter;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.SimCardUtil;
import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Handle messages for dns
 */
public final class DnsMessageProcessor implements MessageProcessor {
    private AoiGwInfoGetter connection;
    private String tag = "DnsMessageProcessor";

    public DnsMessageProcessor(AoiGwInfoGetter connection) {
        this.connection = connection;
    }

    @Override
    public IAoiMessage process(IAoiMessage message) {
        switch (message.getType().getI()) {
        case 8: // BYE
            BYE bye = (BYE) message;
            try {
                RSP rsp = bye.toResponse();
                connection.sendMessage(rsp);
            } catch (AOIException e) {
                e.printStackTrace();
            } finally {
                // The close is in finally, so the connection closes even when building or sending
                // the reply throws AOIException. Null is returned because the reply has already
                // been sent directly.
                connection.close2();
            }
            return null;
        case 10: // RSP
            RSP rsp = (RSP) message;
            if (rsp.getFromMethod().getI() == 1) {
                // The pending "dnsreg" task is removed before the status is checked, so it is
                // cleared on both success and failure.
                AppRegistry.getInstance(connection.getContext()).removeTask("dnsreg");
                if (rsp != null && rsp.getStatusCode() != StatusCode._200) {
                	StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REG_FAILED);
                	Log.showTestInfo(tag, "DNS REG response error: " + rsp.getStatusCode().getDesc());
                } else {
                	if (applyGatewayInfo(rsp, connection.getContext())) {
                		StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REG_SUCC);
                		// Only the success path closes the connection; this method leaves it open
                		// after AOI_DNS_REG_FAILED.
                		connection.close2();
                	} else {
                		StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REG_FAILED);
                	}
                }
            }
            // A RSP to any other method is ignored and produces no reply.
            return null;
        default:
            // Any message type other than BYE or RSP is rejected with status 418.
            rsp = message.toResponse();
            rsp.setStatusCode(StatusCode._418);
            return rsp;
        }
    }

    /**
     * Returns false when aoi is null or lacks an IP or PORT key, and true otherwise.
     */
    private static boolean applyGatewayInfo(RSP rsp, Context context) {
        String aoigw = rsp.getAoi();
        if (null == aoigw) {
            return false;
        }
        // Turns the semicolon-separated pairs into one pair per line so that Properties can parse
        // them, e.g. "IP=h;PORT=80;SSLPORT=443" becomes three lines.
        aoigw = aoigw.replace(";", "\r\n");

        StringReader reader = null;
        Properties props = new Properties();
        try {
            reader = new StringReader(aoigw);
            // If loading fails, props stays empty and the IP/PORT check below returns false.
            props.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (props.getProperty("IP") == null
                || props.getProperty("PORT") == null) {
            return false;
        }

        String subscriberId = SimCardUtil.getSubscriberId(context);
        if (!SimCardUtil.isSupportedSim(subscriberId, context)) {
            // An unsupported SIM stores an empty subscriber id rather than the real one.
            subscriberId = "";
        }

        try {
            // SSLPORT is not checked above. If it is missing or not numeric, parseInt throws, the
            // catch below swallows the exception, and no address is stored.
            AoiAddress address =
                    new AoiAddress(props.getProperty("IP"), Integer
                            .parseInt(props.getProperty("PORT")), Integer
                            .parseInt(props.getProperty("SSLPORT")),
                            subscriberId);
            AoiPushSetting.updateAoiGwInfo(address, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
