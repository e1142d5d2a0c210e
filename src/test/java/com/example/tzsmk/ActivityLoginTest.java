/*
 * Drives the login screen under Robolectric against a SmkPort service that is started before each
 * test and stopped after it. setUp first builds ActivityStart so that User is filled from this
 * run's preferences. It then sets the screen to return to after login and builds ActivityLogin.
 * The static helpers click, text, type and next are also imported by other test classes. next
 * polls because login and personal-page replies arrive from a background request. The tests cover
 * a full login that survives a new start, the refusal toasts with captcha renewal, and the
 * personal page with logout.
 */
package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import smkpack.SmkPort;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
	private SmkPort port;
	private ActivityLogin login;

	@Before
	public void setUp() throws Exception {
		port = TestService.start();
		Robolectric.buildActivity(ActivityStart.class).setup(); // this run's (empty) preferences
		ActivityStart.save_before_login_activity = MainActivity.class; // as the main screen's login label sets it
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
	}

	@After
	public void tearDown() {
		// Each test starts its own service in setUp, so each one has to be stopped here.
		port.stop();
	}

	// Clicks the last view in the tree whose text holds the label.
	static void click(View root, String label) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches any text that contains the label, so when nothing matches the
		// list is empty and get throws IndexOutOfBoundsException, failing the test.
		found.get(found.size() - 1).performClick();
	}

	/**
	 * Also reads EditText fields, since EditText is a TextView.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * setText fires the field's TextWatchers as typing would, but it sends no key events.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static Intent next(Activity screen) {
		// peekNextStartedActivity leaves the intent in place while polling; getNextStartedActivity
		// then consumes it, so a second call would only see a later start.
		TestService.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Joins the four captcha views in order into the code that the login screen compares against.
	 */
	private String captcha() {
		return text(login, R.id.textview_login_verify_1) + text(login, R.id.textview_login_verify_2)
				+ text(login, R.id.textview_login_verify_3) + text(login, R.id.textview_login_verify_4);
	}

	// The account goes in on the keypad dialog (one key too many, taken back), then password and captcha.
	private void logIn(String account, String password) {
		// Tapping the account field opens a dialog, and the latest dialog is taken to be the
		// keypad.
		login.findViewById(R.id.edittext_login_prove).performClick();
		View keypad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// For the account 331002198501012345 the keys typed are 3310021985010123459, and back
		// below must leave exactly the 18 account characters.
		for (char key : (account + "9").toCharArray()) {
			click(keypad, String.valueOf(key));
		}
		click(keypad, "back");
		// 确定 hands the keypad's text to the account field; the first test checks the result there.
		click(keypad, "确定");
		type(login, R.id.edittext_login_pd, password);
		// The captcha is read just before it is typed, because failed attempts renew it.
		type(login, R.id.edittext_login_verify, captcha());
		click(login.getWindow().getDecorView(), "登录");
	}

	/**
	 * The second radio button gives card type 210, and a successful login stores user id, name,
	 * password and card type. After the in-memory fields are blanked, a new ActivityStart has to
	 * bring them back from what the login saved.
	 */
	@Test
	public void keypadAccountPasswordCardTypeAndCaptchaLogInAndTheLoginIsSaved() {
		((RadioGroup) login.findViewById(R.id.radioGroup1)).getChildAt(1).performClick(); // 台州通
		logIn("331002198501012345", "654321");
		assertEquals(ActivityPersonal.class.getName(), next(login).getComponent().getClassName());
		assertEquals("331002198501012345", text(login, R.id.edittext_login_prove));
		assertEquals("3310002100000001", User.userID);
		assertEquals("210", User.card_type);
		// Blanking these first shows that the values checked next come from saved preferences, not
		// from the login still held in memory.
		User.name = User.passwd = User.card_type = "";
		Robolectric.buildActivity(ActivityStart.class).setup(); // a new start
		assertEquals("张伟", User.name);
		assertEquals("654321", User.passwd);
		assertEquals("210", User.card_type);
	}

	/**
	 * The refusals follow the screen's checks in order: empty account, empty password, wrong
	 * captcha, then the service's reply. The first two keep the typed captcha. A wrong captcha, a
	 * refused password and a failed call each clear the captcha field.
	 */
	@Test
	public void refusalsToastAndWrongCaptchaPasswordOrServiceRenewTheCaptcha() {
		View screen = login.getWindow().getDecorView();
		String shown = captcha();
		type(login, R.id.edittext_login_verify, shown);
		click(screen, "登录");
		assertEquals("帐号不能为空!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edittext_login_prove, "331002198501012345");
		click(screen, "登录");
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, text(login, R.id.edittext_login_verify));
		type(login, R.id.edittext_login_pd, "123456");
		// Appending a character makes the entry differ from the code shown.
		type(login, R.id.edittext_login_verify, shown + "1");
		click(screen, "登录");
		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(login, R.id.edittext_login_verify));

		type(login, R.id.edittext_login_pd, "000000");
		type(login, R.id.edittext_login_verify, captcha());
		click(screen, "登录");
		// The password refusal arrives from a background call, so the toast is polled for rather
		// than asserted at once.
		TestService.waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(login, R.id.edittext_login_verify));
		// With the service stopped the call fails, and the screen shows its exception toast.
		port.stop();
		type(login, R.id.edittext_login_verify, captcha());
		click(screen, "登录");
		TestService.waitFor(() -> "登陆异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(login, R.id.edittext_login_verify));

		click(screen, "重置");
		// Concatenating the two fields checks in one assertion that 重置 emptied both.
		assertEquals("", text(login, R.id.edittext_login_prove) + text(login, R.id.edittext_login_pd));
	}

	/**
	 * Logs in, opens the personal page from the intent that login started, and waits until the
	 * balance stops showing its fetching text before checking each field. Logout returns to the
	 * main screen. After a new start User.name is empty, and the personal page then redirects to
	 * login with a toast.
	 */
	@Test
	public void personalPageShowsTheUserAndBalanceAndLogoutForgetsTheLogin() {
		logIn("331002198501012345", "123456");
		ActivityPersonal personal = Robolectric.buildActivity(ActivityPersonal.class, next(login)).setup().get();
		TestService.waitFor(() -> !text(personal, R.id.textview_my_smk_spare_money).contains("正在获取"));
		assertEquals("余 额：13260", text(personal, R.id.textview_my_smk_spare_money));
		assertEquals("姓 名：张伟", text(personal, R.id.textview_my_smk_name));
		assertEquals("卡 号：3310000100000001", text(personal, R.id.textview_my_smk_cardid));
		assertEquals("社保号：S331002198501012345", text(personal, R.id.textview_my_smk_communityProtectionid));
		assertEquals("电 话：13805761234", text(personal, R.id.textview_my_smk_telephone));
		assertEquals("身份证：331002198501012345", text(personal, R.id.textview_my_smk_identificationID));

		click(personal.getWindow().getDecorView(), "退出登录");
		assertEquals(MainActivity.class.getName(), next(personal).getComponent().getClassName());
		Robolectric.buildActivity(ActivityStart.class).setup(); // a new start finds nobody logged in
		assertEquals("", User.name);
		// Built without an intent, as if reached directly; with nobody logged in it has to send
		// the user to login.
		ActivityPersonal again = Robolectric.buildActivity(ActivityPersonal.class).setup().get();
		assertEquals("未登陆，请您先登陆！", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityLogin.class.getName(), next(again).getComponent().getClassName());
	}
}
