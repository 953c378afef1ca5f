/*
 * Lists three counter kinds, NUMBER, DECIMAL and BOTH, with no fields or behaviour of their own.
 */
package com.chinamobile.contacts.im.view.textcounter;

public enum CounterType {

    NUMBER,
    DECIMAL,
    BOTH;
}
