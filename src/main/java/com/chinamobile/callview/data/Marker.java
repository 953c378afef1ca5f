/*
 * Declares no methods or constants, so implementing it adds only a type.
 */
package com.chinamobile.callview.data;

public interface Marker {
}
