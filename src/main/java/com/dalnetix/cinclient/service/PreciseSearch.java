/*
 * Looks up one user by sid, mobile number or email. The caller sets one of those keys and a
 * listener, then calls preciseSeach, which builds a request and sends it through the client that
 * all instances share. onResponseReceived handles the answer: on code -128 with a body it parses
 * the body into userInfo and calls searchOK, and in every other case it calls searchFailed with
 * the status code. Send failures and timeouts report status 0. initialize must run before any
 * search.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.UserInfo4Interaction;
import com.dalnetix.cinclient.service.event.Event4PreciseSearch;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class PreciseSearch implements CinTransactionEvent
{
	/**
	 * Shared by every instance and null until initialize runs, so calling preciseSeach before that
	 * throws NullPointerException.
	 */
	private static CinClient _client;
	
	public static void initialize(CinClient client)
	{
		_client = client;
	}
	
	long sid;
	long mobileNo;
	String email;
	Event4PreciseSearch event;
	
	UserInfo4Interaction userInfo;
	
	public String getEmail() 
	{
		return email;
	}
	
	public Event4PreciseSearch getEvent()
	{
		return event;
	}

	public long getMobileNo() 
	{
		return mobileNo;
	}

	public long getSid() 
	{
		return sid;
	}

	public UserInfo4Interaction getUserInfo()
	{
		return userInfo;
	}

	public void onResponseReceived(CinTransaction t)
	{		
		if (t.response().isResponseCode((byte) -128))
		{
			CinBody body = t.response().getBody();
			// A -128 response without a body still counts as a failure and is reported with its
			// status code and no text.
			if (body != null)
			{
				CinMessage tmpMsg = CinMessageReader.parse(body.getValue());
				userInfo = UserInfo4Interaction.getFromInfoFromLBS(tmpMsg);
				event.searchOK();
			}
			else
			{
				event.searchFailed(t.response().getStatusCode(), null);
			}
		}
		else
		{
			// Any other code passes the body's text, when there is a body, as the failure detail.
			event.searchFailed(t.response().getStatusCode(), 
					t.response().getBody()!=null ? t.response().getBody().getString():null);
		}
	}

	public void onSendFailed(CinTransaction t)
	{
		event.searchFailed((byte)0, null);
	}

	public void onTimeout(CinTransaction t)
	{
		event.searchFailed((byte)0, null);
	}

	public void preciseSeach()
	{		
		CinRequest request = new CinRequest((byte) 26);
		
		// Only one key is sent, by precedence: a positive sid beats a positive mobileNo, which
		// beats a non-null email. For example, sid 0, mobileNo 5 and an email set sends the mobile
		// number. With no key set, no search headers are added.
		if(sid>0)
		{
			request.addHeader(new CinHeader((byte) 13,
					(byte) 1));
			request.addHeader(new CinHeader((byte) 11,sid));
		}
		else if(mobileNo>0)
		{
			request.addHeader(new CinHeader((byte) 13,
					(byte) 1));
			request.addHeader(new CinHeader((byte) 11,mobileNo));
		}
		else if(email!=null)
		{
			request.addHeader(new CinHeader((byte) 13,
					(byte) 2));
			request.addHeader(new CinHeader((byte) 25,email));
		}
			
		_client.createTransaction(request, this).sendRequest();
	}

	public void setEmail(String email) 
	{
		this.email = email;
	}

	public void setEvent(Event4PreciseSearch event)
	{
		this.event = event;
	}

	public void setMobileNo(long mobileNo)
	{
		this.mobileNo = mobileNo;
	}

	public void setSid(long sid)
	{
		this.sid = sid;
	}

	public void setUserInfo(UserInfo4Interaction userInfo)
	{
		this.userInfo = userInfo;
	}
}
