/*
 * Checks that a round keeps to the server's timing across pause, resume and recreation. The timer
 * freezes while paused and, on resume, shows the time left until the server's finish. A resume
 * after the finish returns home. A recreated activity starts on home with its ad and +1 button,
 * and the abandoned round's end does not reach it. The finish is the server's first game start
 * plus the round length passed to enterRound.
 */
package com.nortalor.wordathon.wf.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.nortalor.wordathon.wf.FullGameActivity;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.utility.MyConstants;

import org.junit.Test;

/** A round paused, resumed or recreated. */
public class LifecycleTest extends RoundTestSupport {

	@Test
	public void pauseAndResumeKeepTheServersDeadline() {
		enterRound(12000, 4000);
		long finish = server.firstGameStart() + 12000;
		controller.pause();
		// The shown time must not change during two seconds of pause.
		String paused = text(R.id.timer);
		long later = System.currentTimeMillis() + 2000;
		waitUntil("two seconds", 3000, () -> System.currentTimeMillis() > later);
		assertEquals(paused, text(R.id.timer));

		controller.resume();
		// Time left is recomputed from the server's finish, not from the paused value, and the
		// display must be within 1.5 s of it.
		double left = (finish - System.currentTimeMillis()) / 1000.0;
		String[] shown = text(R.id.timer).split(":");
		assertEquals(left, Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]), 1.5);
		waitUntil("time up", 12000, () -> visible(R.id.timeup_screen));
		long early = finish - System.currentTimeMillis();
		// Time-up may appear up to 1.5 s before or 1 s after the server's finish.
		assertTrue("time up " + early + " ms before the server's finish", early > -1000 && early < 1500);
	}

	@Test
	public void resumingAfterTheDeadlineGoesHome() {
		enterRound(8000, 4000);
		long finish = server.firstGameStart() + 8000;
		controller.pause();
		// Waiting half a second past the finish makes sure the resume happens after it.
		waitUntil("the round's end", 10000, () -> System.currentTimeMillis() > finish + 500);
		controller.resume();
		idle();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertTrue(visible(R.id.home_screen));
	}

	@Test
	public void recreatedActivityReturnsHomeWithItsAdAndPlusOne() {
		enterRound(8000, 4000);
		long finish = server.firstGameStart() + 8000;
		controller.recreate();
		// recreate replaces the activity instance, so the field must point at the new one before
		// any view lookup.
		activity = controller.get();
		idle();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertTrue(visible(R.id.home_screen));
		waitUntil("the live game on home", 5000, () -> text(R.id.liveGameInfoTextView).startsWith("Game in"));
		assertTrue(((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
		withText(activity.findViewById(R.id.google_plus_parent), "+1").performClick();
		Intent plusOne = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, plusOne.getAction());
		// The +1 button opens FullGameActivity.GOOGLT_PLUS_URL as a view intent.
		assertEquals(FullGameActivity.GOOGLT_PLUS_URL, plusOne.getDataString());

		// the left round's end must not reach the new activity
		waitUntil("the round's end", 10000, () -> System.currentTimeMillis() > finish + 1000);
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertTrue(visible(R.id.home_screen));
	}
}
