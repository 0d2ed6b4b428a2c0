package com.nortalor.wordathon.wf.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.Statistics;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.Storage;

import java.util.Map;

import org.junit.Test;

/** The engine's switch 2->3 ends the round. */
public class TimeUpTest extends RoundTestSupport {

	@Test
	public void timeUpScoresSavesSubmitsAndOpensGameOver() {
		enterRound(8000, 4000);
		find(0, 1, 2); // ear, 3 points
		find(5, 0, 1, 2); // year, 7 points
		waitUntil("the time-up overlay", 10000, () -> visible(R.id.timeup_screen));

		// Replaces the in-memory statistics, so the totals checked below are the ones read back by
		// Storage.getStats().
		MyApp.userScoreStats = new Statistics();
		Storage.getStats(); // what the round saved
		assertEquals(1, MyApp.userScoreStats.total_games_played);
		assertEquals(2, MyApp.userScoreStats.total_words_found);
		// 10 is the two words' points added, 3 for ear plus 7 for year; with one game played, the
		// highest score equals the total.
		assertEquals(10, MyApp.userScoreStats.total_score_made);
		assertEquals(10, MyApp.userScoreStats.highest_score_made);
		assertEquals("year", MyApp.userScoreStats.best_word_made);
		assertEquals(7, MyApp.userScoreStats.best_words_score);

		waitUntil("the score to arrive", 5000, () -> !server.submittedScores().isEmpty());
		Map<String, String> score = server.submittedScores().get(0);
		assertEquals("g0", score.get("gameID"));
		assertEquals("Ann", score.get("playerName"));
		assertEquals("dev-1", score.get("imeiid"));
		assertEquals("10", score.get("score"));
		assertEquals("de", score.get("country"));

		waitUntil("the game-over screen", 2000, () -> currentScreen() == MyConstants.SCREEN_GAMEOVER);
		assertNull(activity.findViewById(R.id.timeup_screen));
		// Still one submission after reaching game-over, so the score is sent once per round.
		assertEquals(1, server.submittedScores().size());
	}

	@Test
	public void aPlayerWithoutANameIsSubmittedUnderTheDeviceId() {
		setDeviceId("dev-7");
		startServer(8000, 4000, 1500);
		launch();
		// The intro screen is passed by clicking the view whose text is Skip, found by searching
		// its tree, so no player name is set before joining.
		withText(activity.findViewById(R.id.intro_screen), "Skip").performClick();
		joinRound();
		find(0, 1, 2);
		waitUntil("the score to arrive", 12000, () -> !server.submittedScores().isEmpty());
		assertEquals("dev-7", server.submittedScores().get(0).get("playerName"));
		assertEquals("dev-7", server.submittedScores().get(0).get("imeiid"));
		assertEquals("3", server.submittedScores().get(0).get("score"));
	}
}
