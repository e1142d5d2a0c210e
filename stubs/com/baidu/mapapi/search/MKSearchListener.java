/* Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKSearchListener: only the transit search's result. */
package com.baidu.mapapi.search;

public interface MKSearchListener {
	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);
}
