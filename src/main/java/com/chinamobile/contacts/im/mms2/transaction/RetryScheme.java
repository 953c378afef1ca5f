/*
 * Base for retry schemes; holds the attempt number that subclasses turn into a delay.
 */
package com.chinamobile.contacts.im.mms2.transaction;

/**
 * A retry strategy calculates the next retry wait time.
 */
public abstract class RetryScheme {
    protected int attempt;

    public RetryScheme(int attempt) {
        this.attempt = attempt;
    }

}
