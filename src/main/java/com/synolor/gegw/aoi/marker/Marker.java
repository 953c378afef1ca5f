/*
 * Marker interface with no methods, implemented by DefaultMarker.
 */
package com.synolor.gegw.aoi.marker;

public abstract interface Marker {

}
