/*
 * Routes each parsed incoming message. Responses are matched to their pending transaction by key
 * and queued to the handler thread pool. Requests get a new transaction, go to the handler picked
 * by their method code and are mostly answered at once with the same response code. Exceptions
 * thrown by handlers are swallowed so that the response still goes out.
 */
package com.dalnetix.cinclient.socket;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinEmptyTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.handler.CinClientFileHandler;
import com.dalnetix.cinclient.handler.CinClientGroupHandler;
import com.dalnetix.cinclient.handler.CinClientImageHandler;
import com.dalnetix.cinclient.handler.CinClientMessageHandler;
import com.dalnetix.cinclient.handler.CinClientVoiceHandler;
import com.dalnetix.cinclient.handler.CinDPNotify;
import com.dalnetix.cinclient.handler.CinNotify;
import com.dalnetix.cinclient.handler.CinReadReplyHandler;
import com.dalnetix.cinclient.handler.CinReplyHandler;
import com.dalnetix.cinclient.handler.CinTypingHandler;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageType;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

public class CinSocketReceiveHandler implements ICinSocketReceiveHandler
{
	private CinSocket socket;

	public CinSocketReceiveHandler(CinSocket socket)
	{
		this.socket = socket;
	}

	private void handleResponse(CinResponse response)
	{
		try
		{
			// The lookup result goes to the pool unchecked; handler threads skip tasks whose
			// transaction is null.
			if( socket.getManager() != null )
			{
				CinSocketHandlerThreadPool.submit(response, socket.getManager().get(response.getKey()));
			}
		}
		catch(Exception e)
		{
		}
	}

	private void handleRequest(CinRequest request)
	{
		CinTracer tracer = CinClient.getTracer();
		if( !(tracer instanceof CinEmptyTracer) )
		{
			tracer.info("Receive Request", request);
		}

		// The transaction is created before dispatch so that handlers can use it and the code
		// below can answer through it.
		CinTransaction trans = socket.getManager().create(request, null);

		// Each handler call is wrapped so that a handler exception does not stop the response
		// below from being sent.
		switch(request.getMethod())
		{
		case 2:
		case 17:
			try
			{
				CinClientMessageHandler.process(request, trans);
			}
			catch(Exception e)
			{
			}
			trans.sendResponse((byte) -128);
			break;
		case 3:
			try
			{
				CinReplyHandler.process(request, trans);
			}
			catch(Exception e)
			{
			}
			trans.sendResponse((byte) -128);
			break;
		case 4:
			try
			{
				CinReadReplyHandler.process(request, trans);
			}
			catch(Exception e)
			{
			}
			trans.sendResponse((byte) -128);
			break;
		// No response is sent for this code, unlike the other handled codes.
		case 12:
			try
			{
				CinTypingHandler.process(request, trans);
			}
			catch(Exception e)
			{
			}
			break;
		// Closes the connection and sends no response; close reports disconnected to the callback
		// when the socket was connected.
		case 13:
			socket.close();
			break;
		case 14:
			try
			{
				CinClientImageHandler.process(request, trans);
			}
			catch(Exception e)
			{
			}
			trans.sendResponse((byte) -128);
			break;
		case 22:
			try
			{
				CinClientFileHandler.process(request, trans);
			}
			catch(Exception e)
			{
			}
			trans.sendResponse((byte) -128);
			break;
		case 18:
			try
			{
				CinClientVoiceHandler.process(request, trans);
			}
			catch(Exception e)
			{
			}
			trans.sendResponse((byte) -128);
			break;
		case 16:
			try
			{
				CinClientGroupHandler.process(request, trans);
			}
			catch(Exception e)
			{
			}
			trans.sendResponse((byte) -128);
			break;
		case 51:
			try
			{
				CinDPNotify.receive(request);
			}
			catch(Exception e)
			{
			}
			trans.sendResponse((byte) -128);
			break;
		case 10:
			try
			{
				CinNotify.receive(request);
			}
			catch(Exception e)
			{
			}
			trans.sendResponse((byte) -128);
			break;

		// Method codes not listed above are still answered with the same response code.
		default:
			trans.sendResponse((byte) -128);
			break;
		}
	}

	@Override
	public void received(CinMessage message)
	{
		// Any message that is not a request is treated as a response.
		if(message.isMessageType(CinMessageType.CinRequest))
		{
			handleRequest(message.toRequest());
		}
		else
		{
			handleResponse(message.toResponse());
		}
	}
}
