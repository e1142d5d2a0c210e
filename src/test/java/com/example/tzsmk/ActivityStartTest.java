/*
 * Tests the start screen. Choosing the region opens the main screen, and values saved in the mysmk
 * preferences fill User on start. A fresh install leaves nobody logged in, so the personal centre
 * leads to login, and a screen that needs login records itself as the screen to return to.
 */
package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {
	@Test
	public void choosingTaizhouOpensTheMainScreen() {
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		start.findViewById(R.id.imageView_taizhou).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// After the tap, the chosen region image stays visible and the other image is hidden.
		assertEquals(View.VISIBLE, start.findViewById(R.id.imageView_taizhou).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.imageView_wenlin).getVisibility());
	}

	@Test
	public void aSavedLoginIsRestored() {
		// commit writes synchronously, so the values are in place before ActivityStart reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("mysmk", 0).edit()
				.putString("USERNAME", "张伟").putString("CARDTYPE", "100").commit();
		Robolectric.buildActivity(ActivityStart.class).setup();
		assertEquals("张伟", User.name);
		assertEquals("100", User.card_type);
	}

	@Test
	public void aFreshInstallStartsLoggedOutSoLoginIsOffered() {
		Robolectric.buildActivity(ActivityStart.class).setup();
		ActivityAcount account = ActivityAcountTest.open(ActivityAcount.POSITON_ACCOUNT);
		TestService.click(ActivityAcountTest.page(account), "个人中心", 0);
		assertEquals("ActivityLogin", ActivityAcountTest.started(account));
		// Building a screen that needs login sets save_before_login_activity to that screen's
		// class.
		Robolectric.buildActivity(ActivityChangePasswd.class).setup();
		assertEquals(ActivityChangePasswd.class, ActivityStart.save_before_login_activity);
	}
}
