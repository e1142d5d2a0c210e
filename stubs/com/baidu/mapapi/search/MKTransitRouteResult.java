/* Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKTransitRouteResult: the plans a transit search found. */
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRouteResult {
	private final List<MKTransitRoutePlan> plans;

	MKTransitRouteResult(List<MKTransitRoutePlan> plans) {
		this.plans = plans;
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
