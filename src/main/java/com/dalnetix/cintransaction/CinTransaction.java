/*
 * Tracks one request/response exchange: the constructor stamps a sequence header from the manager
 * when the request lacks one, then records the creation time and the request key. sendRequest
 * hands the transaction to the manager's socket, or reports failure when no connected socket
 * exists; responses arrive through receiveResponse, and the manager's loop calls timeOut. Each of
 * sendRequest's failure path, onSendFailed, receiveResponse and timeOut fires the event under a
 * lock on the key string and then clears it, so the callback runs at most once per transaction.
 */
package com.dalnetix.cintransaction;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinEmptyTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

public class CinTransaction {
	private CinTransactionManager manager;
	private CinTransaction stateTransaction;
	private CinResponse response;
	private Object stateObject;
	private CinRequest request;
	private long transactionDateTime;
	private CinTransactionEvent event;
	private String _key;

	/**
	 * Each transaction keeps its own manager, so creating another transaction does not change it.
	 */
	CinTransaction(CinTransactionManager manager, CinRequest request,
			CinTransactionEvent event) {
		this.manager = manager;
		this.request = request;
		if (this.manager != null && this.request.Csequence == null) {
			this.request.addHeader(this.manager.getCseqHeader());
		}
		this.transactionDateTime = System.currentTimeMillis();
		this.event = event;
		this._key = request.getKey();
		CinTracer tracer = CinClient.getTracer();
		if (!(tracer instanceof CinEmptyTracer))
			tracer.info("CreateTransaction", new StringBuilder(256)
					.append("Method: [").append(this.request.getMethod())
					.append("]; key:[").append(_key).append("]"));
	}

	/**
	 * The transaction is created without a manager, so its sends fail and its responses are
	 * dropped.
	 */
	public static CinTransaction create(CinRequest request,
			CinTransactionEvent event) {
		CinTransaction trans = new CinTransaction(null, request, event);
		return trans;
	}

	public String getKey() {
		return this._key;
	}

	public Object getStateObject() {
		return stateObject;
	}

	public CinTransaction getStateTransaction() {
		return stateTransaction;
	}

	/**
	 * Elapsed time must exceed the limit strictly: with a limit of 60000, an age of exactly 60000
	 * ms is not expired but 60001 ms is.
	 */
	boolean isExpired(long transactionTimeout) {
		long spendTime = System.currentTimeMillis() - this.transactionDateTime;
		if (spendTime > transactionTimeout) {
			return true;
		} else {
			return false;
		}
	}

	public void onSendFailed() {
		synchronized (_key) {
			if (event != null) {
				event.onSendFailed(this);
				event = null;
			}
		}
	}

	public void receiveResponse(CinResponse response) {
		// The manager's remove sets the time to 0, so a response arriving after the transaction
		// was timed out or removed is ignored here.
		if (this.transactionDateTime == 0)
			return;
		this.response = response;
		CinTracer tracer = CinClient.getTracer();
		if (!(tracer instanceof CinEmptyTracer)) {
			tracer.info("ResponseReceived. TransactionKey:", _key);
			tracer.info("ResponseReceived. TransactionKey:", this.response);
		}
		// Unregistering before the callback keeps the manager's loop from also timing this
		// transaction out.
		if (manager != null) {
			manager.remove(_key);
		}
		synchronized (_key) {
			if (event != null) {
				event.onResponseReceived(this);
				event = null;
			}
		}
	}

	public CinRequest request() {
		return request;
	}

	public CinResponse response() {
		return response;
	}

	/**
	 * Without a manager, a socket or a live connection, the failure is reported through the event
	 * instead of sending, and the request is not retried.
	 */
	public synchronized void sendRequest() {
		if (request == null) {
			return;
		}
		CinTracer tracer = CinClient.getTracer();
		if (!(tracer instanceof CinEmptyTracer))
			tracer.info("Sending Request", request);
		if (manager == null || manager.getSocket() == null
				|| !manager.getSocket().isConnected()) {
			synchronized (_key) {
				if (event != null) {
					event.onSendFailed(this);
					event = null;
				}
			}
			return;
		}
		manager.getSocket().send(this);
	}

	/**
	 * Builds a response to this transaction's own request with the given status and sends it
	 * through the overload below.
	 */
	public void sendResponse(byte status) {
		CinResponse response = new CinResponse(this.request, status);
		this.sendResponse(response);
	}

	public void sendResponse(CinResponse response) {
		if (response == null) {
			return;
		}
		this.response = response;
		CinTracer tracer = CinClient.getTracer();
		if (!(tracer instanceof CinEmptyTracer))
			tracer.info("Sending Response", this.response);
		// With no connected socket the response is only stored, not sent, and no failure is
		// reported.
		if (manager != null && manager.getSocket() != null
				&& manager.getSocket().isConnected())
			manager.getSocket().sendTo(this.response);
	}

	public void setResponse(CinResponse response) {
		this.response = response;
	}

	public void setStateObject(Object stateObject) {
		this.stateObject = stateObject;
	}

	public void setStateTransaction(CinTransaction stateTransaction) {
		this.stateTransaction = stateTransaction;
	}

	public void setTransactionDateTime(long transactionDateTime) {
		this.transactionDateTime = transactionDateTime;
	}

	/**
	 * The manager calls this after removing the transaction, so a later response is already
	 * ignored.
	 */
	public void timeOut() {
		CinTracer tracer = CinClient.getTracer();
		if (!(tracer instanceof CinEmptyTracer))
			tracer.info("TimeOut. TransactionKey:" + _key, request);
		synchronized (_key) {
			if (event != null) {
				event.onTimeout(this);
				event = null;
			}
		}
	}
}
