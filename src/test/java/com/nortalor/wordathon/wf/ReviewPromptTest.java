/*
 * Checks when the home screen asks for a review: only on the second return home after a finished
 * game. It also checks what each answer does to the stored review flag and to the activities
 * started. A finished game is simulated by launching without a server and raising the stored game
 * count. A return home is simulated by opening help and pressing back. ratingDialog picks the
 * rating prompt out of all shown dialogs by its message.
 */
package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.nortalor.wordathon.wf.utility.StorageHandler;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The review prompt on the second home visit after a game. */
public class ReviewPromptTest extends AppTestSupport {

	@Test
	public void secondHomeVisitAfterAGameAsksForAReviewAndNowOpensTheMarket() {
		launchAndFinishAGame();
		visitHomeAgain();
		// Waiting first keeps the null check below from passing merely because a delayed prompt
		// has not appeared yet.
		idle(1500);
		assertNull("asked on the first visit", ratingDialog());
		visitHomeAgain();
		waitUntil("rating dialog", 3000, () -> ratingDialog() != null);
		ratingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting leaves the flag false, the state that stops later prompts, and starts a market
		// view of the app's package.
		assertFalse(StorageHandler.getIsReviewed());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.nortalor.wordathon.wf", intent.getDataString());
	}

	@Test
	public void laterKeepsTheFlagAndTheSessionIsNotAskedAgain() {
		launchAndFinishAGame();
		visitHomeAgain();
		visitHomeAgain();
		waitUntil("rating dialog", 3000, () -> ratingDialog() != null);
		ratingDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Declining keeps the flag true. The third visit is still not prompted, so the
		// one-prompt-per-session limit holds apart from the stored flag.
		assertTrue(StorageHandler.getIsReviewed());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ratingDialog());
		visitHomeAgain();
		idle(1500);
		assertNull(ratingDialog());
	}

	@Test
	public void aReviewedPlayerIsNotAsked() {
		// A false flag, the state that accepting leaves, suppresses the prompt even on the second
		// visit.
		StorageHandler.setIsReviewed(false);
		launchAndFinishAGame();
		visitHomeAgain();
		visitHomeAgain();
		idle(1500);
		assertNull(ratingDialog());
	}

	private void launchAndFinishAGame() {
		StorageHandler.setPlayerName("Ann");
		noServer();
		launch();
		StorageHandler.game_count++; // as GameOverScreen counts a finished game
	}

	/** Home -> help -> home. */
	private void visitHomeAgain() {
		String label = activity.getString(R.string.help_label);
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText can return other views and longer texts that contain the label, so
		// only buttons whose text equals the label are clicked.
		for (View view : found) {
			if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
				view.performClick();
			}
		}
		// Back from help returns to home, and that return counts as the next home visit.
		activity.onBackPressed();
		idle();
		assertTrue(visible(R.id.home_screen));
	}

	/** The showing dialog with the rating message, if any (others, like the error dialog, are ignored). */
	private AlertDialog ratingDialog() {
		String rating = activity.getString(R.string.rating);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& rating.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}
}
