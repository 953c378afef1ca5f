/*
 * Pairs a received response with its matched transaction, which may be null, for the handler
 * pool's queue.
 */
package com.dalnetix.cinclient.socket;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

public class CinSocketTask
{
	CinResponse response;
	CinTransaction transaction;
	public CinSocketTask(CinResponse response, CinTransaction transaction)
	{
		this.response = response;
		this.transaction = transaction;
	}
}
