/*
 * Plays rounds on game g0's grid and checks the game screen. That covers the grid and word
 * columns, tile selection by touch and its colours, feedback and vibration for a repeated word,
 * and the timer's colour. It also covers rotating the grid, the back confirmation, and finding
 * every word through to game over and the stored statistics. seconds parses the m:ss timer. path
 * searches the grid for adjacent unused tiles that spell a word, which lets the all-words test
 * find each word of the puzzle.
 */
package com.nortalor.wordathon.wf.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.Statistics;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.Storage;
import com.nortalor.wordathon.wf.utility.StorageHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

/** A round on game g0's grid (e,a,r,i / m,y,e,n / n,a,a,f / r,n,f,o; 44 words). */
public class RoundTest extends RoundTestSupport {

	@Test
	public void roundShowsTheServersGridAndRevealsAFoundWord() {
		enterRound(8000, 4000);
		assertEquals("E,A,R,I,M,Y,E,N,N,A,A,F,R,N,F,O", texts(MyConstants.tile_ids));
		assertEquals("Normal", text(R.id.grid_type_textview));
		assertEquals("0 out of 44 words found", text(R.id.no_of_words_found));
		// words are dealt round-robin into four columns: "ear", word 6, is column 2's second
		TextView ear = (TextView) ((ViewGroup) activity.findViewById(MyConstants.word_col_ids[2])).getChildAt(1);
		// An unfound three-letter word shows as three dashes followed by two spaces.
		assertEquals("---  ", ear.getText().toString());
		String start = text(R.id.timer);

		drag(0, 1, 2);
		// Once found, the word is revealed in its column with only the first letter capitalised.
		assertEquals("Ear", ear.getText().toString());
		assertEquals("EAR", text(R.id.word_discovered));
		// E, A and R are worth 1 point each, so 1 + 1 + 1 = 3.
		assertEquals("3", text(R.id.word_discovered_score));
		assertTrue(visible(R.id.word_discovered_score));
		assertEquals("1 out of 44 words found", text(R.id.no_of_words_found));
		// m:ss strings compare in time order as long as the minutes stay a single digit.
		waitUntil("the timer to count down", 3000, () -> text(R.id.timer).compareTo(start) < 0);
	}

	@Test
	public void selectionTakesAdjacentTilesBacktracksAndColoursPrefixWordAndMiss() {
		enterRound(8000, 4000);
		touch(MotionEvent.ACTION_DOWN, 0);
		assertEquals("E", text(R.id.word_discovered));
		// A pressed tile turns blue while the selection is only a prefix.
		assertEquals(R.drawable.blue_tile, background(0));
		touch(MotionEvent.ACTION_MOVE, 2); // not next to tile 0: ignored
		assertEquals("E", text(R.id.word_discovered));
		assertEquals(R.drawable.white_tile, background(2));
		touch(MotionEvent.ACTION_MOVE, 1);
		assertEquals("EA", text(R.id.word_discovered));
		assertEquals(R.drawable.blue_tile, background(1));
		touch(MotionEvent.ACTION_MOVE, 2);
		assertEquals("EAR", text(R.id.word_discovered));
		// A complete word turns every selected tile green.
		for (int tile : new int[] {0, 1, 2}) {
			assertEquals(R.drawable.green_tile, background(tile));
		}
		touch(MotionEvent.ACTION_MOVE, 1); // back onto A drops R
		assertEquals("EA", text(R.id.word_discovered));
		assertEquals(R.drawable.blue_tile, background(0));
		assertEquals(R.drawable.blue_tile, background(1));
		assertEquals(R.drawable.white_tile, background(2));
		touch(MotionEvent.ACTION_MOVE, 5); // EAY starts no word
		for (int tile : new int[] {0, 1, 5}) {
			assertEquals(R.drawable.red_tile, background(tile));
		}
		// Releasing on a non-word counts nothing. The tile colours reset after a short delay,
		// hence the idle before the check.
		touch(MotionEvent.ACTION_UP, 5);
		assertEquals("0 out of 44 words found", text(R.id.no_of_words_found));
		idle(150);
		assertEquals(R.drawable.white_tile, background(5));
	}

