/*
 * Launches with a stored name and checks what home shows: the player, the panels and icons, the
 * stored statistics, the sound setting, and the live-game status line. That line's text, countdown
 * and colour follow the server's schedule. Timed checks use waitUntil against an in-process server
 * started with given play, wait and first-start times. The failure test points the app at a socket
 * that never answers, so the error path is reached through the request's timeout.
 */
package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.Storage;
import com.nortalor.wordathon.wf.utility.StorageHandler;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home screen: player, panels and the live-game status. */
public class HomeScreenTest extends AppTestSupport {

	@Test
	public void homeShowsThePlayerAndCountsDownTheGameInProgressInBlue() {
		StorageHandler.setPlayerName("Ann");
		// Play 30 s, wait 4 s and no first-start delay put a game in progress at launch, so home
		// invites the player to jump in with at most 30 seconds left.
		startServer(30000, 4000, 0);
		launch();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertEquals("Ann", text(R.id.player_name));
		// With no totals stored, the statistics panel is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.userstats_screen).getVisibility());
		assertTrue(visible(R.id.sound_icon));
		assertTrue(visible(R.id.promotion_icon));
		assertNotNull(activity.findViewById(R.id.plus_one_button));

		waitUntil("jump-in countdown", 5000, () -> text(R.id.liveGameInfoTextView)
				.equals(activity.getString(R.string.jump_into_game)) && !text(R.id.liveCountingTextView).isEmpty());
		int left = Integer.parseInt(text(R.id.liveCountingTextView));
		assertTrue("seconds left " + left, left > 0 && left <= 30);
		assertTrue(visible(R.id.secsTextView));
		assertStatusColour(R.color.blue);
		// The number must drop below its first reading, which shows the countdown ticks.
		waitUntil("countdown moves", 3000, () -> Integer.parseInt(text(R.id.liveCountingTextView)) < left);
	}

	@Test
	public void upcomingGameShowsTheWaitCountdownInGreen() {
		StorageHandler.setPlayerName("Ann");
		// A 20 s first-start delay means no game is running yet, so home shows the wait message
		// with a countdown of at most 20 seconds.
		startServer(6000, 3000, 20000);
		launch();
		waitUntil("wait countdown", 5000, () -> text(R.id.liveGameInfoTextView)
				.equals(activity.getString(R.string.wait_game)) && !text(R.id.liveCountingTextView).isEmpty());
		int toStart = Integer.parseInt(text(R.id.liveCountingTextView));
		assertTrue("seconds to start " + toStart, toStart > 0 && toStart <= 20);
		assertTrue(visible(R.id.secsTextView));
		assertStatusColour(R.color.green);
	}

	@Test
	public void homeFetchesUntilTheServerFailsThenShowsTheErrorDialog() throws Exception {
		StorageHandler.setPlayerName("Ann");
		// accepts connections but never answers, so the request runs into its 5 s read timeout
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// Warms up first so the framework's first load does not eat into the 9 s wait; the
			// warm-up's own error dialog is kept to tell the new one apart.
			warmUp();
			AlertDialog warmUpDialog = ShadowAlertDialog.getLatestAlertDialog();
			System.setProperty("wordathon.server", "http://127.0.0.1:" + silent.getLocalPort());
			launch();
			// Straight after launch the request is still pending, so home shows the fetching
			// message, hides the seconds label and shows no new dialog.
			assertEquals(activity.getString(R.string.fetching_games), text(R.id.liveGameInfoTextView));
			assertFalse(visible(R.id.secsTextView));
			assertEquals(warmUpDialog, ShadowAlertDialog.getLatestAlertDialog());

			// 9 s covers the 5 s read timeout with room to spare.
			waitUntil("error dialog", 9000, () -> ShadowAlertDialog.getLatestAlertDialog() != warmUpDialog);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Connection Failure! We are unable to connect you with \"Wordathon Friends\" server.",
					shadowOf(dialog).getMessage().toString());
			assertEquals(activity.getString(R.string.ERROR), text(R.id.liveGameInfoTextView));
			assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		}
	}

	@Test
	public void storedStatisticsShowOnHomeAfterARestart() {
		StorageHandler.setPlayerName("Ann");
		Statistics stats = MyApp.userScoreStats;
		stats.total_games_played = 3;
		stats.total_words_found = 17;
		stats.total_score_made = 250;
		stats.best_word_made = "QUARTZ";
		stats.best_words_score = 48;
		stats.highest_score_made = 120;
		// Written to the private file before the reset, so only the load at launch can bring these
		// values back.
		Storage.setStats();
		MyApp.userScoreStats = new Statistics(); // a new process starts with empty totals
		noServer();
		launch();
		assertTrue(visible(R.id.userstats_screen));
		assertEquals("3", text(R.id.tot_games_played));
		assertEquals("17", text(R.id.tot_words_found));
		assertEquals("250", text(R.id.tot_score_made));
		// The best word shows with its score in brackets.
		assertEquals("QUARTZ (48)", text(R.id.best_word));
		assertEquals("120", text(R.id.highest_score));
	}

	@Test
	public void soundIconShowsAndTogglesTheStoredSetting() {
		StorageHandler.setPlayerName("Ann");
		StorageHandler.setSound(false);
		noServer();
		launch();
		ImageView icon = (ImageView) activity.findViewById(R.id.sound_icon);
		assertEquals(R.drawable.sound_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Each click flips the stored setting and swaps the icon's drawable in step.
		icon.performClick();
		assertTrue(StorageHandler.getSound());
		assertEquals(R.drawable.sound_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertFalse(StorageHandler.getSound());
		assertEquals(R.drawable.sound_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}


	/**
	 * The status text, the count and the seconds label must all share the one colour.
	 */
	private void assertStatusColour(int colourId) {
		int colour = activity.getResources().getColor(colourId);
		for (int id : new int[] {R.id.liveGameInfoTextView, R.id.liveCountingTextView, R.id.secsTextView}) {
			assertEquals(colour, ((TextView) activity.findViewById(id)).getCurrentTextColor());
		}
	}
}
