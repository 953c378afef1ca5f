/*
 * Unchecked exception signalling that content broke a restriction; as a RuntimeException, callers
 * need not declare or catch it.
 */
package com.chinamobile.contacts.im.mms2.model;

public class ContentRestrictionException extends RuntimeException {

    public ContentRestrictionException() {
        super();
    }

    public ContentRestrictionException(String message) {
        super(message);
    }

    public ContentRestrictionException(Exception e) {
        super(e);
    }

    private static final long serialVersionUID = 516136015813043499L;

}
