// Stand-in for the Baidu map SDK (a map view and map search service, not served): a layer drawn over the map.
package com.baidu.mapapi.map;

public class Overlay {
}
