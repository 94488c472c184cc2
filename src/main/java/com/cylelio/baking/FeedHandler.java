/*
 * Streams an RSS document from a URL through a namespace-aware SAX parser into a Feed. The
 * anonymous handler keeps two pieces of state. One is a text buffer that is reset at each start
 * tag. The other is the Item being built, which is non-null only between an item's start and end
 * tags, and only elements inside it are read. A bad link or date inside any item aborts the whole
 * parse. A static helper also strips markup tags from a buffer of text.
 */
package com.cylelio.baking;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches an RSS 2.0 feed and reads its items.
 */
public class FeedHandler {

	/**
	 * This one parser is reused by every handleFeed call on the instance. SimpleDateFormat is not
	 * synchronized, so threads that parse at the same time each need their own FeedHandler.
	 * FeedsTest checks that an offset of +0100 yields an instant one hour (3600000 ms) earlier
	 * than the same clock time in GMT.
	 */
	private final SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

	public FeedHandler(Context context) {
	}

	/**
	 * @throws IOException when the URL cannot be fetched
	 * @throws SAXException when the answer is not well-formed RSS
	 */
	public Feed handleFeed(URL url) throws IOException, SAXException, ParserConfigurationException {
		final Feed feed = new Feed(url);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes localName the part after the prefix. So content:encoded
		// arrives as "encoded" and media:thumbnail as "thumbnail", and a link can be told apart by
		// its namespace uri.
		factory.setNamespaceAware(true);
		// The stream is opened before the try block, so nothing needs closing if openStream itself
		// throws.
		InputStream in = url.openStream();
		try {
			factory.newSAXParser().parse(in, new DefaultHandler() {
				private final StringBuilder text = new StringBuilder();
				private Item item;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) {
					// Clearing the buffer at every start tag means that, at an end tag, it holds
					// only the text that followed the last start tag.
					text.setLength(0);
					if (localName.equals("item")) {
						item = new Item();
					} else if (item != null && item.image == null && (localName.equals("thumbnail")
							|| localName.equals("enclosure") && String.valueOf(atts.getValue("type")).startsWith("image/"))) {
						// Only the first image is kept, because the branch is skipped once
						// item.image is set. An enclosure counts only when its type starts with
						// "image/". String.valueOf turns a missing type into the text "null",
						// which fails that test, so an audio/mpeg enclosure is ignored.
						item.image = atts.getValue("url");
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					// Elements outside an item, such as the channel's own title, are skipped. An
					// end tag with no item open is ignored too.
					if (item == null)
						return;
					String value = text.toString().trim();
					try {
						if (localName.equals("item")) {
							// The item is added when its end tag closes and then dropped, so
							// fields seen after this point cannot change it.
							feed.items.add(item);
							item = null;
						} else if (localName.equals("title")) {
							item.title = value;
						} else if (localName.equals("description")) {
							item.description = value;
						} else if (localName.equals("encoded")) {
							item.content = value;
						} else if (localName.equals("link") && uri.isEmpty()) {
							item.link = new URL(value);
						} else if (localName.equals("pubDate")) {
							item.pubdate = rfc822.parse(value);
						}
					} catch (MalformedURLException e) {
						throw new SAXException(e);
					} catch (ParseException e) {
						throw new SAXException(e);
					}
				}
			});
		} finally {
			// Closed in finally, so the stream is released whether parsing finishes or throws.
			in.close();
		}
		return feed;
	}

	/**
	 * Takes every markup tag out of the content, leaving its text.
	 */
	public static StringBuffer removeContentSpanObjects(StringBuffer content) {
		// The pattern removes everything from each "<" to the next ">". For example, "<p>Knead
		// <b>well</b></p>" becomes "Knead well". Entities such as &amp; are left as they are.
		return new StringBuffer(content.toString().replaceAll("<[^>]*>", ""));
	}
}
