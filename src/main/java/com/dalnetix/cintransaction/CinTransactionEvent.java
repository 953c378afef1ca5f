package com.dalnetix.cintransaction;

/**
 * What a client transaction reports, once: the response, a failed send, or no response in time.
 */
public interface CinTransactionEvent {
	void onResponseReceived(CinTransaction transaction);

	void onSendFailed(CinTransaction transaction);

	void onTimeout(CinTransaction transaction);
}
