/*
 * Starts the feed server, then launches RSSActivity. It prints every toast the application showed,
 * then the title, date and description of each list row. Teardown runs in reverse order: the
 * activity is paused, stopped and destroyed before the server stops.
 */
package com.cylelio.baking;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import feedserver.FeedServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app in its host: serves the feed folder (stubs/feeds, or -Dfeeds=DIR) with the stand-in
 * feed server, launches RSSActivity and prints what its screen shows. Its name keeps it out of the
 * plain test run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		FeedServer server = Host.serve(new File(System.getProperty("feeds", "stubs/feeds")));
		ActivityController<RSSActivity> controller = Host.launch();
		RSSActivity activity = controller.get();
		for (Toast toast : shadowOf(activity.getApplication()).getShownToasts())
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		ListAdapter rows = activity.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time instead of reusing
			// one.
			View row = rows.getView(i, null, activity.getListView());
			System.out.println("\n" + text(row, R.id.title) + "\n  " + text(row, R.id.date) + "\n  " + text(row, R.id.descrption));
		}
		controller.pause().stop().destroy();
		server.stop();
	}

	private static CharSequence text(View row, int id) {
		// findViewById gives null when the row lacks the id, which ends the run with a
		// NullPointerException; a view that is not a TextView throws ClassCastException.
		return ((TextView) row.findViewById(id)).getText();
	}
}
