package com.chinamobile.contacts.im.multicall;

/**
 * The name under which the contacts, account and settings screens reach {@link MultiCallManager}:
 * the multi-call entry, its data and its pages.
 */
public class MultCallUrls extends MultiCallManager {
}
