/*
 * Robolectric test for merchant login, run against a local SmkPort service that TestService starts
 * before each test and that is stopped after it. Merchant.clear resets stored merchant state, so
 * each test starts logged out. The test walks from refused input to a successful login and the
 * merchant detail page. It then checks the automatic skip past the login form while logged in, and
 * the exit.
 */
package com.example.tzsmk;

import static com.example.tzsmk.ActivityLoginTest.click;
import static com.example.tzsmk.ActivityLoginTest.next;
import static com.example.tzsmk.ActivityLoginTest.text;
import static com.example.tzsmk.ActivityLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import smkpack.SmkPort;

@RunWith(RobolectricTestRunner.class)
public class ActivityBusinessLoginTest {
	private SmkPort port;

	@Before
	public void setUp() throws Exception {
		port = TestService.start();
		Merchant.clear();
	}

	@After
	public void tearDown() {
		port.stop();
	}

	@Test
	public void merchantLoginRefusesThenShowsTheMerchantUntilExit() {
		ActivityBusinessLoginEnter enter = Robolectric.buildActivity(ActivityBusinessLoginEnter.class).setup().get();
		View form = enter.getWindow().getDecorView();
		click(form, "登录");
		// Empty fields are refused in order, account before password.
		assertEquals("帐号不能为空!", ShadowToast.getTextOfLatestToast());
		type(enter, R.id.edittext_login_prove, "yintai01");
		click(form, "登录");
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		type(enter, R.id.edittext_login_pd, "yt2012");
		click(form, "登录");
		// This refusal is awaited with TestService.waitFor, unlike the empty-field toasts, since
		// it depends on the service's answer.
		TestService.waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		type(enter, R.id.edittext_login_pd, "yt2013");
		click(form, "登录");
		Intent signedIn = next(enter);
		assertEquals(ActivityBusinessLoginInner.class.getName(), signedIn.getComponent().getClassName());
		// A successful login records merchant type "1".
		assertEquals("1", Merchant.type);

		ActivityBusinessLoginInner inner = Robolectric.buildActivity(ActivityBusinessLoginInner.class, signedIn).setup().get();
		// The detail page reuses the login form's view ids to show the merchant code, number,
		// trade and name.
		assertEquals("BC0001", text(inner, R.id.edittext_login_pd));
		assertEquals("318002001000101", text(inner, R.id.edittext_login_prove));
		assertEquals("百货零售", text(inner, R.id.TextView02));
		assertEquals("银泰百货椒江店", text(inner, R.id.TextView04));
		// While a merchant is stored, opening the login form goes straight on to the detail page.
		ActivityBusinessLoginEnter skipped = Robolectric.buildActivity(ActivityBusinessLoginEnter.class).setup().get();
		assertEquals(ActivityBusinessLoginInner.class.getName(), next(skipped).getComponent().getClassName());

		click(inner.getWindow().getDecorView(), "退出");
		// Exit returns to the gallery's consumption page; afterwards the form starts nothing and
		// its account field is empty.
		assertEquals(ActivityAcount.POSITON_CONSUMPTION, next(inner).getIntExtra("POSITION", -1));
		ActivityBusinessLoginEnter again = Robolectric.buildActivity(ActivityBusinessLoginEnter.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals("", text(again, R.id.edittext_login_prove));
	}
}
