/*
 * A subclass of MmsException, so any handler that catches MmsException also receives this
 * exception.
 */
package com.huawei.nd.mms.android.tools;

import com.google.android.mms.MmsException;

public class InvalidHeaderValueException extends MmsException {

	/**
	 * A fixed serialization id keeps serialized instances readable if the class changes.
	 */
	private static final long serialVersionUID = -2053384496042052262L;

	public InvalidHeaderValueException() {
		super();
	}

	public InvalidHeaderValueException(String message) {
		super(message);
	}

}
