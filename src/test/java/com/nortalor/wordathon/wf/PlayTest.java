/*
 * Drives the home screen's play button on a launched activity with a server running. The cases
 * covered are joining a game that is already running, arming entry into an upcoming game, and
 * losing that armed entry when the activity pauses. Each test stores a player name before
 * launching. The upcoming-game tests first call waitForTheUpcomingGame, which waits until home
 * shows the wait status with a countdown and checks that the start is still more than 2 s away.
 */
package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.StorageHandler;

import org.junit.Test;

/** The home screen's play button. */
public class PlayTest extends AppTestSupport {

	@Test
	public void playJoinsTheGameInProgress() {
		StorageHandler.setPlayerName("Ann");
		startServer(30000, 4000, 0);
		launch();
		waitUntil("jump-in status", 5000,
				() -> text(R.id.liveGameInfoTextView).equals(activity.getString(R.string.jump_into_game)));
		tap(R.id.play_btn);
		waitUntil("game screen", 3000, () -> currentScreen() == MyConstants.SCREEN_GAME);
		assertTrue(visible(R.id.game_screen));
	}

	@Test
	public void playForAnUpcomingGameTurnsYellowAndEntersWhenTheCountdownEnds() {
		StorageHandler.setPlayerName("Ann");
		warmUp();
		startServer(6000, 3000, 6000);
		launch();
		waitForTheUpcomingGame();
		tap(R.id.play_btn);
		// Tapping before the start only arms the entry. The status text and both status views turn
		// yellow, and the screen stays on home.
		assertEquals(activity.getString(R.string.next_game_will), text(R.id.liveGameInfoTextView));
		int yellow = activity.getResources().getColor(R.color.yellow);
		assertEquals(yellow, ((TextView) activity.findViewById(R.id.liveGameInfoTextView)).getCurrentTextColor());
		assertEquals(yellow, ((TextView) activity.findViewById(R.id.liveCountingTextView)).getCurrentTextColor());
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());

		waitUntil("game screen", 12000, () -> currentScreen() == MyConstants.SCREEN_GAME);
		// the engine's synced clock runs up to 500 ms ahead of the server's
		long early = server.firstGameStart() - System.currentTimeMillis();
		// A negative value means the game screen opened after the server's start, which also
		// passes. Only an entry 1 s or more ahead of the start fails.
		assertTrue("entered " + early + " ms before the start", early < 1000);
	}

	@Test
	public void aPlayTapIsDroppedWhenTheActivityPauses() {
		StorageHandler.setPlayerName("Ann");
		warmUp();
		startServer(6000, 3000, 6000);
		launch();
		waitForTheUpcomingGame();
		tap(R.id.play_btn);
		// The pause and resume must discard the armed tap, so the activity is expected to stay on
		// home once the start has passed.
		controller.pause().resume();
		waitUntil("the start", 15000, () -> currentScreen() != MyConstants.SCREEN_HOME
				|| text(R.id.liveGameInfoTextView).equals(activity.getString(R.string.jump_into_game)));
		long shown = System.currentTimeMillis();
		// The 1.5 s after the start was seen gives a late-delivered armed tap time to switch
		// screens before the assertion.
		waitUntil("another tick", 3000, () -> System.currentTimeMillis() > shown + 1500);
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
	}


	private void waitForTheUpcomingGame() {
		waitUntil("wait status", 5000, () -> text(R.id.liveGameInfoTextView)
				.equals(activity.getString(R.string.wait_game)) && !text(R.id.liveCountingTextView).isEmpty());
		// The margin of more than 2 s keeps the tap and the checks after it inside the time when
		// the game is still upcoming.
		assertTrue("game starts too soon", server.firstGameStart() - System.currentTimeMillis() > 2000);
	}
}
