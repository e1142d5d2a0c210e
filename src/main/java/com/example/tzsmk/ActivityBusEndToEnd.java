/*
 * Shows the bus lines found between two places for the search page. The two place names come from
 * the START_POINT_AND_STOP_POINT string array extra. When ActivityBus.start_flag or stop_flag is
 * set, that end also gets the current position from MyLocationListenner. An MKSearch bound to the
 * application's map manager runs one transit search in ActivityBus.old_city. Its listener then
 * fills the list with one row per line of every plan, or shows a toast when nothing comes back.
 */
package com.example.tzsmk;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ActivityBusEndToEnd extends Activity {
	MKSearch mSearch = null;
	private ListView list;
	private TextView personal_infomation;
	Toast tt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bus_search_end_to_end_result);
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		// Any exception here, such as one from a null User.name, is printed and swallowed, so the
		// login label keeps the text the layout gives it.
		try {
			if (User.name.length() > 0) {
				personal_infomation.setText(User.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		list = (ListView) findViewById(R.id.listview_public_1);
		Intent mintent = getIntent();
		String[] start_and_stop = mintent.getStringArrayExtra("START_POINT_AND_STOP_POINT");
		/*--------起点/终点为我的位置时用当前定位------------*/
		MKPlanNode stNode = new MKPlanNode();
		MKPlanNode enNode = new MKPlanNode();
		stNode.name = start_and_stop[0];
		enNode.name = start_and_stop[1];
		// Coordinates are scaled to millionths of a degree and truncated to int, so a latitude of
		// 28.6652 becomes 28665200; the names stay set either way.
		GeoPoint my_point = new GeoPoint((int) (MyLocationListenner.locData.latitude * 1e6),
				(int) (MyLocationListenner.locData.longitude * 1e6));
		if (ActivityBus.start_flag) {
			stNode.pt = my_point;
		}
		if (ActivityBus.stop_flag) {
			enNode.pt = my_point;
		}
		mSearch = new MKSearch();
		// init must come before transitSearch, and the listener only fills the list once the
		// search result is delivered.
		mSearch.init(DemoApplication.getInstance().mBMapManager, new MKSearchListener() {
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				// On a nonzero error or a null result only the toast is shown, and the list keeps
				// no adapter.
				if (error != 0 || res == null) {
					tt = Toast.makeText(ActivityBusEndToEnd.this, "抱歉，未找到公交路线！", Toast.LENGTH_LONG);
					tt.show();
					return;
				}
				List<String> routes = new ArrayList<String>();
				// Rows follow plan order, then line order within each plan; each row holds four
				// lines: line title, boarding stop, alighting stop and stop count.
				for (int i = 0; i < res.getNumPlan(); i++) {
					MKTransitRoutePlan plan = res.getPlan(i);
					for (int j = 0; j < plan.getNumLines(); j++) {
						MKLine line = plan.getLine(j);
						routes.add(line.getTitle() + "\n上车：" + line.getGetOnStop().name + "\n下车："
								+ line.getGetOffStop().name + "\n共" + line.getNumViaStops() + "站");
					}
				}
				list.setAdapter(new ArrayAdapter<String>(ActivityBusEndToEnd.this,
						android.R.layout.simple_list_item_1, routes));
			}
		});
		mSearch.transitSearch(ActivityBus.old_city, stNode, enNode);
	}
	public void handle_back(View v) {
		this.finish();
	}
}
