// Stand-in for the Baidu map SDK (a map view and map search service, not served): the "my location" point in degrees.
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
}
