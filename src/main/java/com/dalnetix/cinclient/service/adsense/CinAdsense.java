/*
 * Requests ad configuration for a unique id and a known version. Each response body is parsed into
 * an AdPositionInfo, and the list goes to the listener together with the server's version. The
 * client is shared through initialize and the listener is set through setEvent; both must be in
 * place before use.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.LinkedList;

public class CinAdsense implements CinTransactionEvent
{
	protected static CinClient _client;

	public static void initialize(CinClient client)
	{
		_client = client;
	}

	private Event4Adsense event;
	/**
	 * The version last requested, kept so that a failed request can be reported with it.
	 */
	long version;

	public void getAdsenseInfo(long uniqueId, long version)
	{
		this.version = version;
		CinRequest request = new CinRequest((byte) 1);
		request.addHeader(new CinHeader((byte) 13, (byte) -128));
		request.addHeader(new CinHeader((byte) 11, uniqueId));
		request.addHeader(new CinHeader((byte) 21, this.version));
		CinTransaction transcation = _client.createTransaction(request, this);
		transcation.sendRequest();
	}

	public void onResponseReceived(CinTransaction t)
	{
		if (t.response().isResponseCode((byte) -128))
		{
			CinMessage Mheader = t.response();
			// This local shadows the field. Success reports the response's version while the field
			// keeps the requested one; for example, a request for 3 answered with 5 reports 5 and
			// leaves the field at 3.
			long version = Mheader.getHeader((byte) 21).getInt64();

			LinkedList<AdPositionInfo> info = new LinkedList<AdPositionInfo>();

			for (CinBody cb : t.response().getBodys())
			{
				CinMessage tempMsg = CinMessageReader.parse(cb.getValue());
				AdPositionInfo adInfo = new AdPositionInfo(tempMsg);
				info.add(adInfo);
			}
			this.event.getAdsenseInfoOK(version, info);
		}
		else
		{
			onSendFailed(t);
		}
	}

	public void onSendFailed(CinTransaction t)
	{
		this.event.getAdsenseInfoFailed(this.version);
	}

	public void onTimeout(CinTransaction t)
	{
		onSendFailed(t);
	}

	public void setEvent(Event4Adsense event)
	{
		this.event = event;
	}
}
