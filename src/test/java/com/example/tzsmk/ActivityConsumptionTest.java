/*
 * Robolectric tests for ActivityConsumption and the five merchant pages it opens, using the
 * gallery test's click and started helpers. follow builds whichever activity was just started, so
 * each page is checked as really launched. The tests cover the swipes from consumption back into
 * the gallery. They also check each page's title, login label, navigation bar and return paths,
 * and the reserve page's nav bar and buttons.
 */
package com.example.tzsmk;

import static com.example.tzsmk.ActivityAcountTest.click;
import static com.example.tzsmk.ActivityAcountTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityConsumptionTest {
	@Before
	public void setUp() {
		User.name = "";
	}

	/**
	 * Loads the activity class named in the next started intent and sets it up with that intent,
	 * e.g. ActivityCoupon after the coupon button.
	 */
	static Activity follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void consumptionOpensItsFivePagesAndFlingsToTheGallery() throws Exception {
		ActivityConsumption c = Robolectric.buildActivity(ActivityConsumption.class).setup().get();
		// A left swipe opens the gallery at the card-state page; a right swipe opens it with no
		// POSITION extra.
		ActivityAcountTest.fling(c, 400, 100);
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(ActivityAcount.class.getName(), next.getComponent().getClassName());
		assertEquals(ActivityAcount.POSITON_CARDSTATE, next.getIntExtra("POSITION", -1));
		ActivityAcountTest.fling(c, 100, 400);
		next = shadowOf(c).getNextStartedActivity();
		assertEquals(ActivityAcount.class.getName(), next.getComponent().getClassName());
		assertFalse(next.hasExtra("POSITION"));

		User.name = "张三";
		String[][] pages = { { "优惠券", "ActivityCoupon" }, { "外卖", "ActivityDelivery" },
				{ "预订", "ActivityReserve" }, { "电话", "ActivityCalls" }, { "折扣", "ActivityDiscount" } };
		for (String[] p : pages) {
			click(c.getWindow().getDecorView(), p[0]);
			Activity page = follow(c);
			assertEquals(p[1], page.getClass().getSimpleName());
			// The page's layout root, whose first child holds the page title.
			ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(p[0], ((TextView) root.getChildAt(0)).getText().toString());
			assertEquals("张三", ((TextView) page.findViewById(R.id.textview_main_login)).getText().toString());
			assertNotNull(page.findViewById(R.id.navigation_hospital));
			// The return button and the back key both lead to ActivityConsumption, and clicking
			// the shown user name opens ActivityPersonal.
			click(root, "返回");
			assertEquals("ActivityConsumption", started(page));
			pressBack(page);
			assertEquals("ActivityConsumption", started(page));
			click(root, "张三");
			assertEquals("ActivityPersonal", started(page));
		}
	}

	@Test
	public void navBarLoginAndButtonsOfTheReservePage() {
		Activity page = Robolectric.buildActivity(ActivityReserve.class).setup().get();
		View root = page.getWindow().getDecorView();
		String[] nav = { "账户", "公交", "自行车", "医院" };
		// -1 is getIntExtra's default, so the account entry must send either no POSITION or -1.
		int[] positions = { -1, ActivityAcount.POSITON_BUS, ActivityAcount.POSITON_BICYCLE, ActivityAcount.POSITON_HOSPITAL };
		for (int i = 0; i < nav.length; i++) {
			click(root, nav[i]);
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals(ActivityAcount.class.getName(), next.getComponent().getClassName());
			assertEquals(positions[i], next.getIntExtra("POSITION", -1));
		}
		// The consumption entry starts nothing from this page.
		click(root, "消费");
		assertNull(started(page));
		click(root, "登录");
		assertEquals("ActivityLogin", started(page));
		click(root, "交易明细");
		assertEquals("ActivityHistory", started(page));
		click(root, "办卡进度");
		assertEquals("ActivityCardStatus", started(page));
		// "确定" with an empty password starts nothing and shows the empty-password toast.
		click(root, "确定");
		assertNull(started(page));
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
	}
}
