/*
 * Shared by the tests to start a local feed server over a folder and to launch RSSActivity once
 * its feeds have loaded. waitForFeeds polls in short sleeps, idling the main looper between them,
 * so results posted from background threads get to run.
 */
package com.cylelio.baking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import feedserver.FeedServer;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs RSSActivity in its host as a user would meet it: the stand-in feed server serves a folder
 * of feeds and the app reaches it through the JVM's proxy settings.
 */
final class Host {

	static FeedServer serve(File folder) throws Exception {
		FeedServer server = new FeedServer(folder);
		// Sets the server as the JVM's proxy, so the app's requests to the feed hosts are answered
		// from the folder.
		server.useAsProxy();
		return server;
	}

	static ActivityController<RSSActivity> launch() {
		ActivityController<RSSActivity> controller = Robolectric.buildActivity(RSSActivity.class).setup();
		// Returns only after the loading screen has gone, so callers can read the list right away.
		waitForFeeds(controller.get());
		return controller;
	}

	/** Idles the main looper until every feed has reported and the loading layout is gone. */
	static void waitForFeeds(RSSActivity activity) {
		View loading = activity.findViewById(R.id.innerMain);
		View progress = activity.findViewById(R.id.progressActivity);
		// Stops after at most 200 rounds of 50 ms, about 10 seconds, without failing. A feed that
		// never finishes shows up in the caller's later asserts. The loop ends only once innerMain
		// is GONE and progressActivity is no longer VISIBLE.
		for (int i = 0; i < 200 && (loading.getVisibility() != View.GONE || progress.getVisibility() == View.VISIBLE); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Runs what the background work has posted to the main looper, which is how the views
			// get updated.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
