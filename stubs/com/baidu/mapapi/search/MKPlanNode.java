/* Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKPlanNode: an end of a route search, by name or by position. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
