/*
 * Plays short rounds on game g0 and checks the game-over screen that follows. That covers its
 * small grid, score and word totals, and the lists of all and found words grouped as common and
 * obscure. It also covers the countdown, opening the dictionary for a found word, and back leading
 * home.
 */
package com.nortalor.wordathon.wf.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nortalor.wordathon.wf.DictionaryActivity;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.utility.MyConstants;

import org.junit.Test;

/**
 * The game-over screen after game g0 (44 words: 27 common, 17 obscure, 411 points). Its
 * switches 3->4->5 to the leaderboard are taken in LeaderboardTest.
 */
public class GameOverTest extends RoundTestSupport {

	@Test
	public void gameOverListsTheRoundCountsDownAndOpensTheDictionary() {
		enterRound(8000, 10000);
		find(0, 1, 2); // ear, 3 points
		find(5, 0, 1, 2); // year, 7 points
		waitUntil("the game-over screen", 10000, () -> currentScreen() == MyConstants.SCREEN_GAMEOVER);
		// The small grid repeats the round's 16 letters in tile order.
		assertEquals("E,A,R,I,M,Y,E,N,N,A,A,F,R,N,F,O", texts(MyConstants.small_tile_ids));
		// 3 + 7 = 10 of the puzzle's 411 points.
		assertEquals("Final score: 10 out of 411", text(R.id.finalScore));
		assertEquals("Words found: 2 out of 44", text(R.id.finalWordsFound));
		ViewGroup present = (ViewGroup) activity.findViewById(R.id.listofPresent);
		ViewGroup found = (ViewGroup) activity.findViewById(R.id.listofFound);
		assertNotNull(withText(present, "Common (27)"));
		assertNotNull(withText(present, "Obscure (17)"));
		assertNotNull(withText(present, "marine"));
		assertEquals(2 + 2 * 44, present.getChildCount()); // subheads, then a row and a line per word
		assertNotNull(withText(found, "Common (2)"));
		assertNotNull(withText(found, "Obscure (0)"));
		assertEquals(2 + 2 * 2, found.getChildCount());
		// The pattern 0:0d matches only once under ten seconds are left.
		waitUntil("the countdown", 3000, () -> text(R.id.timer_gameover).matches("0:0\\d"));

		((View) withText(found, "year").getParent()).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DictionaryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("year", intent.getStringExtra("word"));
	}

	@Test
	public void backOnGameOverGoesHome() {
		enterRound(8000, 10000);
		waitUntil("the game-over screen", 12000, () -> currentScreen() == MyConstants.SCREEN_GAMEOVER);
		activity.onBackPressed();
		idle();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		// The game-over layout is removed, not only hidden.
		assertNull(activity.findViewById(R.id.game_over_screen));
		assertTrue(visible(R.id.home_screen));
	}
}
