/*
 * Holds one RSS item as FeedHandler fills it. Its package-visible fields are written straight from
 * the parser and stay null when the feed leaves an element out. The getters hand them back, and
 * getImage turns the stored text into a URL only when asked.
 */
package com.cylelio.baking;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * One item of an RSS feed, as FeedHandler reads it.
 */
public class Item {

	String title;
	String description;
	String content;
	URL link;
	Date pubdate;
	String image;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the item's content:encoded
	 */
	public String getContent() {
		return content;
	}

	public URL getLink() {
		return link;
	}

	public Date getPubdate() {
		return pubdate;
	}

	/**
	 * @return the URL of the item's thumbnail, or null when it has none
	 */
	public URL getImage() throws MalformedURLException {
		// Builds a new URL on each call from the stored text. Text that is not a valid URL throws
		// MalformedURLException here rather than during parsing.
		return image == null ? null : new URL(image);
	}
}
