/*
 * Checks the guides list and the guide content screen, using assertOpens, click and notifyText
 * from MainActivityTest. Each of the three guide labels opens the content screen with NOTIFY_NUM
 * set to its position plus one and shows the matching string resource. The back control and the
 * back key of each screen must open the same target.
 */
package com.example.tzsmk;

import static com.example.tzsmk.MainActivityTest.assertOpens;
import static com.example.tzsmk.MainActivityTest.click;
import static com.example.tzsmk.MainActivityTest.notifyText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotifyListTest {
	@Test
	public void guidesPageOpensEachGuide() {
		Activity guides = Robolectric.buildActivity(ActivityNotifyList.class).setup().get();
		String[] words = {"市民卡简介", "用卡指南", "充值指南"};
		int[] texts = {R.string.notify_introduction, R.string.notify_manual, R.string.notify_circle};
		// i runs from 0 to 2, so the labels map in order to NOTIFY_NUM 1, 2 and 3.
		for (int i = 0; i < 3; i++) {
			Intent next = click(guides, words[i]);
			assertOpens(next, ActivityNotifyContent.class, "NOTIFY_NUM", i + 1);
			assertEquals(guides.getString(texts[i]), notifyText(next));
		}
	}

	@Test
	public void backControlsAndBackKeyLandWhereTheirHandlersSay() {
		Activity guides = Robolectric.buildActivity(ActivityNotifyList.class).setup().get();
		// The guides list goes back to the account screen at its consumption position.
		assertOpens(click(guides, "返回"), ActivityAcount.class, "POSITION", ActivityAcount.POSITON_CONSUMPTION);
		guides.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpens(shadowOf(guides).getNextStartedActivity(), ActivityAcount.class, "POSITION", ActivityAcount.POSITON_CONSUMPTION);
		// Built with no intent, so back has to reach the list even without a starting NOTIFY_NUM.
		Activity guide = Robolectric.buildActivity(ActivityNotifyContent.class).setup().get();
		assertOpens(click(guide, "返回"), ActivityNotifyList.class, null, 0);
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpens(shadowOf(guide).getNextStartedActivity(), ActivityNotifyList.class, null, 0);
	}
}
