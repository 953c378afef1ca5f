/*
 * Declares a holder class with no fields or methods.
 */
package com.chinamobile.contacts.im.multicall.holder;

public class EmptyHolder {
}
