/*
 * Checks how JSONHandler.encodeObject decodes a server reply for each named call. An error reply
 * keeps only its message, plus the server time for continuous calls, and unreadable or unknown
 * input decodes to null.
 */
package in.bsw.client.game.engine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONHandlerTest {
	private static final String[] CALLS = {"initiateContinuousGamePlay", "submitScoreForContinuousGamePlay",
			"globalLeaderBoardForContinuousGamePlay", "allAliveGameIDs", "askForGameInDiscreteGamePlay",
			"submitScoreForDiscreteGamePlay", "gameHighestScoreDetails", "addPokedList", "getPokedList"};

	/**
	 * A null reply is passed on as null bytes instead of being encoded, so the null case reaches
	 * the handler unchanged.
	 */
	private static Object decode(String call, String reply) {
		return JSONHandler.encodeObject(call, reply == null ? null : reply.getBytes());
	}

	@Test
	public void anErrorReplyToEachCallKeepsOnlyItsMessage() {
		for (String call : CALLS) {
			Map<?, ?> reply = (Map<?, ?>) decode(call, "{\"message\":\"na\",\"currentTimeInMilliseconds\":5}");
			assertEquals(call, "na", reply.get("message"));
			Object time = reply.remove("currentTimeInMilliseconds");
			// Only calls with Continuous in their name keep the time, as a long; for the others,
			// remove finds nothing and returns null.
			assertEquals(call, call.contains("Continuous") ? (Object) 5L : null, time);
			// Once the time is removed, the message must be the only entry left.
			assertEquals(call, 1, reply.size());
		}
	}

	@Test
	public void unreadableRepliesDecodeToNothing() {
		for (String call : CALLS) {
			assertNull(call, decode(call, null));
			assertNull(call, decode(call, ""));
			assertNull(call, decode(call, "<html>502</html>"));
		}
		// A game reply with a well-formed message, but a game array holding only an id and empty
		// content, also decodes to null.
		assertNull(decode("askForGameInDiscreteGamePlay", "{\"message\":\"\",\"currentGame\":[\"d0\",{}]}"));
		assertNull(decode("noSuchCall", "{\"message\":\"\"}"));
	}
}
