package com.example.tzsmk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {
	@Test
	public void choosingTaizhouOpensTheMainScreen() {
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		start.findViewById(R.id.imageView_taizhou).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
