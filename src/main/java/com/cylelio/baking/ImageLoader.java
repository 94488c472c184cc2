/*
 * Shows a URL's image in an ImageView, hiding its progress bar once the result is ready. Decoded
 * bitmaps are kept in a synchronized map. Misses are downloaded on a pool of four threads, and the
 * result is posted back to the main looper. The weak imageViews map records the newest URL asked
 * of each view. A late result is dropped when the view has since been given another URL.
 */
package com.cylelio.baking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails off the UI thread and keeps them in memory.
 */
public class ImageLoader {

	/**
	 * Grows until clearCache is called. A failed download stores nothing, so the next request for
	 * that URL tries again.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The URL each view shows now; a row recycled for another item gets only that item's image.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	/**
	 * Bound to the main looper so the view updates inside the posted runnable run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
		// The newest URL is recorded before the cache is checked, so an older download still in
		// flight sees the change and does not overwrite the view.
		imageViews.put(imageView, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			progressBar.setVisibility(View.INVISIBLE);
			return;
		}
		// Clears the previous image, so a reused view does not show another item's picture while
		// this one downloads.
		imageView.setImageDrawable(null);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null)
					cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Drops the result when the view now belongs to another URL.
						if (!url.equals(imageViews.get(imageView)))
							return;
						// The bitmap may be null after a failed download. The view is then left
						// empty, but the progress bar is still hidden.
						imageView.setImageBitmap(bitmap);
						progressBar.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
	}

	/**
	 * Returns null on an IOException, after logging it. BitmapFactory.decodeStream also returns
	 * null when the bytes cannot be decoded.
	 */
	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(RSSActivity.TAG, "Unable to load image " + url + ": " + e);
			return null;
		}
	}

	public void clearCache() {
		cache.clear();
	}
}
