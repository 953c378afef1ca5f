/*
 * Sends a list of mobile numbers to the server in one request and turns the bodies of a successful
 * reply into PhoneUser objects. Set mobileNos through the constructor or setMobileNos, and call
 * initialize with the client, before matchingContactBook. On success the reply fills
 * matchingResults and then calls matchingOK. Otherwise matchingFailed gets the status code and the
 * body text. Send failures and timeouts both report status 0 and a null message.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.LinkedList;
import java.util.List;

public abstract class ContactMatching implements CinTransactionEvent {
	
	List<Long> mobileNos;
	
	/**
	 * Null until the first successful reply; each success replaces it with a new list, one
	 * PhoneUser per response body.
	 */
	List<PhoneUser> matchingResults;
	
	protected static CinClient _client;

	public ContactMatching() {
		
	}
	
	public ContactMatching(List<Long> mobileNos) {
		this.mobileNos = mobileNos;
	}
	
	public static void initialize(CinClient client)
	{
		_client=client;
	}
	
	public List<PhoneUser> getMatchingResults() {
		return matchingResults;
	}
	
	public void matchingContactBook()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,(byte)21));
		
		CinMessage body=new CinMessage((byte)1);
		// One message is reused: header 1 is overwritten for each number and toBytes is called
		// each time, so each body carries a single number. An empty list sends a request with no
		// bodies; a null list throws when iterated.
		body.addHeader(new CinHeader((byte)1));
		
		for(long mobileNo: mobileNos)
		{
			body.getHeader((byte)1).setInt64(mobileNo);
			request.addBody(body.toBytes());
		}
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public abstract void matchingFailed(byte statusCode,String statusMessage);
	
	public abstract void matchingOK();

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		if(transaction.response().isResponseCode((byte)-128))
		{
			this.matchingResults=new LinkedList<PhoneUser>();
			for(CinBody body: transaction.response().getBodys())
			{
				CinMessage bodyMessage=CinMessageReader.parse(body.getValue());
				this.matchingResults.add(new PhoneUser(bodyMessage));
			}
			
			this.matchingOK();
		}else
		{
			String statusMessage=transaction.response().getBody()==null?null:
				transaction.response().getBody().getString();
			this.matchingFailed(transaction.response().getStatusCode(),
					statusMessage);
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		this.matchingFailed((byte)0, null);		
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		onSendFailed(transaction);		
	}

	public void setMobileNos(List<Long> mobileNos) {
		this.mobileNos = mobileNos;
	}
	
}
