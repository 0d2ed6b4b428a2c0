/*
 * Checks how AvailableGameStatusController decides what to tell its listener from a current game
 * and a next game, judged against the engine's synced clock. Each test builds games whose start
 * and finish times are set relative to now, installs a listener that records each callback as a
 * string, sets both games and starts controlling. Later calls to conveyStatusToUser then show how
 * the user's choices and the stopped state change what is reported.
 */
package in.bsw.client.game.engine.model.continuous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvailableGameStatusControllerTest {
	private final List<String> calls = new ArrayList<>();
	private final AvailableGameStatusController controller = new AvailableGameStatusController();

	/** A game playing from start to finish, in ms from now on the synced clock. */
	private static ContinuousGameObject game(String id, long start, long finish) {
		// Times are offsets on the synced clock, so whether a game is running or finished does not
		// depend on when the test runs; the three later screen times follow the finish by 1, 2 and
		// 3 ms.
		long now = ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();
		return new ContinuousGameObject(new JSONArray().put(id).put(new JSONObject())
				.put(now + start).put(now + finish).put(now + finish + 1).put(now + finish + 2).put(now + finish + 3));
	}

	private void start(ContinuousGameObject current, ContinuousGameObject next) {
		controller.setAvailableGameStatusListener(new AvailableGameStatusListener() {
			public void errorMessage(String message, int type) { calls.add("error"); }
			public void gamesAvailable(boolean current, boolean next) { calls.add("available"); }
			public void currentGameInProgess(ContinuousGameObject game) { calls.add("current " + game.getGameID()); }
			public void fetchGames() { calls.add("fetch"); }
			public void waitForNextGame(ContinuousGameObject game) { calls.add("wait " + game.getGameID()); }
		});
		controller.setCurrentGameObject(current);
		controller.setNextGameObject(next);
		// Starting reports the status once, straight away, before any of the calls made in the
		// tests.
		controller.startControlling(null);
	}

	@Test
	public void aRunningCurrentGameComesFirstUntilDiscarded() {
		start(game("now", -1000, 60_000), game("later", 60_000, 120_000));
		// Once the running game is discarded, the next report announces the next game to wait for
		// instead.
		controller.setUserDiscardedCurrentGame(true);
		controller.conveyStatusToUser();
		assertEquals(List.of("current now", "wait later"), calls);
	}

	@Test
	public void aNextGameThatHasStartedBecomesCurrent() {
		ContinuousGameObject next = game("next", -1000, 60_000);
		// The current game finished 1 s ago while next started 1 s ago, so next is promoted to
		// current and the next slot is emptied.
		start(game("over", -60_000, -1000), next);
		assertEquals(List.of("current next"), calls);
		assertSame(next, controller.getCurrentGameObject());
		assertNull(controller.getNextGameObject());
	}

	@Test
	public void withOnlyFinishedGamesItAsksForAFetchAndClearsTheChoices() {
		start(game("over", -60_000, -1000), game("done", -30_000, -1));
		controller.setUserAcceptedNextGame(true);
		controller.setUserDiscardedCurrentGame(true);
		controller.conveyStatusToUser();
		// One fetch comes from starting and one from the later report, and the accepted choice is
		// reset.
		assertEquals(List.of("fetch", "fetch"), calls);
		assertFalse(controller.isUserAcceptedNextGame());
	}

	@Test
	public void nothingIsConveyedWhileStopped() {
		start(null, null);
		// While stopped, the controller ignores conveyStatusToUser, so only the fetch from
		// starting is recorded.
		controller.stopControlling();
		controller.conveyStatusToUser();
		assertEquals(List.of("fetch"), calls);
	}
}
