/*
 * Tests the notices list and the notice content screen. Before each test, reset empties PublicData
 * and User.name so that no stored notices or login carry over. One test lets the list fetch from
 * the SmkPort service, then checks the titles and the notice that opens. Another answers with an
 * unparsable reply from a plain HttpServer and expects an error toast and no rows. The last
 * preloads one notice and checks where the back control and back key lead.
 */
package com.example.tzsmk;

import static com.example.tzsmk.MainActivityTest.assertOpens;
import static com.example.tzsmk.MainActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import smkpack.SmkPort;

@RunWith(RobolectricTestRunner.class)
public class ActivityPublicListTest {
	@Before
	public void reset() {
		PublicData.clear_data();
		User.name = "";
	}

	static String title(ListView list, int row) {
		// getChildAt counts only rows that are laid out, so the row has to be on screen.
		return ((TextView) list.getChildAt(row).findViewById(R.id.textview_publiclist_title)).getText().toString();
	}

	/** The HTML that an ActivityPublicContent started by next shows. */
	static String contentText(Intent next) {
		Activity content = Robolectric.buildActivity(ActivityPublicContent.class, next).setup().get();
		// The content screen loads the notice through loadDataWithBaseURL, so the shadow's last
		// such call holds the HTML.
		return shadowOf((WebView) content.findViewById(R.id.webview_public_content_1)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void fetchesTheNoticesListsWholeTitlesAndOpensTheTappedOne() throws Exception {
		SmkPort port = TestService.start();
		ActivityPublicList page = Robolectric.buildActivity(ActivityPublicList.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview_public_1);
		// The list fills after a background fetch, so the test polls until four rows are laid out.
		TestService.waitFor(() -> list.getChildCount() == 4);
		// Stopped here because this class has no @After to stop it.
		port.stop();
		assertEquals("自助服务终端上线", title(list, 0));
		// Asserting the long title in full checks that the row does not shorten it.
		assertEquals("关于市民卡系统升级期间暂停网上充值服务的公告", title(list, 1));
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(page).getNextStartedActivity();
		// Tapping the second row passes PUBLIC_NUM 1, and the content opened from that intent must
		// hold that notice's text.
		assertOpens(next, ActivityPublicContent.class, "PUBLIC_NUM", 1);
		assertTrue(contentText(next).contains("5月25日0:00至6:00系统升级，期间暂停网上充值。"));
	}

	@Test
	public void aReplyThatDoesNotParseShowsTheError() throws Exception {
		// The reply has no usable notice fields, so the page must report a parse error rather than
		// show rows.
		HttpServer garbled = TestService.replying("<date></date>");
		ActivityPublicList page = Robolectric.buildActivity(ActivityPublicList.class).setup().get();
		TestService.waitFor(() -> "获取公告信息出错！".equals(ShadowToast.getTextOfLatestToast()));
		garbled.stop(0);
		assertEquals(0, ((ListView) page.findViewById(R.id.listview_public_1)).getChildCount());
	}

	@Test
	public void backControlsAndBackKeyLandWhereTheirHandlersSay() {
		// One notice is put into PublicData directly, so the list page has data before any fetch.
		PublicData.addOnceNotify("t", "<html>t</html>", "2013-01-01");
		ActivityPublicList page = Robolectric.buildActivity(ActivityPublicList.class).setup().get();
		assertOpens(click(page, "返回"), MainActivity.class, null, 0);
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpens(shadowOf(page).getNextStartedActivity(), MainActivity.class, null, 0);
		Activity content = Robolectric.buildActivity(ActivityPublicContent.class).setup().get();
		assertOpens(click(content, "返回"), ActivityPublicList.class, null, 0);
		content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpens(shadowOf(content).getNextStartedActivity(), ActivityPublicList.class, null, 0);
	}
}
