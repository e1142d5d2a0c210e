/*
 * Tests the service outlets page as reached from the account screen's 服务网点 entry. Before each
 * test, reset clears User.name and sets MyLocationListenner.isLocationClientStop to false. When
 * ActivityBusTest.locate sets a position, rows are sorted nearest first; without a position they
 * keep table order. Both the back control and the back key start the account screen and finish the
 * page.
 */
package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySMKNetPointSearchTest {
	/**
	 * One row's full text: name, address and telephone on separate lines.
	 */
	private static final String LUQIAO = "路桥大道网点\n地址：路桥区路桥大道500号\n电话：0576-82445566";

	@Before
	public void reset() {
		User.name = "";
		MyLocationListenner.isLocationClientStop = false;
	}

	/* The outlets page as the account page opens it. */
	private static ActivitySMKNetPointSearch open() {
		// Opening through the account screen gives the page the same intent it gets in the app.
		ActivityAcount acount = Robolectric.buildActivity(ActivityAcount.class).setup().get();
		TestService.click(acount.getWindow().getDecorView(), "服务网点", 0);
		Intent next = shadowOf(acount).getNextStartedActivity();
		return Robolectric.buildActivity(ActivitySMKNetPointSearch.class, next).setup().get();
	}

	private static void assertBackToAccount(ActivitySMKNetPointSearch page) {
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ActivityAcount.class.getName(), next.getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void outletsShowNearestFirstThenBackReturnsToTheAccountPage() {
		ActivityBusTest.locate(28.5810, 121.3790); // by 路桥大道
		ActivitySMKNetPointSearch page = open();
		List<String> rows = ActivityBusTest.rows(page);
		assertEquals(LUQIAO, rows.get(0));
		// The point set above is nearest to this outlet, so it moves to the top and the others
		// follow by distance.
		assertEquals(Arrays.asList("路桥大道网点", "市民卡服务中心", "椒江解放路网点", "黄岩劳动路网点"), names(rows));
		ActivityBusTest.click(page, "返回", 0);
		assertBackToAccount(page);
	}

	@Test
	public void outletsKeepTableOrderWithoutAPositionThenBackKeyReturns() {
		ActivitySMKNetPointSearch page = open();
		assertEquals(Arrays.asList("市民卡服务中心", "椒江解放路网点", "黄岩劳动路网点", "路桥大道网点"),
				names(ActivityBusTest.rows(page)));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertBackToAccount(page);
	}

	/**
	 * Keeps the first line of each row, which is the outlet name.
	 */
	private static List<String> names(List<String> rows) {
		return rows.stream().map(row -> row.split("\n")[0]).toList();
	}
}
