/*
 * Robolectric tests of the main screen, each built on a fresh MainActivity: the notice list filled
 * from the local SOAP service replacement, the three-photo carousel moved by swipes and its timer,
 * the menu, login and back controls, and the error shown when no service answers. The helpers find
 * a control by its visible text, run queued main-looper work, and read the next activity the
 * screen started from its shadow. Static app state is cleared before each test, so notices or a
 * login from one test do not carry into the next.
 */
package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import smkpack.SmkPort;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Runs every task queued on the main looper, so results posted by worker threads or timer
	 * ticks reach the views before the next assert.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the control showing word and returns the activity that it started. */
	static Intent click(Activity a, String word) {
		TestService.click(a.getWindow().getDecorView(), word, 0);
		// Takes the intent off the shadow's queue, so a second call sees the next start; it is
		// null when nothing started, and assertOpens then fails on it.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * A missing extra reads as 0 here, so a check for value 0 cannot tell an absent extra from a
	 * zero one.
	 */
	static void assertOpens(Intent next, Class<?> cls, String extra, int value) {
		assertEquals(cls.getName(), next.getComponent().getClassName());
		if (extra != null)
			assertEquals(value, next.getIntExtra(extra, 0));
	}

	/** The HTML that an ActivityNotifyContent started by next shows. */
	static String notifyText(Intent next) {
		// Builds the content screen with the same intent and reads the HTML last loaded into its
		// WebView.
		Activity content = Robolectric.buildActivity(ActivityNotifyContent.class, next).setup().get();
		return shadowOf((WebView) content.findViewById(R.id.webview_notify_text)).getLastLoadDataWithBaseURL().data;
	}

	@Before
	public void reset() {
		PublicData.clear_data();
		User.name = "";
	}

	static void touch(MainActivity main, int action, long down, long at, float x) {
		// The event time is down plus at, and y stays at 100; only x varies between calls.
		main.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, x, 100, 0));
	}

	static void swipe(MainActivity main, float from, float to) {
		// Down, a move halfway, then up 40 ms after down; for 250 to 50 the move lands at x 150.
		long t = SystemClock.uptimeMillis();
		touch(main, MotionEvent.ACTION_DOWN, t, 0, from);
		touch(main, MotionEvent.ACTION_MOVE, t, 20, (from + to) / 2);
		touch(main, MotionEvent.ACTION_UP, t, 40, to);
	}

	static void assertShows(MainActivity main, int photo) {
		assertEquals(photo, ((ViewFlipper) main.findViewById(R.id.viewflipper)).getDisplayedChild());
		// Only the dot under the shown photo must use the blue drawable. Constant states are
		// compared because each getDrawable call can give a new Drawable object, while drawables
		// of one resource share their constant state.
		int[] dots = {R.id.textview_main_flipper_select_1, R.id.textview_main_flipper_select_2, R.id.textview_main_flipper_select_3};
		for (int i = 0; i < 3; i++)
			assertSame(main.getDrawable(i == photo ? R.drawable.view_flipper_blue : R.drawable.view_flipper_grey).getConstantState(),
					((ImageView) main.findViewById(dots[i])).getDrawable().getConstantState());
	}

	@Test
	public void listsTheServicesNoticesAndOpensTheTappedOne() throws Exception {
		SmkPort port = TestService.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout list = (LinearLayout) ((ScrollView) main.findViewById(R.id.scrollview_main_show_public)).getChildAt(0);
		// Four rows must appear; the service is stopped only once they have.
		TestService.waitFor(() -> list.getChildCount() == 4);
		port.stop();
		// In each row, child 0 holds the title and child 1 the date.
		RelativeLayout row = (RelativeLayout) list.getChildAt(1);
		assertEquals("关于市民卡系统升级期间暂停...", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("2013.05.20", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals("2013.06.18", ((TextView) ((RelativeLayout) list.getChildAt(0)).getChildAt(1)).getText().toString());
		Intent next = click(main, "关于市民卡系统升级期间暂停...");
		assertOpens(next, ActivityPublicContent.class, "PUBLIC_NUM", 1);
		assertTrue(ActivityPublicListTest.contentText(next).contains("5月25日0:00至6:00系统升级，期间暂停网上充值。"));
	}

	@Test
	public void carouselFollowsSwipesAndTimerAndOpensTheCardShown() throws Exception {
		PublicData.addOnceNotify("t", "<html>t</html>", "2013-01-01");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.viewflipper);
		int p = flipper.getDisplayedChild();
		// Waits up to 70 × 100 ms = 7 s for one timer flip, then starts from the photo just shown.
		for (int i = 0; i < 70 && flipper.getDisplayedChild() == p; i++) {
			Thread.sleep(100);
			idle();
		}
		p = flipper.getDisplayedChild();
		assertShows(main, p);
		// Each leftward swipe steps forward and each rightward one steps back, modulo 3: from p =
		// 2 the forward steps show 0, 1, 2 and the backward ones 1, 0, 2, ending on p.
		for (int i = 1; i <= 3; i++) {
			swipe(main, 250, 50);
			assertShows(main, (p + i) % 3);
		}
		for (int i = 1; i <= 3; i++) {
			swipe(main, 50, 250);
			assertShows(main, (p + 3 - i) % 3);
		}
		// After 5.3 s exactly one timer step from p is expected.
		Thread.sleep(5300);
		idle();
		p = (p + 1) % 3;
		assertShows(main, p);
		long t = SystemClock.uptimeMillis();
		// A tap with no movement opens the notice of the card shown, whose text is taken from
		// texts at index p.
		touch(main, MotionEvent.ACTION_DOWN, t, 0, 150);
		touch(main, MotionEvent.ACTION_UP, t, 50, 150);
		int[] texts = {R.string.notify_a_card, R.string.notify_b_card, R.string.notify_c_card};
		assertEquals(main.getString(texts[p]), notifyText(shadowOf(main).getNextStartedActivity()));
		String[] cards = {"A卡", "B卡", "C卡"};
		// The A, B and C cards open notices 4, 5 and 6.
		for (int i = 0; i < 3; i++)
			assertOpens(click(main, cards[i]), ActivityNotifyContent.class, "NOTIFY_NUM", 4 + i);
	}

	@Test
	public void menuLoginMoreAndBackLandWhereTheirHandlersSay() {
		PublicData.addOnceNotify("t", "<html>t</html>", "2013-01-01");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] menu = {"账户", "消费", "卡状态", "公交", "自行车", "医院"};
		// Menu entry i opens the account screen with POSITION i, from 0 to 5.
		for (int i = 0; i < menu.length; i++)
			assertOpens(click(main, menu[i]), ActivityAcount.class, "POSITION", i);
		assertOpens(click(main, "更多"), ActivityPublicList.class, null, 0);
		assertOpens(click(main, "公告"), ActivityPublicList.class, null, 0);
		assertOpens(click(main, "返回"), ActivityStart.class, null, 0);
		assertOpens(click(main, "登陆"), ActivityLogin.class, null, 0);
		User.name = "张三";
		// A new activity is built after the name is set; the login control then reads the name and
		// opens the personal screen.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertOpens(click(main, "张三"), ActivityPersonal.class, null, 0);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpens(shadowOf(main).getNextStartedActivity(), ActivityStart.class, null, 0);
	}

	@Test
	public void unreachableServiceShowsTheErrorInPlaceOfTheNotices() throws Exception {
		// Binding port 0 takes a free port, and closing it leaves nothing listening there, so the
		// app's call is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		MainActivity.WS_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/Smkjax/SmkPort?wsdl";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout list = (LinearLayout) ((ScrollView) main.findViewById(R.id.scrollview_main_show_public)).getChildAt(0);
		// Waits up to 150 × 100 ms = 15 s for the error row.
		for (int i = 0; i < 150 && list.getChildCount() == 0; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals("获取公告信息出错！", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.link_control).getVisibility());
	}
}
