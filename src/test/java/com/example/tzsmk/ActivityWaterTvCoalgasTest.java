/*
 * Tests the TV and water bill queries against the SmkPort service, which is started before and
 * stopped after each test with User.name cleared. queryAndWait ends on either a visible result or
 * any toast, so both answers and refusals stop the wait. pickDate sets the year, month and day
 * wheels of the date dialog and confirms it. The tests cover TV arrears for both card types, water
 * bills over a picked range for each company, the parsing of a water reply, and an unreachable
 * service.
 */
package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
public class ActivityWaterTvCoalgasTest {
	SmkPort port;
	ActivityWaterTvCoalgas a;

	@Before
	public void open() throws Exception {
		port = TestService.start();
		User.name = "";
		a = Robolectric.buildActivity(ActivityWaterTvCoalgas.class).setup().get();
	}

	@After
	public void stop() {
		port.stop();
	}

	void click(String text, int nth) {
		// nth chooses among views with the same text, since the TV and water forms each have their
		// own 查询 and 重置 buttons.
		TestService.click(a.getWindow().getDecorView(), text, nth);
	}

	void type(int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View row, int child) {
		// The result rows hold their texts at even child positions: 0 title, 2 name, 4 address, 6
		// amount and 8 fee.
		return ((TextView) ((ViewGroup) row).getChildAt(child)).getText().toString();
	}

	void queryAndWait(String button, int nth, View result) {
		// Without this reset, a toast from an earlier query would end the wait at once.
		ShadowToast.reset();
		click(button, nth);
		TestService.waitFor(() -> result.getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
	}

	void pickDate(int id, int... ymd) {
		a.findViewById(id).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		int[] wheels = {R.id.year, R.id.month, R.id.day};
		for (int i = 0; i < 3; i++) {
			((NumberPicker) dialog.findViewById(wheels[i])).setValue(ymd[i]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming posts work to the main looper; idling it runs that work, so the date label is
		// updated before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tvArrearsShowForEitherCardTypeAndResetClears() {
		type(R.id.edittext_card_state_input, "8800012345");
		queryAndWait("查询", 0, a.rl_tv_result);
		assertEquals("8800012345", text(R.id.textview_radio_tv_userid));
		assertEquals("张伟", text(R.id.textview_radio_tv_name));
		assertEquals("331002198501012345", text(R.id.textview_radio_tv_id));
		assertEquals("椒江区白云山南路12号", text(R.id.textview_radio_tv_address));
		assertEquals("-24.00", text(R.id.textview_radio_tv_spare_value));

		// Switching the card type and querying another number has to replace the earlier result.
		click("台州通", 0);
		type(R.id.edittext_card_state_input, "8800067890");
		queryAndWait("查询", 0, a.rl_tv_result);
		assertEquals("李娜", text(R.id.textview_radio_tv_name));
		assertEquals("36.50", text(R.id.textview_radio_tv_spare_value));

		type(R.id.edittext_card_state_input, "8800099999");
		queryAndWait("查询", 0, a.rl_tv_result);
		// An unknown number gives a no-data toast and hides the result block.
		assertEquals("无可用数据！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.rl_tv_result.getVisibility());

		click("重置", 0);
		assertEquals("", text(R.id.edittext_card_state_input));
	}

	@Test
	public void waterBillsListTheMonthsOfThePickedRangeForTheCompany() {
		// The start date shows its initial value before any pick.
		assertEquals("2010-01-01", text(R.id.TextView39));
		pickDate(R.id.TextView39, 2012, 11, 1);
		// The picked range spans three calendar months, and the water result has one row for each
		// month, titled with its year and month.
		pickDate(R.id.TextView49, 2013, 1, 31);
		assertEquals("2012-11-01", text(R.id.TextView39));
		assertEquals("2013-01-31", text(R.id.TextView49));
		type(R.id.edittext_water_account_id, "W10001");
		queryAndWait("查询", 1, a.rl_water_result);
		List<String> months = new ArrayList<String>();
		for (int i = 0; i < a.rl_water_result.getChildCount(); i++) {
			months.add(text(a.rl_water_result.getChildAt(i), 0));
		}
		assertEquals(List.of("2012-11月份水费查询结果", "2012-12月份水费查询结果", "2013-01月份水费查询结果"), months);
		// Child 6 of the third row holds that month's amount.
		assertEquals("35.80", text(a.rl_water_result.getChildAt(2), 6));

		// The account is 清泉's, not 自来水's; under 清泉 it has its months
		type(R.id.edittext_water_account_id, "Q20001");
		queryAndWait("查询", 1, a.rl_water_result);
		assertEquals("无可用数据！", ShadowToast.getTextOfLatestToast());
		click("清泉", 0);
		// Moving the end of the range later gives this account two months with data under the
		// second company.
		pickDate(R.id.TextView49, 2013, 3, 31);
		queryAndWait("查询", 1, a.rl_water_result);
		assertEquals(2, a.rl_water_result.getChildCount());
		assertEquals("李娜", text(a.rl_water_result.getChildAt(0), 2));

		click("重置", 1);
		assertEquals("", text(R.id.edittext_water_account_id));
	}

	@Test
	public void eachMonthRowShowsItsOwnMonthAmountAndFee() {
		// After a leading bar, the info field holds month, amount and fee for each month, so six
		// fields make two triples, matching num 2. Address and userName are shared by every row.
		assertTrue(a.analyzeWaterFromServer("<address>椒江区</address><info>|2012-11|28.60|1.14|2012-12|30.40|0.91</info>"
				+ "<num>2</num><userName>张伟</userName>"));
		String[][] want = {{"2012-11", "28.60", "1.14"}, {"2012-12", "30.40", "0.91"}};
		assertEquals(2, a.rl_water_result.getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = a.rl_water_result.getChildAt(i);
			assertEquals(want[i][0] + "月份水费查询结果", text(row, 0));
			assertEquals("张伟", text(row, 2));
			assertEquals("椒江区", text(row, 4));
			assertEquals(want[i][1], text(row, 6));
			assertEquals(want[i][2], text(row, 8));
		}
		// More months counted than info holds: no month is shown twice, the reply does not parse
		assertFalse(a.analyzeWaterFromServer("<address>椒江区</address><info>|2012-11|28.60|1.14</info>"
				+ "<num>2</num><userName>张伟</userName>"));
	}

	@Test
	public void anUnreachableServiceEndsTheWaitWithAnError() {
		// Stopping the port first makes both queries fail. Each must show the exception toast and
		// close the waiting dialog.
		port.stop();
		type(R.id.edittext_card_state_input, "8800012345");
		queryAndWait("查询", 0, a.rl_tv_result);
		assertEquals("异常！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.aldia_for_wait_linking.isShowing());
		type(R.id.edittext_water_account_id, "W10001");
		queryAndWait("查询", 1, a.rl_water_result);
		assertEquals("异常！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.aldia_for_wait_linking.isShowing());
	}
}
