/*
 * Empty interface with no methods, so implementing it adds only a type.
 */
package com.chinamobile.contacts.im.callback;

public interface Marker {

}
