/*
 * Holds a latitude and longitude pair as mutable public doubles.
 */
package com.zentezo.strangecallssdk.model;

public class GeoPoint
{
  public double latitude;
  public double longitude;
}
