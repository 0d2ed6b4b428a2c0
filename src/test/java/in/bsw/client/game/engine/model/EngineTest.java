package in.bsw.client.game.engine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import in.bsw.client.game.engine.model.continuous.AvailableGameStatusListener;
import in.bsw.client.game.engine.model.continuous.ContinuousGameEngineController;
import in.bsw.client.game.engine.model.continuous.ContinuousGameObject;
import in.bsw.client.game.engine.model.continuous.ScreenSwitchListener;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServers server;

	@After
	public void cleanUp() {
		GameEngineControllerHandler.cleanUp();
		GameEngineRequestHandler.cleanUpHandler();
		if (server != null) server.stop();
	}

	@Test
	public void continuousModeRunsAGameThroughScoreAndLeaderboard() throws Exception {
		server = StandInServers.start(0, 3000, 4000, 0);
		GameEngineRequestHandler.setGameEngineServiceURL(server.baseUrl() + "/GlobalGameDistributor/distributor?");
		GameEngineControllerHandler.createContinuousGameEngineController("c", "app", "1.0", "play");
		final ContinuousGameEngineController engine =
				(ContinuousGameEngineController) GameEngineControllerHandler.getGameEngineController("c");
		// Both collections are written by the listeners and read by the test thread, which waits
		// on the queue with a timeout.
		final List<String> status = new CopyOnWriteArrayList<>();
		final LinkedBlockingQueue<Object[]> switches = new LinkedBlockingQueue<>();

		engine.setAvailableGameStatusListener(new AvailableGameStatusListener() {
			public void errorMessage(String message, int type) { status.add("error " + type); }
			public void gamesAvailable(boolean current, boolean next) { status.add("available " + current + " " + next); }
			// Asking for games sends the initial request, whose reply leads to gamesAvailable and
			// then currentGameInProgess, as the status list checked below shows.
			public void fetchGames() {
				status.add("fetch");
				engine.getUserAction().initialRequestForContinuousGlobalGame();
			}
			public void waitForNextGame(ContinuousGameObject next) { status.add("wait"); }
			public void currentGameInProgess(ContinuousGameObject game) {
				status.add("current " + game.getGameID());
				// Jumping in and registering for the game-play screen starts the screen switches
				// that the second listener follows.
				engine.getUserAction().jumpInToCurrentGame();
				engine.registerForScreenSwitch(context, ScreenSwitchListener.GAME_PLAY_SCREEN);
			}
		});
		engine.setScreenSwitchListener(new ScreenSwitchListener() {
			public void errorMessage(String message, int errorType) { switches.add(new Object[] {"error", message}); }
			public void moveToNextScreen(Object data, int from, int to) {
				switches.add(new Object[] {from, to, data});
				// Each switch re-registers for the screen it moved to, so the chain continues; the
				// last expected switch leaves screen 4 and needs no further registration.
				if (from < 4) engine.registerForScreenSwitch(context, to);
				// Leaving play (2) submits score 42, and leaving the score screen (3) asks for the
				// leaderboard, whose data arrive with the 4 to 5 switch.
				if (from == 2) {
					HashMap<String, String> attributes = new HashMap<>();
					attributes.put("country", "IN");
					engine.getUserAction().submitScore("Ann", "dev-1", 42, attributes);
				} else if (from == 3) {
					engine.getUserAction().requestForLeaderBoard();
				}
			}
		});
		engine.registerForAvailableGameStatus(context);

		Object[] move = null;
		// Waits up to 5 s for each of the switches 2->3, 3->4 and 4->5 in turn; after the loop,
		// move holds the last one.
		for (int from = 2; from <= 4; from++) {
			move = switches.poll(5, TimeUnit.SECONDS);
			assertEquals(from, move[0]);
			assertEquals(from + 1, move[1]);
		}
		assertEquals(List.of("fetch", "available true true", "current g0"), status);
		assertEquals("42", server.submittedScores().get(0).get("score"));
		// The 4->5 data is a vector whose element 1 is the leaderboard; its first row reads rank,
		// name, device id, score and attributes, here rank 1 for the only submitted score.
		JSONArray row = ((JSONArray) ((Vector<?>) move[2]).get(1)).getJSONArray(0);
		assertEquals("[1,\"Ann\",\"dev-1\",42,{\"country\":\"IN\"}]", row.toString());
	}

	@Test
	public void serviceErrorCodesReadTheLibrarysStrings() {
		// Each service code is paired with the string resource the handler should return for it.
		String[][] codes = {
				{"na", context.getString(com.nortalor.wordathon.wf.R.string.NO_GAME_PLAY_AVAILABLE_MESSAGE)},
				{"OFF", context.getString(com.nortalor.wordathon.wf.R.string.GAME_PLAY_OFF_MESSAGE)},
				{"problem", context.getString(com.nortalor.wordathon.wf.R.string.SOME_PROBLEM_ON_SERVER)},
				{"success", context.getString(com.nortalor.wordathon.wf.R.string.SCORE_SUBMISSION_UNSUCCESSFULL)},
				{"no_more", context.getString(com.nortalor.wordathon.wf.R.string.GAME_NO_MORE_AVAILABLE)}};
		for (String[] code : codes) {
			assertEquals(code[1], GameEngineControllerHandler.getServiceErrorMessage(code[0], context));
		}
		// An empty code maps to no message.
		assertNull(GameEngineControllerHandler.getServiceErrorMessage("", context));
	}
}
