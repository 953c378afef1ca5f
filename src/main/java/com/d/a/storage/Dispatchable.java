/*
 * Contract for an object that can dispatch and report whether work is still pending.
 */
package com.d.a.storage;

interface Dispatchable {
    void dispatch();

    boolean hasPending();
}
