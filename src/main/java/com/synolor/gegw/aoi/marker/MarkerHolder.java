/*
 * Calling preload triggers class initialization, which creates the shared DefaultMarker once.
 */
package com.synolor.gegw.aoi.marker;

public final class MarkerHolder {
  private static Marker defaultMarker = new DefaultMarker();

  public static void preload() {
    Marker marker = defaultMarker;
  }
}
