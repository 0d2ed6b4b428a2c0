/*
 * Checks the timing and the data of ScreenSwitchController's screen switches. The instance
 * initializer installs a listener that records each switch with the synced time and the calling
 * thread, and nextSwitch waits up to 5 s for the next one and checks its from and to screens. The
 * tests show that each screen switches when its time in the game is reached, that a zero delay
 * switches on the calling thread, and that stopping cancels only the screen being controlled.
 */
package in.bsw.client.game.engine.model.continuous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenSwitchControllerTest {
	/** Each switch as {data, from, to, synced time of the call, thread}. */
	private final LinkedBlockingQueue<Object[]> switches = new LinkedBlockingQueue<>();
	private final ScreenSwitchController controller = new ScreenSwitchController();

	{
		controller.setScreenSwitchListener(new ScreenSwitchListener() {
			public void errorMessage(String message, int errorType) {}
			public void moveToNextScreen(Object data, int from, int to) {
				switches.add(new Object[] {data, from, to,
						ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced(), Thread.currentThread()});
			}
		});
	}

	private Object[] nextSwitch(int from, int to) throws InterruptedException {
		Object[] move = switches.poll(5, TimeUnit.SECONDS);
		assertEquals(from, move[1]);
		assertEquals(to, move[2]);
		return move;
	}

	@Test
	public void eachScreenLastsUntilItsTimeInTheGameThenMovesOn() throws Exception {
		long now = ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();
		// Each of the five screens ends 1 s after the one before, and ends[i] is the finish time
		// for screen i+1.
		long[] ends = {now + 1000, now + 2000, now + 3000, now + 4000, now + 5000};
		ContinuousGameObject game = new ContinuousGameObject(new JSONArray().put("g").put(new JSONObject())
				.put(ends[0]).put(ends[1]).put(ends[2]).put(ends[3]).put(ends[4]));
		JSONArray board = new JSONArray();
		controller.setPlayingGameObject(game);
		controller.setLeaderBoard(board);
		// next[i] is the screen that screen i+1 leads to; screen 5 wraps around to 2.
		int[] next = {2, 3, 4, 5, 2};
		Object[] move = null;
		for (int screen = 1; screen <= 5; screen++) {
			controller.startControlling(null, screen);
			move = nextSwitch(screen, next[screen - 1]);
			long at = (Long) move[3];
			// The switch must come at or after its end time and less than 800 ms late.
			assertTrue("switch from " + screen + " at " + (at - ends[screen - 1]),
					at >= ends[screen - 1] && at < ends[screen - 1] + 800);
			// Leaving screen 4 hands over the game and the leaderboard together as a two-element
			// vector; every other switch hands over the game alone.
			if (screen == 4) {
				assertEquals(2, ((Vector<?>) move[0]).size());
				assertSame(game, ((Vector<?>) move[0]).get(0));
				assertSame(board, ((Vector<?>) move[0]).get(1));
			} else {
				assertSame(game, move[0]);
			}
		}
		controller.stopControlling(5);
		((Thread) move[4]).join(5000); // the cancelled timer's thread ends once the 5->2 switch returns
		// With the delay given directly as 0, the 4->5 switch comes at once, carrying a vector
		// whose leaderboard element is now null.
		controller.startControlling(null, 4, 0);
		assertNull(((Vector<?>) nextSwitch(4, 5)[0]).get(1));
	}

	@Test
	public void aScreenWithNoTimeLeftSwitchesAtOnce() {
		controller.startControlling(null, ScreenSwitchListener.GAME_PLAY_SCREEN, 0);
		// No wait is needed: with no time left, the switch has already happened, on the test's own
		// thread.
		Object[] move = switches.poll();
		assertEquals(3, move[2]);
		assertSame(Thread.currentThread(), move[4]);
	}

	@Test
	public void stoppingAScreenNotInControlLeavesTheRunningOne() throws Exception {
		controller.startControlling(null, 3, 200);
		// Stopping screen 2 while 3 is running is ignored, so the 3->4 switch still comes after
		// 200 ms.
		controller.stopControlling(2);
		assertTrue(controller.isOn());
		nextSwitch(3, 4);

		controller.startControlling(null, 3, 200);
		controller.stopControlling(3);
		assertFalse(controller.isOn());
		// Stopping the running screen cancels its switch, so none arrives within 600 ms, three
		// times its delay.
		assertNull(switches.poll(600, TimeUnit.MILLISECONDS));
	}
}
