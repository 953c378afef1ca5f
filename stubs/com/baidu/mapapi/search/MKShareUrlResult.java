// Stand-in for the Baidu map SDK (a map view and map search service, not served): a search result kind that this stand-in never produces.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
