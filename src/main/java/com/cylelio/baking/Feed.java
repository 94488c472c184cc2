/*
 * Pairs the items parsed from one RSS feed with the URL passed to its constructor. FeedHandler
 * adds to the package-visible items list directly while it parses.
 */
package com.cylelio.baking;

import java.net.URL;
import java.util.ArrayList;

/**
 * The items of one RSS feed and the URL it was fetched from.
 */
public class Feed {

	private final URL url;
	final ArrayList<Item> items = new ArrayList<Item>();

	Feed(URL url) {
		this.url = url;
	}

	public ArrayList<Item> getItems() {
		// Returns the live list rather than a copy, so a caller's changes show in this feed.
		return items;
	}

	/**
	 * @return the URL that was asked for, which RSSActivity also keys its results by
	 */
	public URL getURL() {
		return url;
	}
}
