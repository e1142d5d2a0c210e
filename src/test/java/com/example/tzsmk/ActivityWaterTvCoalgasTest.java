package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityWaterTvCoalgasTest {
	static String text(ViewGroup row, int child) {
		return ((TextView) row.getChildAt(child)).getText().toString();
	}

	@Test
	public void eachMonthRowShowsItsOwnMonthAmountAndFee() {
		ActivityWaterTvCoalgas a = Robolectric.buildActivity(ActivityWaterTvCoalgas.class).setup().get();
		assertTrue(a.analyzeWaterFromServer("<address>椒江区</address><info>|2012-11|28.60|1.14|2012-12|30.40|0.91</info>"
				+ "<num>2</num><userName>张伟</userName>"));
		assertEquals(2, a.rl_water_result.getChildCount());
		String[][] want = {{"2012-11", "28.60", "1.14"}, {"2012-12", "30.40", "0.91"}};
		for (int i = 0; i < 2; i++) {
			ViewGroup row = (ViewGroup) a.rl_water_result.getChildAt(i);
			assertEquals(want[i][0] + "月份水费查询结果", text(row, 0));
			assertEquals("张伟", text(row, 2));
			assertEquals("椒江区", text(row, 4));
			assertEquals(want[i][1], text(row, 6));
			assertEquals(want[i][2], text(row, 8));
		}
	}
}
