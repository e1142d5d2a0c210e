/*
 * Tests the merchant search list and the merchant detail screen against the SmkPort service,
 * reusing ActivityLoginTest's helpers. setUp clears BusinessData so that each test fetches
 * merchants and photos again. The test lists all merchants and opens one. It checks that the
 * detail photo is the same Bitmap BusinessData holds. It then goes back and checks that the list
 * is redrawn from stored data, narrows it by keyword, and finally searches for a merchant that
 * does not exist.
 */
package com.example.tzsmk;

import static com.example.tzsmk.ActivityLoginTest.click;
import static com.example.tzsmk.ActivityLoginTest.next;
import static com.example.tzsmk.ActivityLoginTest.text;
import static com.example.tzsmk.ActivityLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import smkpack.SmkPort;

@RunWith(RobolectricTestRunner.class)
public class ActivityQueryBusinessTest {
	private SmkPort port;

	@Before
	public void setUp() throws Exception {
		port = TestService.start();
		BusinessData.clear_business();
	}

	@After
	public void tearDown() {
		port.stop();
	}

	private static String row(LinearLayout rows, int i, int child) {
		// Children of a row, as the assertions use them: 0 is the photo, 1 the name, 3 the
		// telephone and 5 the address.
		return ((TextView) ((RelativeLayout) rows.getChildAt(i)).getChildAt(child)).getText().toString();
	}

	// Waits until the list has that many rows, each showing its downloaded photo.
	private static void waitForRows(LinearLayout rows, int count) {
		// Only the last row's ImageView is checked for a BitmapDrawable. With count 0 the photo
		// part is skipped, since there is no row to read.
		TestService.waitFor(() -> rows.getChildCount() == count && (count == 0 || ((ImageView) ((RelativeLayout) rows
				.getChildAt(count - 1)).getChildAt(0)).getDrawable() instanceof BitmapDrawable));
	}

	@Test
	public void merchantsAreListedWithPhotosNarrowedByKeywordAndOpenTheirDetail() throws Exception {
		ActivityQueryBusiness list = Robolectric.buildActivity(ActivityQueryBusiness.class).setup().get();
		LinearLayout rows = list.findViewById(R.id.linearlayout_business_detail);
		waitForRows(rows, 4);
		assertEquals("银泰椒江", row(rows, 0, 1));
		assertEquals("0576-88881234", row(rows, 0, 3));
		assertEquals("椒江区中山西路88号", row(rows, 0, 5));

		// Tapping the third row opens the detail for index 2, whose photo is
		// BusinessData.getStorePhoto(2).
		rows.getChildAt(2).performClick();
		ActivityBusinessDetail detail = Robolectric.buildActivity(ActivityBusinessDetail.class, next(list)).setup().get();
		assertEquals("一鸣真鲜奶吧", text(detail, R.id.textview_business_store_name_value));
		assertEquals("0576-88225566", text(detail, R.id.textview_business_telephone_value));
		assertEquals("椒江区市府大道256号", text(detail, R.id.textview_business_address_value));
		assertEquals("刷卡买一送一", text(detail, R.id.textview_business_introduction_value));
		ImageView photo = detail.findViewById(R.id.imageview_business_list_shore_photo);
		// assertSame checks that the detail shows the stored Bitmap object itself, not a
		// separately decoded copy.
		assertSame(BusinessData.getStorePhoto(2), ((BitmapDrawable) photo.getDrawable()).getBitmap());

		// A key other than back is not handled, so dispatch returns false.
		assertFalse(detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// onKeyDown is called directly with back; the intent it starts carries BEFORE_ACTIVITY 11.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = next(detail);
		assertEquals(11, back.getIntExtra("BEFORE_ACTIVITY", 0));
		// The redrawn list is asserted without any waiting, so its four rows and photos have to
		// come from stored BusinessData as soon as setup returns.
		ActivityQueryBusiness again = Robolectric.buildActivity(ActivityQueryBusiness.class, back).setup().get();
		LinearLayout redrawn = again.findViewById(R.id.linearlayout_business_detail);
		assertEquals(4, redrawn.getChildCount());
		assertEquals("书城", row(redrawn, 3, 1));
		assertSame(BusinessData.getStorePhoto(3),
				((BitmapDrawable) ((ImageView) ((RelativeLayout) redrawn.getChildAt(3)).getChildAt(0)).getDrawable()).getBitmap());

		type(again, R.id.edittext_business_query_background, "银泰");
		click(again.getWindow().getDecorView(), "搜索");
		// The keyword matches two merchants, so the search waits until two rows with photos are
		// shown.
		waitForRows(redrawn, 2);
		assertEquals("银泰黄岩", row(redrawn, 1, 1));
		type(again, R.id.edittext_business_query_background, "无此商户");
		click(again.getWindow().getDecorView(), "搜索");
		// A keyword with no match gives a no-data toast and leaves no rows.
		TestService.waitFor(() -> "无该查询数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, redrawn.getChildCount());
	}
}
