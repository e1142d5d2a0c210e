/* Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKTransitRoutePlan: one way to go, its bus rides. */
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRoutePlan {
	private final List<MKLine> lines;

	MKTransitRoutePlan(List<MKLine> lines) {
		this.lines = lines;
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int index) {
		return lines.get(index);
	}
}