	@Test
	public void aRepeatedWordTurnsRedAndVibratesOnlyWithSoundOn() {
		enterRound(8000, 4000);
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		// The first find of ear does not vibrate.
		find(0, 1, 2);
		assertFalse(vibrator.isVibrating());

		drag(0, 1, 2);
		assertEquals(R.drawable.red_tile, background(2));
		// Repeating a found word turns it red and vibrates for 200 ms, and the count is unchanged.
		assertTrue(vibrator.isVibrating());
		assertEquals(200, vibrator.getMilliseconds());
		assertEquals("1 out of 44 words found", text(R.id.no_of_words_found));
		idle(300);
		assertFalse(vibrator.isVibrating());

		// With sound off, a miss still turns red but does not vibrate. The earlier vibration has
		// already stopped after 300 ms of idling.
		StorageHandler.setSound(false);
		drag(12, 13, 14); // "rnf" is no word
		assertEquals(R.drawable.red_tile, background(14));
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void timerTurnsRedInTheLastThirtySeconds() {
		enterRound(38000, 4000);
		TextView timer = (TextView) activity.findViewById(R.id.timer);
		int first = seconds();
		// More than 31 s left leaves room to see the white colour before the 30 s mark.
		assertTrue("joined with " + first + " s left", first > 31);
		waitUntil("a tick", 3000, () -> seconds() < first);
		assertEquals(activity.getResources().getColor(R.color.white), timer.getCurrentTextColor());
		waitUntil("30 s left", 10000, () -> seconds() <= 30);
		// At 30 s or less, the timer text is red.
		assertEquals(activity.getResources().getColor(R.color.red), timer.getCurrentTextColor());
	}

	@Test
	public void rotateTurnsTheLettersAQuarterClockwise() {
		enterRound(8000, 4000);
		withText(activity.findViewById(R.id.game_screen), "Rotate").performClick();
		idle(400); // the grid's 300 ms animation
		idle(100); // then the letters change 30 ms later
		// A quarter turn clockwise makes the old left column, read bottom-up (R, N, M, E), the new
		// top row.
		assertEquals("R,N,M,E,N,A,Y,A,F,A,E,R,O,F,N,I", texts(MyConstants.tile_ids));
		find(3, 7, 11); // E, A, R now run down the right-hand column
		assertEquals("1 out of 44 words found", text(R.id.no_of_words_found));
	}

	@Test
	public void backAsksBeforeLeavingTheRound() {
		enterRound(8000, 4000);
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to leave this game?", shadowOf(dialog).getMessage().toString());
		// The negative button keeps the round going, and the next find still counts.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		find(0, 1, 2);
		assertEquals(MyConstants.SCREEN_GAME, currentScreen());
		assertEquals("1 out of 44 words found", text(R.id.no_of_words_found));

		activity.onBackPressed();
		// The positive button leaves the round and hides the game screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertTrue(visible(R.id.home_screen));
		assertFalse(visible(R.id.game_screen));
	}

	@Test
	public void findingEveryWordShowsAllFoundThenGameOverAndCountsTheRoundOnce() throws Exception {
		enterRound(15000, 4000);
		// The letters and word list come from the first puzzle in the test resources, which is the
		// grid the round shows.
		JSONObject puzzle = new JSONArray(new String(getClass().getResourceAsStream("/standin/puzzles.json")
				.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
		String[] grid = puzzle.getString("letters").split(",");
		for (String word : puzzle.getString("words").split(",")) {
			List<Integer> path = new ArrayList<Integer>();
			// Every word must be traceable on the grid, and the all-found overlay must stay hidden
			// until the last word is found.
			assertTrue(word, path(grid, word, path));
			assertFalse(visible(R.id.allfound_screen));
			find(path.stream().mapToInt(Integer::intValue).toArray());
		}
		assertEquals("44 out of 44 words found", text(R.id.no_of_words_found));
		assertTrue(visible(R.id.allfound_screen));
		// the round's time runs out while the all-found overlay is up
		Thread.sleep(Math.max(0, server.firstGameStart() + 16000 - System.currentTimeMillis()));
		idle(3000);
		assertEquals(MyConstants.SCREEN_GAMEOVER, currentScreen());
		assertFalse(visible(R.id.allfound_screen));
		// Resetting the in-memory statistics before reloading them means the counts below come
		// only from what the round stored.
		MyApp.userScoreStats = new Statistics();
		Storage.getStats();
		// Exactly one game is counted, even though the round passed through both all-found and
		// time-up.
		assertEquals(1, MyApp.userScoreStats.total_games_played);
		assertEquals(44, MyApp.userScoreStats.total_words_found);
	}

	private int seconds() {
		String[] parts = text(R.id.timer).split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/** Extends path by unused adjacent tiles that spell the rest of the word. */
	private static boolean path(String[] grid, String rest, List<Integer> path) {
		// An empty rest means the whole word has been placed.
		if (rest.isEmpty()) {
			return true;
		}
		// -1 marks an empty path, where any tile may start the word.
		int last = path.isEmpty() ? -1 : path.get(path.size() - 1);
		for (int t = 0; t < grid.length; t++) {
			// Tiles are numbered row by row in a grid 4 wide, so t / 4 is the row and t % 4 the
			// column. Neighbours differ by at most one in each, diagonals included. For example,
			// tile 5 (row 1, column 1) neighbours tiles 0 and 10 but not tile 7.
			boolean next = last < 0 || Math.abs(t / 4 - last / 4) <= 1 && Math.abs(t % 4 - last % 4) <= 1;
			// startsWith on the tile's text lets a multi-letter tile consume several letters at
			// once.
			if (next && !path.contains(t) && rest.startsWith(grid[t])) {
				path.add(t);
				if (path(grid, rest.substring(grid[t].length()), path)) {
					return true;
				}
				// Removing the tile before trying the next candidate keeps the path exact for the
				// backtracking search.
				path.remove(path.size() - 1);
			}
		}
		return false;
	}
}
