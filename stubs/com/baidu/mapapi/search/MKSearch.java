/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKSearch, whose searches run on Baidu's
 * server. Only the transit search, over bus-lines.txt next to this file: a named end is the stop of
 * that name, a position the nearest stop; each line of the city that serves both stops is a plan
 * of one ride. Like the server's answer, the result reaches the listener later on the main thread:
 * error 0 with the plans, or MKEvent.ERROR_RESULT_NOT_FOUND (100) and no result when none is found.
 */
package com.baidu.mapapi.search;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {
	static final int ERROR_RESULT_NOT_FOUND = 100;
	private MKSearchListener listener;

	public boolean init(BMapManager bmapMan, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKTransitRouteResult result = search(city, start, end);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(result, result == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	private static MKTransitRouteResult search(String city, MKPlanNode start, MKPlanNode end) {
		Map<String, double[]> stops = new HashMap<String, double[]>();
		List<String[]> lines = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				MKSearch.class.getResourceAsStream("bus-lines.txt"), StandardCharsets.UTF_8))) {
			for (String row; (row = in.readLine()) != null;) {
				String[] f = row.split("\\|");
				if (f[0].equals("stop")) {
					stops.put(f[1], new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]) });
				} else if (f[0].equals("line")) {
					lines.add(f);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String from = stop(stops, start);
		String to = stop(stops, end);
		List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
		for (String[] line : lines) {
			List<String> served = Arrays.asList(line[3].split(","));
			int on = served.indexOf(from);
			int off = served.indexOf(to);
			// A stop name missing from bus-lines.txt matches no line, so the search gives error
			// 100.
			if (line[1].equals(city) && on >= 0 && off >= 0) {
				// Each plan is a single ride, never a transfer or walk, unlike Baidu's transit
				// search.
				plans.add(new MKTransitRoutePlan(Collections.singletonList(
						new MKLine(line[2], poi(from), poi(to), Math.abs(off - on)))));
			}
		}
		return plans.isEmpty() ? null : new MKTransitRouteResult(plans);
	}

	private static String stop(Map<String, double[]> stops, MKPlanNode node) {
		if (node.pt == null) {
			return node.name;
		}
		String nearest = null;
		float[] distance = new float[1];
		float best = Float.MAX_VALUE;
		for (Map.Entry<String, double[]> stop : stops.entrySet()) {
			Location.distanceBetween(node.pt.getLatitudeE6() / 1e6, node.pt.getLongitudeE6() / 1e6,
					stop.getValue()[0], stop.getValue()[1], distance);
			if (distance[0] < best) {
				best = distance[0];
				nearest = stop.getKey();
			}
		}
		return nearest;
	}

	private static MKPoiInfo poi(String name) {
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = name;
		return poi;
	}
}
