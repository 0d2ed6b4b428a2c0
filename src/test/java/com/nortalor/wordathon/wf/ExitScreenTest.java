/*
 * Each test stores a player name, launches without a server and presses back on home to reach the
 * exit screen. It then taps one of the exit screen's three buttons through the touch-based tap
 * helper and checks where the app ends up.
 */
package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.StorageHandler;

import org.junit.Test;

/** Back on home opens the exit screen. */
public class ExitScreenTest extends AppTestSupport {

	@Test
	public void yesFinishesTheActivity() {
		openExitScreen();
		tap(R.id.yes_btn);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noReturnsHome() {
		openExitScreen();
		tap(R.id.no_btn);
		idle();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertFalse(visible(R.id.exit_screen));
		assertTrue(visible(R.id.home_screen));
		assertEquals("Ann", text(R.id.player_name));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void reviewOpensTheMarketPageAndStopsTheReviewPrompt() {
		openExitScreen();
		tap(R.id.review_btn);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.nortalor.wordathon.wf", intent.getDataString());
		// Review stores false, so the review prompt is no longer offered, while the app stays on
		// the exit screen.
		assertFalse(StorageHandler.getIsReviewed());
		assertEquals(MyConstants.SCREEN_EXIT, currentScreen());
	}

	private void openExitScreen() {
		StorageHandler.setPlayerName("Ann");
		noServer();
		launch();
		// Back on home yields the exit screen rather than closing the activity.
		activity.onBackPressed();
		idle();
		assertEquals(MyConstants.SCREEN_EXIT, currentScreen());
		assertTrue(visible(R.id.exit_screen));
	}
}
