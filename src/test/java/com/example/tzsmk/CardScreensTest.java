/*
 * Before each test the SmkPort service is started, User's preferences and editor are nulled,
 * clearUser empties the user, and the return screen is set to the main screen. login calls the
 * service's login operation directly over SOAP, so screens can be opened as if already logged in
 * without driving the login screen. Screens that query show a waiting dialog; clickAndWait clicks
 * and then polls until that dialog closes. Changes the service keeps, such as a new password or a
 * pre-loss state, are checked through later calls within the same test.
 */
package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import smkpack.SmkPort;

// Card status, password change, pre-loss report and transactions, against SmkPort's data.
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {
	/**
	 * The id number used by most logins here, with password 123456 and card type 100.
	 */
	static final String ZHANG = "331002198501012345";
	SmkPort port;

	@Before
	public void setUp() throws Exception {
		port = TestService.start();
		User.preferences = null;
		User.editor = null;
		User.clearUser();
		ActivityStart.save_before_login_activity = MainActivity.class;
	}

	@After
	public void tearDown() {
		port.stop();
	}

	// The service's login operation as ActivityLogin calls it; on success User holds what a login sets.
	static boolean login(String id, String passwd, String type) throws Exception {
		SoapObject rpc = new SoapObject("http://smkpack/", "login");
		rpc.addProperty("arg0", id);
		rpc.addProperty("arg1", passwd);
		rpc.addProperty("arg2", type);
		// arg3 is fixed at 1 and is also the last part of the string signed below.
		rpc.addProperty("arg3", "1");
		// arg4 is setEncrypt over the other four arguments joined in order; for this class's main
		// id it covers 331002198501012345 + 123456 + 100 + 1.
		rpc.addProperty("arg4", MainActivity.setEncrypt(id + passwd + type + "1"));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(rpc);
		// The SOAPAction is the namespace followed by the operation name. The call blocks the test
		// thread until the reply arrives.
		new HttpTransportSE(MainActivity.WS_URL).call("http://smkpack/login", envelope);
		// Password and card type are stored on User whether or not the login succeeds;
		// analyzeServer's result alone decides the return value.
		User.passwd = passwd;
		User.card_type = type;
		return User.analyzeServer(envelope.getResponse().toString());
	}

	static void clickAndWait(Activity a, String text, android.app.Dialog waiting) {
		TestService.click(a.getWindow().getDecorView(), text, 0);
		// waiting has to be the dialog the click shows; if the click never shows it, the wait ends
		// at once.
		TestService.waitFor(() -> !waiting.isShowing());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void assertCard(Activity a, String no, String type, String state) {
		assertEquals(no, text(a, R.id.textview_state_card_id_value));
		assertEquals(type, text(a, R.id.textview_state_card_kind_value));
		assertEquals(state, text(a, R.id.textview_state_card_state_value));
	}

	static String row(LinearLayout rows, int i) {
		// Joins children 0, 2, 4, 6 and 8 of one row, each followed by a bar: type, time, place,
		// amount and balance, as the expected strings show.
		ViewGroup row = (ViewGroup) rows.getChildAt(i);
		StringBuilder s = new StringBuilder();
		for (int c = 0; c <= 8; c += 2) {
			s.append(((TextView) row.getChildAt(c)).getText()).append('|');
		}
		return s.toString();
	}

	/**
	 * On opening, the screen shows the logged-in user's card. A typed id number with the second
	 * card type is then queried and returns a card in the loss state.
	 */
	@Test
	public void cardStatusShowsTheUsersCardThenATypedOne() throws Exception {
		assertTrue(login(ZHANG, "123456", "100"));
		ActivityCardStatus a = Robolectric.buildActivity(ActivityCardStatus.class).setup().get();
		// The screen queries as soon as it opens, so the test waits for its dialog to close.
		TestService.waitFor(() -> !a.aldia_for_wait_linking.isShowing());
		assertEquals("张伟", text(a, R.id.textview_main_login));
		assertCard(a, "3310000100000001", "全功能卡", "正常");

		((EditText) a.findViewById(R.id.edittext_card_state_input)).setText("331004197807070031");
		RadioGroup types = a.findViewById(R.id.radioGroup1);
		types.getChildAt(1).performClick();
		clickAndWait(a, "查询", a.aldia_for_wait_linking);
		assertCard(a, "3310002100000003", "台州通", "挂失");
	}

	@Test
	public void passwordChangeMakesTheNewPasswordTheOneThatLogsIn() throws Exception {
		// After the change, the same login call refuses the old password and accepts the new one.
		assertTrue(login("331003199002150026", "888888", "100"));
		ActivityChangePasswd a = Robolectric.buildActivity(ActivityChangePasswd.class).setup().get();
		a.edittext_changepasswd_old.setText("888888");
		a.edittext_changepasswd_new_1.setText("135790");
		a.edittext_changepasswd_new_2.setText("135790");
		clickAndWait(a, "确认修改", a.aldia_for_wait_linking);
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(login("331003199002150026", "888888", "100"));
		assertTrue(login("331003199002150026", "135790", "100"));

		// the old password no longer matches: the service refuses
		clickAndWait(a, "确认修改", a.aldia_for_wait_linking);
		assertEquals("修改密码失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void preLossReportSucceedsOnceAndTheCardThenReadsPreLoss() throws Exception {
		assertTrue(login(ZHANG, "123456", "100"));
		ActivityPreLossReport a = Robolectric.buildActivity(ActivityPreLossReport.class).setup().get();
		// The first report succeeds. The second is refused because the card's state has changed,
		// and the refusal text appears both in textView2 and as a toast.
		clickAndWait(a, "确认预挂失", a.aldia_for_wait_linking);
		assertEquals("预挂失成功！", text(a, R.id.textView2));

		clickAndWait(a, "确认预挂失", a.aldia_for_wait_linking);
		assertEquals("卡状态为28，不能预挂失", text(a, R.id.textView2));
		assertEquals("卡状态为28，不能预挂失", ShadowToast.getTextOfLatestToast());

		// The pre-loss screen links to card status, which then reads 预挂失 for the same card.
		TestService.click(a.getWindow().getDecorView(), "卡状态", 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		ActivityCardStatus status = Robolectric.buildActivity(ActivityCardStatus.class, next).setup().get();
		TestService.waitFor(() -> !status.aldia_for_wait_linking.isShowing());
		assertCard(status, "3310000100000001", "全功能卡", "预挂失");
	}

	@Test
	public void transactionsForTheWholeRangeThenAChosenRangeAndType() throws Exception {
		assertTrue(login(ZHANG, "123456", "100"));
		ActivityHistory a = Robolectric.buildActivity(ActivityHistory.class).setup().get();
		LinearLayout rows = a.findViewById(R.id.linearlayout_transaction_show_detail);
		// the first query after the screen opens fetches the first page only
		TestService.waitFor(() -> rows.getChildCount() > 0 && !ActivityHistory.isReCreateActivity);
		// Ten transactions plus two more children. These extra two appear only with results: the
		// empty query below leaves 0.
		assertEquals(10 + 2, rows.getChildCount());
		assertEquals("燃气缴费|2013-06-02 09:30:00|台州燃气公司|-4410|13260|", row(rows, 0));
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// The stop-year spinner starts at the current year.
		assertEquals(year, ((TextView) a.sp_stop_year.getSelectedView()).getText().toString());

		// A query over the default range returns all 24 transactions, with the oldest last at row
		// 23.
		clickAndWait(a, "查询", a.aldia_for_wait_linking);
		assertEquals(24 + 2, rows.getChildCount());
		assertEquals("充值|2011-03-05 09:12:30|市民卡椒江服务网点|50000|50000|", row(rows, 23));

		Spinner[] dates = { a.sp_start_year, a.sp_start_month, a.sp_start_day, a.sp_stop_year, a.sp_stop_month,
				a.sp_stop_day };
		// These are spinner positions, not values. The month and day spinners start at 1, so
		// start-month position 2 gives month 3 and start-day position 4 gives day 5, as the dates
		// read back below show.
		int[] chosen = { 2, 2, 4, 2, 11, 30 };
		for (int i = 0; i < 6; i++) {
			dates[i].setSelection(chosen[i], false);
		}
		// The type button opens a dialog; choosing an entry there relabels the button and filters
		// the next query.
		TestService.click(a.getWindow().getDecorView(), "类型：全部", 0);
		TestService.click(a.select_transaction_type_dialog.getWindow().getDecorView(), "燃气公司", 0);
		assertEquals("类型：燃气公司", text(a, R.id.textView2));
		clickAndWait(a, "查询", a.aldia_for_wait_linking);
		assertEquals("2012-03-05", a.startDateTransaction);
		assertEquals("2012-12-31", a.stopDateTransaction);
		assertEquals(1 + 2, rows.getChildCount());
		assertEquals("燃气缴费|2012-10-25 17:30:00|台州燃气公司|-3870|17820|", row(rows, 0));

		TestService.click(a.getWindow().getDecorView(), "类型：燃气公司", 0);
		TestService.click(a.select_transaction_type_dialog.getWindow().getDecorView(), "广电", 0);
		clickAndWait(a, "查询", a.aldia_for_wait_linking);
		// A type with no transactions in the range empties the list and shows a toast.
		assertEquals(0, rows.getChildCount());
		assertEquals("无此消费记录！", ShadowToast.getTextOfLatestToast());

		// a reply without the page fields ends the wait too
		HttpServer failing = TestService.replying("查询客户帐户信息失败");
		clickAndWait(a, "查询", a.aldia_for_wait_linking);
		failing.stop(0);
		// A reply without the page fields gives the connection error toast, and the dialog still
		// closes, which ends clickAndWait.
		assertEquals("服务器连接错误，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusalsToast() throws Exception {
		ActivityCardStatus card = Robolectric.buildActivity(ActivityCardStatus.class).setup().get();
		// With no login and nothing typed, the empty field is refused before any call.
		TestService.click(card.getWindow().getDecorView(), "查询", 0);
		assertEquals("身份证不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.edittext_card_state_input)).setText("330000190001010000");
		// An id number the service does not accept gives an error toast once the call returns.
		clickAndWait(card, "查询", card.aldia_for_wait_linking);
		assertEquals("身份证号码错有误，请重输！", ShadowToast.getTextOfLatestToast());

		assertTrue(login(ZHANG, "123456", "100"));
		ActivityChangePasswd a = Robolectric.buildActivity(ActivityChangePasswd.class).setup().get();
		// Each row gives old password, new password, confirmation and the expected toast. The
		// cases are differing new entries, an old password of five characters, an old one with a
		// letter, and new ones with a letter, and each gets its own message.
		String[][] refused = { { "123456", "111111", "222222", "新密码与新密码确认不符！" },
				{ "12345", "111111", "111111", "密码必须为6位整数！" }, { "12345a", "111111", "111111", "旧密码必须为6位整数！" },
				{ "123456", "11111b", "11111b", "新密码必须为6位整数！" } };
		for (String[] r : refused) {
			a.edittext_changepasswd_old.setText(r[0]);
			a.edittext_changepasswd_new_1.setText(r[1]);
			a.edittext_changepasswd_new_2.setText(r[2]);
			TestService.click(a.getWindow().getDecorView(), "确认修改", 0);
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
			// Refusals come before any call, so the waiting dialog never shows.
			assertFalse(a.aldia_for_wait_linking.isShowing());
		}
	}

	@Test
	public void screensNeedingLoginLeadToTheLoginScreenAndBack() {
		// Each screen that needs login, opened with nobody logged in, starts login, finishes
		// itself, shows a toast and records its class as the screen to return to; the history
		// screen uses different toast text.
		Class<?>[] screens = { ActivityChangePasswd.class, ActivityPreLossReport.class, ActivityHistory.class };
		String[] toasts = { "未登陆，请您先登陆！", "未登陆，请您先登陆！", "请登录！" };
		for (int i = 0; i < screens.length; i++) {
			// asSubclass gives buildActivity the Activity subtype its generic signature requires.
			Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			assertEquals(ActivityLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(screens[i], ActivityStart.save_before_login_activity);
		}
	}
}
