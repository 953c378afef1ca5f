/*
 * Unchecked exception on which EventSendTask logs and ends the whole run.
 */
package com.d.a.storage;

class SendAbortException extends RuntimeException {
    public SendAbortException(String message) {
        super(message);
    }
}
