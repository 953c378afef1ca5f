/*
 * Empty Marker implementation; MarkerHolder keeps one shared instance of it.
 */
package com.synolor.gegw.aoi.marker;

public final class DefaultMarker implements Marker {

}
