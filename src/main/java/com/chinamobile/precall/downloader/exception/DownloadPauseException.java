/*
 * Signals a download that stopped because of a pause, as a DownloadException subtype; each
 * constructor passes its response code, and the optional message and cause, straight to the
 * parent.
 */
package com.chinamobile.precall.downloader.exception;

public class DownloadPauseException extends DownloadException {

	public DownloadPauseException(int responseCode) {
		super(responseCode);
	}

	public DownloadPauseException(int responseCode, String msg) {
		super(responseCode, msg);
	}

	public DownloadPauseException(int responseCode, String msg,
			Throwable throwable) {
		super(responseCode, msg, throwable);
	}

	public DownloadPauseException(int responseCode, Throwable throwable) {
		super(responseCode, throwable);
	}

}
