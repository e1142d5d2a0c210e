/*
 * Robolectric tests for ActivityAcount, the six-page gallery that opens at the page named by the
 * POSITION extra. Small helpers click labelled views, synthesize horizontal swipes, read the title
 * of the page now shown and name the activity a button starts. The tests check wrap-around paging
 * in both directions and where every page button leads. They also check the hospital page's
 * booking dialog and its lab report link.
 */
package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityAcountTest {
	/**
	 * Page titles in position order, so TITLES[p] is the page that POSITION p opens.
	 */
	static final String[] TITLES = { "账户", "消费", "卡状态", "公交", "自行车", "医院" };

	@Before
	public void setUp() {
		User.name = "";
	}

	// clicks the view that shows this word
	static void click(View v, String word) {
		TestService.click(v, word, 0);
	}

	/**
	 * Down, move and up events 10 ms apart along y = 300 go to the activity's own onTouchEvent;
	 * the horizontal distance decides the direction.
	 */
	static void fling(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/**
	 * Takes one recorded start from the shadow and turns a short name such as ".ActivityLogin"
	 * into "ActivityLogin"; gives null when nothing was started.
	 */
	static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName().replace(".", "");
	}

	static ActivityAcount open(int position) {
		Intent intent = new Intent().putExtra("POSITION", position);
		return Robolectric.buildActivity(ActivityAcount.class, intent).setup().get();
	}

	static ViewGroup page(ActivityAcount a) {
		ViewGroup content = a.findViewById(android.R.id.content);
		// Expects the layout root's first child to be the FlingGallery.
		FlingGallery gallery = (FlingGallery) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		return (ViewGroup) gallery.getCurrentView();
	}

	static String title(ViewGroup page) {
		return ((TextView) page.getChildAt(0)).getText().toString();
	}

	@Test
	public void eachEntryOpensItsPageAndFlingsGoRoundBothWays() {
		User.name = "张三";
		for (int p = 0; p < 6; p++) {
			ActivityAcount a = open(p);
			assertEquals(TITLES[p], title(page(a)));
			assertEquals("张三", ((TextView) page(a).getChildAt(1)).getText().toString());
			// From position p a left swipe shows p + 1, and two right swipes then show p - 1, both
			// modulo 6; for p = 0 that is page 1, then page 5.
			fling(a, 400, 100); // 向左：后一页
			assertEquals(TITLES[(p + 1) % 6], title(page(a)));
			fling(a, 100, 400);
			fling(a, 100, 400); // 向右：前一页
			assertEquals(TITLES[(p + 5) % 6], title(page(a)));
			// 40 pixels is below the gallery's 120-pixel minimum.
			fling(a, 400, 360); // too short to count
			assertEquals(TITLES[(p + 5) % 6], title(page(a)));
		}
	}

	@Test
	public void everyPageButtonOpensItsScreen() {
		ActivityAcount a = open(ActivityAcount.POSITON_ACCOUNT);
		String[][] buttons = {
				{ "登录", "ActivityLogin" }, { "个人中心", "ActivityLogin" }, { "返回", "MainActivity" },
				{ "办事指南", "ActivityNotifyList" }, { "服务网点", "ActivitySMKNetPointSearch" },
				{ "预挂失", "ActivityPreLossReport" }, { "修改密码", "ActivityChangePasswd" },
				{ "交易明细", "ActivityHistory" }, { "有线电视费和水费", "ActivityWaterTvCoalgas" },
				{ "办卡进度", "ActivityCardStatus" }, { "商户查询", "ActivityQueryBusiness" },
				{ "摇一摇", "ActivityAShake" }, { "商户登录", "ActivityBusinessLoginEnter" },
				{ "优惠券", "ActivityCoupon" }, { "外卖", "ActivityDelivery" }, { "预订", "ActivityReserve" },
				{ "电话", "ActivityCalls" }, { "折扣", "ActivityDiscount" },
				{ "卡状态查询", "ActivityCardStatus" }, { "线路查询", "ActivityBus" },
				{ "检验报告", "ActivityHospitalLaboratoryReport" } };
		ViewGroup gallery = (ViewGroup) page(a).getParent();
		for (String[] b : buttons) {
			click(gallery, b[0]);
			// b[0] serves as the failure message, naming the button whose start differs.
			assertEquals(b[0], b[1], started(a));
		}
		click(gallery, "网点查询");
		// "网点查询" starts nothing and only shows a toast.
		assertNull(started(a));
		assertEquals("sorry,该功能暂未启动！", ShadowToast.getTextOfLatestToast());
		// With a user name set, the login and personal-centre buttons lead to ActivityPersonal
		// instead of ActivityLogin.
		User.name = "张三";
		click(page(a), "登录");
		assertEquals("ActivityPersonal", started(a));
		click(page(a), "个人中心");
		assertEquals("ActivityPersonal", started(a));
	}

	@Test
	public void registerDialogSendsTheHospitalsAddressesAndTheLabReportOpens() {
		ActivityAcount a = open(ActivityAcount.POSITON_HOSPITAL);
		click(page(a), "预约挂号");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String[][] hospitals = { { "台州医院", "tz" }, { "台州中心医院", "zx" }, { "路桥医院", "lq" } };
		// Each hospital entry starts an ACTION_VIEW intent whose address ends with that hospital's
		// code.
		for (String[] h : hospitals) {
			click(dialog.getWindow().getDecorView(), h[0]);
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://public.tzhospital.com:8111/yyxt_mobile/init.do?yq=" + h[1], view.getDataString());
		}
		User.name = "张三";
		click(page(a), "检验报告");
		Intent next = shadowOf(a).getNextStartedActivity();
		// The started intent is replayed into a real ActivityHospitalLaboratoryReport to check its
		// login label and a single title view.
		Activity report = Robolectric.buildActivity(ActivityHospitalLaboratoryReport.class, next).setup().get();
		assertEquals("张三", ((TextView) report.findViewById(R.id.textview_main_login)).getText().toString());
		assertEquals(1, TestService.withText(report.getWindow().getDecorView(), "检验报告").size());
	}
}
