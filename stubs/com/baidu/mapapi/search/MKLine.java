/* Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKLine: a bus ride of a transit plan. */
package com.baidu.mapapi.search;

public class MKLine {
	private final String title;
	private final MKPoiInfo getOnStop;
	private final MKPoiInfo getOffStop;
	private final int numViaStops;

	MKLine(String title, MKPoiInfo getOnStop, MKPoiInfo getOffStop, int numViaStops) {
		this.title = title;
		this.getOnStop = getOnStop;
		this.getOffStop = getOffStop;
		this.numViaStops = numViaStops;
	}

	public String getTitle() {
		return title;
	}

	public MKPoiInfo getGetOnStop() {
		return getOnStop;
	}

	public MKPoiInfo getGetOffStop() {
		return getOffStop;
	}

	public int getNumViaStops() {
		return numViaStops;
	}
}
