package com.dorvonor.mmeeting.sdk.soap;

/**
 * Response may be null when parsing fails.
 */
public interface ResponseListener {
	/**
	 * Called when a response has been parsed.
	 */
	public void onResponse( Response response );
}
