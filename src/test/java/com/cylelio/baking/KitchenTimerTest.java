/*
 * Tests the kitchen timer tab by sending touch events to the needle and moving the main looper's
 * clock forward. One full turn is 60 minutes, so each minute is 6 degrees. 12.5 degrees gives 2
 * minutes and 6.5 degrees gives 1. Each test opens the timer tab after launch. Cleanup cancels the
 * static countdown and zeroes iRestCount, because those static fields outlast one test. The tests
 * cover the countdown, notifications after leaving, a recreated activity that keeps counting, and
 * how the needle limits its angle.
 */
package com.cylelio.baking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import feedserver.FeedServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KitchenTimerTest {

	private FeedServer server;
	private ActivityController<RSSActivity> controller;
	private RSSActivity activity;

	@Before
	public void openTimerTab() throws Exception {
		server = Host.serve(new File("stubs/feeds"));
		controller = Host.launch();
		activity = controller.get();
		// Every test starts on the timer tab.
		activity.findViewById(R.id.btn_timer).performClick();
	}

	@After
	public void stop() {
		// The countdown lives in static fields, which outlast one test.
		if (RSSActivity.counter != null)
			RSSActivity.counter.cancel();
		// Reset so the next test does not start with a leftover count.
		RSSActivity.iRestCount = 0;
		server.stop();
	}

	/** Sends a touch on the needle at the given angle, clockwise from twelve o'clock. */
	private void touch(int action, double degrees) {
		View needle = activity.findViewById(R.id.img_needle);
		double radians = Math.toRadians(degrees);
		// The touch point is 100 px from the needle's centre. x uses sine and y uses minus cosine,
		// because screen y grows downward. So 0 degrees is straight above the centre, and 90
		// degrees is to the right of it.
		float x = (float) (needle.getWidth() / 2 + 100 * Math.sin(radians));
		float y = (float) (needle.getHeight() / 2 - 100 * Math.cos(radians));
		// Down, move and up events all carry the current uptime.
		long now = SystemClock.uptimeMillis();
		needle.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Drags the needle from twelve o'clock clockwise through the given angles, then lets go. */
	private void drag(double... angles) {
		// Every drag starts at twelve o'clock, which is zero minutes. It leaves the needle held
		// down, and the caller lifts it.
		touch(MotionEvent.ACTION_DOWN, 0);
		for (double angle : angles)
			touch(MotionEvent.ACTION_MOVE, angle);
	}

	private String time() {
		return ((TextView) activity.findViewById(R.id.txt_time)).getText().toString();
	}

	private void run(int seconds) {
		// Moves the main looper's clock forward, so the countdown's scheduled steps run without
		// any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void start(double degrees) {
		drag(degrees);
		touch(MotionEvent.ACTION_UP, degrees);
		// After the needle is released, tapping the time text starts the count.
		activity.findViewById(R.id.txt_time).performClick();
	}

	@Test
	public void timerSetByDraggingCountsDownToItsEnd() {
		drag(12.5);
		// 12.5 degrees at 6 degrees a minute gives 2 whole minutes. The text updates while the
		// needle is dragged, before it is released.
		assertEquals("02 : 00", time());
		assertTrue(shadowOf(activity.mPool).wasResourcePlayed(R.raw.needle_minute_tick));
		touch(MotionEvent.ACTION_UP, 12.5);
		// Once released, the text shows "Start" instead of the time.
		assertEquals("Start", time());

		activity.findViewById(R.id.txt_time).performClick();
		run(15);
		// 15 seconds after starting from 2:00, 1:45 is left.
		assertEquals("01 : 45", time());
		// 125 seconds have now passed, more than the 120 set, so the count has stopped at zero.
		run(110);
		assertEquals("00 : 00", time());
		assertTrue(shadowOf(activity.mPool).wasResourcePlayed(R.raw.timer_done_final));
		assertFalse(activity.bIsCounting);
	}

	private List<String> notifications() {
		// Idles the main looper first, so pending work that posts notifications has run. Each
		// notification must open RSSActivity.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			assertEquals(RSSActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		return texts;
	}

	@Test
	public void leavingTheAppWhileCountingPostsTheNotifications() {
		// Starts a one-minute count.
		start(6.5);
		run(5);
		// Leaving the app while counting posts the running notification.
		controller.pause().stop();
		assertEquals(List.of("Kitchen Timer Is Running!!!"), notifications());
		// The remaining 55 seconds pass, so the running notification is replaced by the finished
		// one.
		run(60);
		assertEquals(List.of("Kitchen Timer Finished!!!"), notifications());
		// Coming back removes all the notifications.
		controller.restart().resume();
		assertEquals(List.of(), notifications());
	}

	@Test
	public void recreatedActivityGoesOnCounting() {
		start(6.5);
		// Of the one minute, 40 seconds are left.
		run(20);
		// A new activity picks up the static countdown instead of starting its own.
		activity = Host.launch().get();
		// It goes on from the 40 seconds left, less what the start took.
		assertTrue(time(), time().matches("00 : 3\\d"));
		// Only the timer shows, as after a tap on its tab.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.favorites_view).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad_view1).getVisibility());
		// 41 seconds covers what was left, so the recreated screen also reaches zero.
		run(41);
		assertEquals("00 : 00", time());
	}

	@Test
	public void needleRules() {
		// Past the 0/360 seam the other way, the needle stays at 0.
		drag(-30);
		assertEquals("00 : 00", time());
		// Clockwise in steps across the seam, it stops at 60 minutes.
		drag(60, 120, 180, 240, 300, 0, 60);
		assertEquals("60 : 00", time());
		touch(MotionEvent.ACTION_UP, 60);

		activity.findViewById(R.id.txt_time).performClick();
		// 5 minutes 5 seconds after starting from 60:00, 54:55 is left.
		run(5 * 60 + 5);
		assertEquals("54 : 55", time());
		// Grabbing the needle stops the count, with the needle at the minutes left rounded up.
		drag(6.5);
		// Grabbing the needle clears the static counter, so the count stops.
		assertNull(RSSActivity.counter);
		assertEquals("56 : 00", time());
		run(5);
		// With the count stopped, five more seconds leave the time unchanged.
		assertEquals("56 : 00", time());
	}
}
