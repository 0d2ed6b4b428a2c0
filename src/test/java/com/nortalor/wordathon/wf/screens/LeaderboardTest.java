/*
 * Posts a rival score to the server, then plays a round of g0 until the global leaderboard
 * appears. It checks the ranked rows, the highlight on the player's own row, the countdown and the
 * automatic switch into the next round on g1's grid. A second test checks that back leads home.
 * row joins a row's rank, name, score and country for comparison. postScore submits a score over
 * HTTP the way the app submits its own.
 */
package com.nortalor.wordathon.wf.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.utility.MyConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Reached from the game-over screen by its switches 3->4 (leaderboard request) and 4->5:
 * the global leaderboard after game g0, before game g1 (an in-between grid, 30 words). The wait gives
 * the game-over screen, slow to build under Robolectric, time before its switch 3->4.
 */
public class LeaderboardTest extends RoundTestSupport {

	@Test
	public void leaderboardRanksThePlayersMarksTheOwnRowAndStartsTheNextRound() throws Exception {
		enterRound(8000, 10000);
		// Posted before the player's word, so the leaderboard for g0 holds two entries.
		postScore("Bob", "dev-2", 50, "fr");
		find(0, 1, 2); // ear, 3 points
		waitUntil("the leaderboard", 20000, () -> currentScreen() == MyConstants.SCREEN_GLOBAL_LEADERBOARD);
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.outer_layout_of_items);
		assertEquals(2, rows.getChildCount());
		// The 50-point score ranks above the player's 3. The country code shows upper-cased, so fr
		// appears as FR.
		assertEquals("1.,Bob,50,FR", row(rows.getChildAt(0)));
		assertEquals("2.,Ann,3,DE", row(rows.getChildAt(1)));
		assertNotEquals(Color.GREEN, ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getCurrentTextColor());
		// Only the player's own row has a green name.
		assertEquals(Color.GREEN, ((TextView) rows.getChildAt(1).findViewById(R.id.name)).getCurrentTextColor());
		waitUntil("the countdown", 2000, () -> text(R.id.timer_globalleaderboard).matches("0:0\\d"));

		// The leaderboard counts down into the next round without any tap.
		waitUntil("the next round", 10000, () -> currentScreen() == MyConstants.SCREEN_GAME);
		// A tile can hold more than one letter, as AN does here.
		assertEquals("F,I,N,D,Y,I,O,A,K,S,O,X,AN,V,I,T", texts(MyConstants.tile_ids));
		assertEquals("In-between", text(R.id.grid_type_textview));
		assertEquals("0 out of 30 words found", text(R.id.no_of_words_found));
	}

	@Test
	public void backOnTheLeaderboardGoesHome() {
		enterRound(8000, 10000);
		waitUntil("the leaderboard", 20000, () -> currentScreen() == MyConstants.SCREEN_GLOBAL_LEADERBOARD);
		activity.onBackPressed();
		idle();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertNull(activity.findViewById(R.id.global_leader_screen));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_screen).getVisibility());
	}

	private static String row(View row) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] {R.id.rank, R.id.name, R.id.score, R.id.country}) {
			// Separators go only between fields, giving rank,name,score,country.
			sb.append(sb.length() == 0 ? "" : ",").append(((TextView) row.findViewById(id)).getText());
		}
		return sb.toString();
	}

	/** Another player's score for game g0, sent to the server as the app sends its own. */
	private void postScore(String name, String device, int score, String country) throws Exception {
		// Uses the same call name and JSON fields as the app's own score submission, with gameID
		// g0 so the score is ranked with the player's.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
				+ "/GlobalGameDistributor/distributor?callName=submitScoreForContinuousGamePlay").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(new JSONObject().put("gameID", "g0").put("playerName", name)
				.put("imeiid", device).put("score", score).put("country", country).toString()
				.getBytes(StandardCharsets.UTF_8));
		// Reading the response code sends the request, and the test fails unless the server
		// answered 200.
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}
}
