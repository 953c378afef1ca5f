/*
 * Final subtype that lets callers tell a message-size overflow apart from other content
 * restriction failures.
 */
package com.chinamobile.contacts.im.mms2.model;

public final class ExceedMessageSizeException extends ContentRestrictionException {

    public ExceedMessageSizeException() {
        super();
    }

    public ExceedMessageSizeException(String message) {
        super(message);
    }

    private static final long serialVersionUID = 6647713416796190850L;

}
