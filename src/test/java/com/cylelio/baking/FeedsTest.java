/*
 * Tests the feed list end to end against a local server that serves a temporary folder through the
 * proxy. Before each test it writes feed One with three items out of order, one of them with a
 * thumbnail, and feed Two with one item. It also writes a Four file that is not XML, writes no
 * Three at all, and copies in a thumbnail image. The tests check row order and the failure toasts.
 * They also check the thumbnail load, refreshing by button and on resume after 15 minutes, and how
 * RssAdapter shortens descriptions. One test runs FeedHandler on its own against a file URL.
 */
package com.cylelio.baking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import feedserver.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedServer server;

	@Before
	public void serve() throws Exception {
		// The host names in the paths below become folders here, which the server answers for.
		server = Host.serve(folder.getRoot());
		// One-b holds the only thumbnail, and the three items are written neither newest nor
		// oldest first, so the sorting is tested.
		feed("feeds.feedburner.com/ExampleBakingFeedOne",
				item("One-b", "Tue, 08 Dec 2026 10:00:00 +0000", "<media:thumbnail url=\"http://images.example.com/a.png\"/>")
				+ item("One-a", "Thu, 10 Dec 2026 10:00:00 +0000", "")
				+ item("One-c", "Sat, 05 Dec 2026 10:00:00 +0000", ""));
		feed("feeds2.feedburner.com/ExampleBakingFeedTwo", item("Two-a", "Wed, 09 Dec 2026 10:00:00 +0000", ""));
		// Four is served but is not XML, so it must fail to parse. Three has no file, so it must
		// fail to retrieve.
		write("feeds.feedburner.com/ExampleBakingFeedFour", "this is not XML");
		// The thumbnail URL in One-b points here.
		Files.copy(new File("stubs/feeds/images.example.com/pie.png").toPath(), new File(folder.newFolder("images.example.com"), "a.png").toPath());
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void feedsAreInterleavedNewestFirstAndFailedFeedsToast() throws Exception {
		RSSActivity activity = Host.launch().get();
		ListAdapter rows = activity.getListView().getAdapter();
		// Four rows are expected: three items from One and one from Two. Feeds Three and Four add
		// nothing.
		assertEquals(4, rows.getCount());
		// The top two rows are compared as a set, so their order between them is not pinned. Only
		// that they come before One-b and One-c is checked.
		assertEquals(new HashSet<String>(Arrays.asList("One-a", "Two-a")), new HashSet<String>(Arrays.asList(title(rows, 0), title(rows, 1))));
		assertEquals("One-b", title(rows, 2));
		assertEquals("One-c", title(rows, 3));
		assertTrue(ShadowToast.showedToast("Unable to retrieve http://feeds.feedburner.com/ExampleBakingFeedThree"));
		assertTrue(ShadowToast.showedToast("Unable to parse RSS from http://feeds.feedburner.com/ExampleBakingFeedFour"));
		// The bar reaches 100 even though two of the feeds failed.
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressLoad)).getProgress());

		// The thumbnail of One-b is fetched through the stand-in server and its spinner hidden.
		View row = rows.getView(2, null, activity.getListView());
		// Waits up to 100 rounds of 50 ms, about 5 seconds, for the download thread. Each round
		// idles the main looper so the posted result can run and hide the spinner.
		for (int i = 0; i < 100 && row.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(((ImageView) row.findViewById(R.id.imageview)).getDrawable());
		// Row 0 is not One-b, so it has no image, and its image area is GONE rather than left
		// empty.
		assertEquals(View.GONE, rows.getView(0, null, activity.getListView()).findViewById(R.id.lytImage).getVisibility());
	}

	@Test
	public void refreshFetchesAgain() throws Exception {
		ActivityController<RSSActivity> controller = Host.launch();
		RSSActivity activity = controller.get();
		assertEquals(4, activity.getListView().getAdapter().getCount());
		// Feed Three appears only now, so the refresh has a fifth item to find.
		feed("feeds.feedburner.com/ExampleBakingFeedThree", item("Three-a", "Fri, 11 Dec 2026 10:00:00 +0000", ""));
		activity.findViewById(R.id.btnRefresh).performClick();
		Host.waitForFeeds(activity);
		assertEquals(5, activity.getListView().getAdapter().getCount());

		// A resume fetches again only once 15 minutes have passed since the last fetch.
		feed("feeds.feedburner.com/ExampleBakingFeedThree", item("Three-a", "Fri, 11 Dec 2026 10:00:00 +0000", "") + item("Three-b", "Fri, 11 Dec 2026 09:00:00 +0000", ""));
		controller.pause().resume();
		Host.waitForFeeds(activity);
		assertEquals(5, activity.getListView().getAdapter().getCount());
		// The activity reads the wall clock, so the last fetch is moved 16 minutes back instead.
		ReflectionHelpers.setField(activity, "lastUpdatedTimeStamp", System.currentTimeMillis() - 16 * 60 * 1000);
		controller.pause().resume();
		Host.waitForFeeds(activity);
		assertEquals(6, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void descriptionIsShortenedOrTakenFromContent() {
		// Builds a string of 300 'x' characters, long enough to be cut.
		String longText = new String(new char[300]).replace('\0', 'x');
		String nl = System.getProperty("line.separator");
		// Only the first 250 characters are kept, then "..." is added.
		assertEquals(longText.substring(0, 250) + "...", description(longText, null));
		// A description of five lines keeps four lines, with "..." after the fourth.
		assertEquals("1" + nl + "2" + nl + "3" + nl + "4...", description("1" + nl + "2" + nl + "3" + nl + "4" + nl + "5", null));
		// A description that is only spaces counts as empty, so the content is shown instead, with
		// its tags stripped.
		assertEquals("Knead well", description("  ", "<p>Knead <b>well</b></p>"));
		// With neither description nor content, the row shows an empty string rather than "null".
		assertEquals("", description(null, null));
	}

	@Test
	public void feedHandlerReadsDatesThumbnailsAndContent() throws Exception {
		// Item t has an image enclosure and a +0100 date. Item u has an audio enclosure and a GMT
		// date with the same clock time.
		feed("f", item("t", "Wed, 09 Dec 2026 10:00:00 +0100", "<enclosure url=\"http://i/e.png\" type=\"image/png\"/>")
				+ item("u", "Wed, 09 Dec 2026 10:00:00 GMT", "<enclosure url=\"http://i/a.mp3\" type=\"audio/mpeg\"/>"));
		// A file URL reaches FeedHandler directly, without going through the server.
		java.net.URL url = new File(folder.getRoot(), "f").toURI().toURL();
		Feed feed = new FeedHandler(RuntimeEnvironment.getApplication()).handleFeed(url);
		assertEquals(url, feed.getURL());
		ArrayList<Item> items = feed.getItems();
		assertEquals(1796806800000L, items.get(0).getPubdate().getTime());
		// u is read as exactly one hour after t, because +0100 is an hour ahead of GMT at the same
		// clock time.
		assertEquals(1796810400000L, items.get(1).getPubdate().getTime());
		assertEquals("http://i/e.png", items.get(0).getImage().toString());
		assertNull(items.get(1).getImage());
		// The CDATA section arrives as plain text, so the content keeps its markup.
		assertEquals("<p>t</p>", items.get(0).getContent());
		assertEquals("http://www.example.com/t", items.get(0).getLink().toString());
	}

	private static String title(ListAdapter rows, int position) {
		return ((Item) rows.getItem(position)).getTitle();
	}

	/**
	 * Wraps the item in a one-row RssAdapter and returns the text it puts in the description view.
	 */
	private static String description(String description, String content) {
		Item item = new Item();
		item.title = "t";
		item.description = description;
		item.content = content;
		item.pubdate = new java.util.Date();
		ArrayList<Item> items = new ArrayList<Item>(Arrays.asList(item));
		View row = new RssAdapter(RuntimeEnvironment.getApplication(), items).getView(0, null, null);
		return ((TextView) row.findViewById(R.id.descrption)).getText().toString();
	}

	private static String item(String title, String date, String extra) {
		return "<item><title>" + title + "</title><link>http://www.example.com/" + title + "</link><pubDate>" + date
				+ "</pubDate><description>d</description><content:encoded><![CDATA[<p>" + title + "</p>]]></content:encoded>" + extra + "</item>";
	}

	private void feed(String path, String items) throws Exception {
		// The content and media prefixes are declared, so the namespace-aware parser resolves
		// content:encoded and media:thumbnail.
		write(path, "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>c</title>"
				+ items + "</channel></rss>");
	}

	private void write(String path, String text) throws Exception {
		File file = new File(folder.getRoot(), path);
		// Creates the folders, such as the host-name folder, that the file path needs.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
