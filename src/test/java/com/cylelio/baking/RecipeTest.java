/*
 * Tests the recipe page reached by tapping the first feed row: its HTML, buttons and link
 * handling, its error dialog and the Done button. It also tests adding that recipe to favorites,
 * reopening it from the favorites tab and deleting it. Sharing goes through ShareData and covers
 * e-mail, Facebook and Back. Each test launches the main screen against a local server that serves
 * stubs/feeds. Robolectric does not route activity results by itself, so share passes the
 * ShareData result back to the page by hand.
 */
package com.cylelio.baking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import feedserver.FeedServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecipeTest {

	private FeedServer server;
	private RSSActivity main;

	@Before
	public void launch() throws Exception {
		server = Host.serve(new File("stubs/feeds"));
		// Feeds are loaded, so row 0 is available to every test.
		main = Host.launch().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Taps the first feed row, as a user would, and opens the page it starts. */
	private ActivityController<WebviewActivity> openFirstRecipe() {
		ListView list = main.getListView();
		// A click on the row view starts the page. The started intent is taken from the main
		// screen and used to build the page, so the page receives exactly the extras the row sent.
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(WebviewActivity.class, intent).setup();
	}

	private static void finishLoading(WebviewActivity page) {
		WebView webView = (WebView) page.findViewById(R.id.webView);
		// Robolectric's WebView never loads pages, so the test reports progress 100 to the chrome
		// client itself, which reveals the page's buttons.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
	}

	@Test
	public void recipePageShowsTheItemAndItsButtonsOnceLoaded() {
		Item first = (Item) main.getListView().getAdapter().getItem(0);
		ActivityController<WebviewActivity> controller = openFirstRecipe();
		WebviewActivity page = controller.get();
		WebView webView = (WebView) page.findViewById(R.id.webView);
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		// The page HTML starts with the item title in an h3, followed by an h6 and italic block,
		// and ends with the item's content.
		assertTrue(html.startsWith("<h3>" + first.getTitle() + "</h3><h6><i>"));
		assertTrue(html.endsWith(first.getContent()));
		assertEquals(first.getLink().toString(), page.strUrl);
		// The share button stays hidden until loading reports 100.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_share).getVisibility());
		finishLoading(page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_share).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_addfavorites).getVisibility());

		// Links followed inside the page are handed to an ACTION_VIEW intent for another app
		// instead.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.example.com/more");
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/more", browser.getDataString());

		controller.windowFocusChanged(true);
		// A load error with code -2 shows an alert whose message is the unable_to_load_content
		// string.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://www.example.com/");
		assertEquals(page.getString(R.string.unable_to_load_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		page.findViewById(R.id.btnDoneWeb).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void favoriteIsAddedListedOpenedAndDeleted() {
		WebviewActivity page = openFirstRecipe().get();
		finishLoading(page);
		// The add button is pressed only after the load finishes, because it is hidden before
		// then.
		page.findViewById(R.id.btn_addfavorites).performClick();
		assertTrue(ShadowToast.showedToast("Favorited!"));

		main.findViewById(R.id.btn_favorites).performClick();
		ListView favorites = (ListView) main.findViewById(R.id.favorites_list);
		// Exactly one favorite is listed in the favorites tab.
		assertEquals(1, favorites.getAdapter().getCount());
		View row = favorites.getAdapter().getView(0, null, favorites);
		row.performClick();
		// Tapping the favorite reopens the page with the same title, URL and content extras the
		// original page held.
		Intent reopened = shadowOf(main).getNextStartedActivity();
		assertEquals(page.strTitle, reopened.getStringExtra(Constants.BROWSER_TITLE));
		assertEquals(page.strUrl, reopened.getStringExtra(Constants.BROWSER_URL));
		assertEquals(page.strContent, reopened.getStringExtra(Constants.BROWSER_CONTENT));

		// The row's delete button removes it from the list and shows a toast.
		row.findViewById(R.id.btndelFavorites).performClick();
		assertEquals(0, favorites.getAdapter().getCount());
		assertTrue(ShadowToast.showedToast("Deleted!"));
	}

	/** Share, then the given ShareData button (or Back), and the answer handed back to the page. */
	private WebviewActivity share(int button) {
		WebviewActivity page = openFirstRecipe().get();
		finishLoading(page);
		page.findViewById(R.id.btn_share).performClick();
		Intent shareIntent = shadowOf(page).getNextStartedActivity();
		ShareData dialog = Robolectric.buildActivity(ShareData.class, shareIntent).setup().get();
		// Button 0 stands for the Back key instead of a button id.
		if (button == 0)
			dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		else
			dialog.findViewById(button).performClick();
		assertTrue(dialog.isFinishing());
		// The dialog's result code and intent are passed back to the page by hand, as if ShareData
		// had returned them.
		shadowOf(page).receiveResult(shareIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return page;
	}

	@Test
	public void emailShareSendsTheMailIntent() {
		WebviewActivity page = share(R.id.share_email);
		// With no mail app set up, the e-mail share opens a chooser around the mail intent.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Baking Recipes for Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail text holds an HTML link to the page URL with the title as its text.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("<a href='" + page.strUrl + "'>" + page.strTitle + "</a>"));

		// With Gmail installed, the mail goes to it directly.
		ResolveInfo gmail = new ResolveInfo();
		gmail.activityInfo = new ActivityInfo();
		gmail.activityInfo.packageName = "com.google.android.gm";
		gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
		// Registers an activity of the Gmail package that answers ACTION_SEND for text/html.
		// Calling SendEmail again must then start that activity directly rather than the chooser.
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), gmail);
		page.SendEmail();
		assertEquals(gmail.activityInfo.name, shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookShareHandsThePostToTheSignInStandIn() {
		// Clears the log first, so entry 0 under the Facebook tag comes from this share.
		ShadowLog.clear();
		WebviewActivity page = share(R.id.share_facebook);
		String post = ShadowLog.getLogsForTag("Facebook").get(0).msg;
		// The post logged under the Facebook tag names the page URL and, in brackets, its title.
		assertTrue(post, post.startsWith("POST me/feed: Check out " + page.strUrl + " (" + page.strTitle + ")"));
	}

	@Test
	public void backInShareDataCancels() {
		ShadowLog.clear();
		WebviewActivity page = share(0);
		// Pressing Back in the share dialog starts nothing and posts nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("Facebook").isEmpty());
	}
}
