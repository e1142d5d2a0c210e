/* Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKPoiInfo: a place (here a bus stop). */
package com.baidu.mapapi.search;

public class MKPoiInfo {
	public String name;
}
