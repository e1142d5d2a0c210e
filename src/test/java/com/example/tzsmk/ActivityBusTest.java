/*
 * Robolectric tests for the bus line search, run from ActivityAcount's bus page into ActivityBus
 * and on to ActivityBusEndToEnd. Helpers set a last known GPS fix, click labelled views, type the
 * two places, press 搜索 and read the result list. The tests cover named stops with and without a
 * route, and "我的位置" as either end on repeated visits. They also cover the toasts for missing or
 * doubled ends and a search that waits for a position to arrive.
 */
package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBusTest {
	@Before
	public void reset() {
		User.name = "";
		// Reset so that the final check of the last test starts from false.
		MyLocationListenner.isLocationClientStop = false;
	}

	static void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	static void click(Activity activity, String text, int nth) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// EditTexts are dropped so typed text equal to a label is never clicked; nth then counts
		// the remaining views in tree order, 0 and 1 for the two "我的位置" buttons.
		found.removeIf(view -> view instanceof EditText);
		found.get(nth).performClick();
	}

	static List<String> rows(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview_public_1)).getAdapter();
		List<String> rows = new ArrayList<String>();
		// Gives an empty list when the list view has no adapter, as after a failed search.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add((String) adapter.getItem(i));
		}
		return rows;
	}

	/* The bus page of the gallery, then its line search. */
	private static ActivityBus openBus() {
		// Going through the gallery's "线路查询" button gives ActivityBus the intent that this button
		// really sends.
		Intent page = new Intent().putExtra("POSITION", ActivityAcount.POSITON_BUS);
		ActivityAcount acount = Robolectric.buildActivity(ActivityAcount.class, page).setup().get();
		TestService.click(acount.getWindow().getDecorView(), "线路查询", 0);
		Intent next = shadowOf(acount).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityBus.class, next).setup().get();
	}

	private static void type(ActivityBus bus, String start, String stop) {
		((EditText) bus.findViewById(R.id.edittext_start)).setText(start);
		((EditText) bus.findViewById(R.id.EditText_stop)).setText(stop);
	}

	/* Clicks 搜索 and opens the result page that the bus page starts, if it starts one. */
	private static ActivityBusEndToEnd search(ActivityBus bus) {
		click(bus, "搜索", 0);
		Intent next = shadowOf(bus).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		ActivityBusEndToEnd result = Robolectric.buildActivity(ActivityBusEndToEnd.class, next).setup().get();
		// Idling the main looper lets posted work run, so the rows exist before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void twoNamedStopsListTheLinesBetweenThemOrSayThereIsNone() {
		ActivityBus bus = openBus();
		type(bus, "市民广场", "开发大道");
		ActivityBusEndToEnd result = search(bus);
		// Two plans of one line each; every row has the line name, boarding stop, alighting stop
		// and stop count.
		assertEquals(Arrays.asList("102路\n上车：市民广场\n下车：开发大道\n共1站",
				"103路\n上车：市民广场\n下车：开发大道\n共2站"), rows(result));
		click(result, "返回", 0);
		// The back button only finishes the result page, and the same ActivityBus is used for the
		// next search.
		assertTrue(result.isFinishing());

		type(bus, "椒江客运总站", "台州火车站");
		result = search(bus);
		assertEquals("抱歉，未找到公交路线！", ShadowToast.getTextOfLatestToast());
		// No route gives the toast and leaves the list without an adapter.
		assertEquals(Collections.emptyList(), rows(result));
	}

	@Test
	public void myPositionRidesFromTheNearestStopAlsoOnASecondVisit() {
		locate(28.6652, 121.4327); // by 台州医院
		ActivityBus bus = openBus();
		type(bus, "", "中心医院");
		click(bus, "我的位置", 0);
		assertEquals(Arrays.asList("101路\n上车：台州医院\n下车：中心医院\n共4站"), rows(search(bus)));

		// The back key on the bus page starts the gallery again at its bus page.
		bus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent gallery = shadowOf(bus).getNextStartedActivity();
		assertEquals(ActivityAcount.POSITON_BUS, gallery.getIntExtra("POSITION", -1));

		bus = openBus();
		type(bus, "中心医院", "");
		// Index 1 is the second "我的位置" button, the one for the stop end.
		click(bus, "我的位置", 1);
		assertEquals(Arrays.asList("101路\n上车：中心医院\n下车：台州医院\n共4站"), rows(search(bus)));
	}

	@Test
	public void emptyEndsAndTwoPositionsToast() {
		ActivityBus bus = openBus();
		type(bus, "", "中心医院");
		// A missing end, or both ends set to my position, starts nothing and only shows a toast.
		assertNull(search(bus));
		assertEquals("请输入起始位置！", ShadowToast.getTextOfLatestToast());
		type(bus, "市民广场", "");
		assertNull(search(bus));
		assertEquals("请输入终止位置！", ShadowToast.getTextOfLatestToast());
		click(bus, "我的位置", 0);
		click(bus, "我的位置", 1);
		assertNull(search(bus));
		assertEquals("不能将起始位置和终止位置同时设为当前位置!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPositionSearchWaitsForAPositionStillComingThenLeavingStopsLocating() {
		// Built directly, with no intent extras and no fix set by this test.
		ActivityController<ActivityBus> page = Robolectric.buildActivity(ActivityBus.class).setup();
		ActivityBus bus = page.get();
		type(bus, "", "中心医院");
		click(bus, "我的位置", 0);
		// The position arrives one second after the search is pressed, through
		// MyLocationListenner.onReceiveLocation.
		new Handler(Looper.getMainLooper()).postDelayed(
				() -> new MyLocationListenner().onReceiveLocation(new BDLocation(28.6652, 121.4327)), 1000);
		click(bus, "搜索", 0);
		// The waiting dialog stays up until that position arrives; after two seconds it is gone
		// and the result page has been started.
		assertTrue(bus.aldia_for_wait_linking.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(bus.aldia_for_wait_linking.isShowing());
		ActivityBusEndToEnd result = Robolectric.buildActivity(ActivityBusEndToEnd.class,
				shadowOf(bus).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("101路\n上车：台州医院\n下车：中心医院\n共4站"), rows(result));

		click(bus, "账户", 0);
		// Leaving by the nav bar and destroying the page sets
		// MyLocationListenner.isLocationClientStop.
		page.pause().stop().destroy();
		assertTrue(MyLocationListenner.isLocationClientStop);
	}
}
