/*
 * Starts the app's screens under Robolectric while a local feed server, set up by Host, serves the
 * stubs/feeds folder. One test checks the main screen's buttons, ad slot, the favorites database
 * file and the needle image width. The same test also opens the recipe page and the share screen.
 * That check is run against the base layouts and the w480dp qualifier, where the needle is 63
 * pixels wide instead of 42, half again as wide. A separate test reads the ad view's log to see
 * the banner request first, then repeats pause and resume until the full-screen request appears.
 */
package com.cylelio.baking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;

import feedserver.FeedServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private FeedServer server;

	@Before
	public void serve() throws Exception {
		// Runs before each test, and the server is stopped afterwards, so each test starts with a
		// fresh server.
		server = Host.serve(new File("stubs/feeds"));
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void screensOpenOnTheBaseLayouts() {
		assertScreensOpen(42);
	}

	@Test
	@Config(qualifiers = "w480dp")
	public void screensOpenOnThe2xLayoutsElsewhere() {
		assertScreensOpen(63);
	}

	@Test
	public void adsAreRequestedFromTheStandIn() {
		// Host.launch returns only after the feeds have loaded, so the log already holds the
		// banner request made at startup.
		ActivityController<RSSActivity> controller = Host.launch();
		List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("MMAdView");
		assertEquals("ad requested: MMBannerAdBottom", requests.get(0).msg);
		// The full-screen ad comes on about one resume in twenty.
		for (int i = 0; i < 400 && requests.size() < 2; i++) {
			controller.pause().resume();
			requests = ShadowLog.getLogsForTag("MMAdView");
		}
		assertEquals("ad requested: MMFullScreenAdTransition", requests.get(1).msg);
	}

	private void assertScreensOpen(int needleWidth) {
		RSSActivity main = Robolectric.buildActivity(RSSActivity.class).setup().get();
		assertEquals("Favorites", ((Button) main.findViewById(R.id.btn_favorites)).getText().toString());
		assertTrue(main.findViewById(R.id.btn_rss) instanceof Button);
		assertTrue(main.findViewById(R.id.btn_timer) instanceof Button);
		assertTrue(((LinearLayout) main.findViewById(R.id.ad_view1)).getChildAt(0) instanceof MMAdView);
		// Starting the main screen must have created the favorites database under external storage
		// at kitchen/newfavorites.db.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "kitchen/newfavorites.db").isFile());
		ImageView needle = (ImageView) main.findViewById(R.id.img_needle);
		assertEquals(needleWidth, ((BitmapDrawable) needle.getDrawable()).getBitmap().getWidth());

		// The page is opened directly with the title and URL extras, and the test checks that the
		// URL is shown in the webUrl view.
		Intent recipe = new Intent().putExtra(Constants.BROWSER_TITLE, "Apple Pie").putExtra(Constants.BROWSER_URL, "http://www.example.com/apple-pie");
		WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, recipe).setup().get();
		assertEquals("http://www.example.com/apple-pie", ((TextView) page.findViewById(R.id.webUrl)).getText().toString());
		// Built without extras, to check only that the share screen's E-mail button comes up.
		ShareData share = Robolectric.buildActivity(ShareData.class).setup().get();
		assertEquals("E-mail", ((Button) share.findViewById(R.id.share_email)).getText().toString());
	}
}
