/*
 * Unchecked exception on which EventSendTask drops the current request's events and continues.
 */
package com.d.a.storage;

class BadEventDataException extends RuntimeException {

    public BadEventDataException(String message) {
        super(message);
    }
}
