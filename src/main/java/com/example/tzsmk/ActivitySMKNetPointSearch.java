/*
 * Lists the citizen-card service points from a fixed table, sorted by distance when a position is
 * known. onCreate starts location through Define and copies the table. It sorts the copy by
 * straight-line distance from MyLocationListenner.locData unless MyLocationListenner.getlocating
 * is set, then shows name, address and phone in each row. Leaving by the back button or the back
 * key returns to ActivityAcount and stops location through the same Define instance.
 */
package com.example.tzsmk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ActivitySMKNetPointSearch extends Activity {
	/*--------市民卡服务网点------------*/
	static final SMKNetPointData[] net_points = {
			new SMKNetPointData("市民卡服务中心", "椒江区市府大道350号", "0576-88511234", 121.4205, 28.6558),
			new SMKNetPointData("椒江解放路网点", "椒江区解放南路88号", "0576-88223456", 121.4440, 28.6780),
			new SMKNetPointData("黄岩劳动路网点", "黄岩区劳动北路118号", "0576-84112233", 121.2620, 28.6500),
			new SMKNetPointData("路桥大道网点", "路桥区路桥大道500号", "0576-82445566", 121.3780, 28.5800) };
	Define define = new Define();
	private TextView personal_infomation;
	private ListView list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smk_net_point_search);
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		try {
			if (User.name.length() > 0) {
				personal_infomation.setText(User.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		define.start_location(this);
		// The copy keeps net_points itself in declared order, since sorting a list from
		// Arrays.asList would reorder the backing array.
		List<SMKNetPointData> points = new ArrayList<SMKNetPointData>(Arrays.asList(net_points));
		if (!MyLocationListenner.getlocating) {// 已定位：由近到远
			// Collections.sort is stable, so points at equal distance keep their table order.
			Collections.sort(points, new Comparator<SMKNetPointData>() {
				public int compare(SMKNetPointData a, SMKNetPointData b) {
					return Float.compare(distance(a), distance(b));
				}
			});
		}
		List<String> rows = new ArrayList<String>();
		for (SMKNetPointData point : points) {
			rows.add(point.pointName + "\n地址：" + point.address + "\n电话：" + point.telephone);
		}
		list = (ListView) findViewById(R.id.listview_public_1);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
	/**
	 * Returns metres from the current position to the point, as Location.distanceBetween writes
	 * them into result[0].
	 */
	private float distance(SMKNetPointData point) {
		float[] result = new float[1];
		Location.distanceBetween(MyLocationListenner.locData.latitude, MyLocationListenner.locData.longitude,
				point.latitude, point.longitude, result);
		return result[0];
	}
	public void handle_back(View v) {
		Intent intent = new Intent(this, ActivityAcount.class);
		startActivity(intent);
		this.finish();
		define.stop_location();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 按返回键回到账户页
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handle_back(null);
		}
		// The back key is consumed here after handle_back runs; other keys get the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
