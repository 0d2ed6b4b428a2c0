package in.bsw.client.game.engine.model.discrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import in.bsw.client.game.engine.model.ActionListener;
import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.GameEngineRequestHandler;
import in.bsw.client.game.engine.model.continuous.ContinuousGameEngineController;

import in.blacklight.network.interaction.ResponseListener;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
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
public class DiscreteEngineTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The library fills this queue and the test thread drains it, so a blocking queue lets the
	 * test wait with a timeout.
	 */
	private final LinkedBlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
	/** Called by the library as (actionId, response, errorType). */
	private final ActionListener listener = (actionId, response, errorType) ->
			replies.add(new Object[] {actionId, response, errorType});
	private StandInServers server;

	@After
	public void cleanUp() {
		GameEngineControllerHandler.cleanUp();
		GameEngineRequestHandler.cleanUpHandler();
		if (server != null) server.stop();
	}

	/** The decoded reply to the request with this action id, which must have succeeded. */
	private Map<?, ?> reply(int actionId) throws InterruptedException {
		// Replies are taken in arrival order, so each request must be answered before the next one
		// is sent for the action id check to hold.
		Object[] reply = replies.poll(5, TimeUnit.SECONDS);
		assertNotNull("no reply to action " + actionId, reply);
		assertEquals(actionId, reply[0]);
		// The helper treats error type 0 as success.
		assertEquals(0, reply[2]);
		Map<?, ?> response = (Map<?, ?>) reply[1];
		assertEquals("", response.get("message"));
		return response;
	}

	@Test
	public void discreteCallsAndPokesHandTheDecodedReplyToTheCaller() throws Exception {
		server = StandInServers.start(0, 60_000, 30_000, 0);
		GameEngineRequestHandler.setGameEngineServiceURL(server.baseUrl() + "/GlobalGameDistributor/distributor?");
		GameEngineControllerHandler.createDiscreteGameEngineController("d", "app", "1.0", "play");
		// A continuous controller is created as well, because the poke requests are its methods.
		GameEngineControllerHandler.createContinuousGameEngineController("c", "app", "1.0", "play");
		DiscreteGameEngineController discrete = (DiscreteGameEngineController) GameEngineControllerHandler.getGameEngineController("d");
		ContinuousGameEngineController pokes = (ContinuousGameEngineController) GameEngineControllerHandler.getGameEngineController("c");

		discrete.requestAliveGameIDs(context, listener, 11, "dev-1", "", "UTC");
		// The list of alive ids has d1 at index 1, and the calls below use that id.
		assertEquals("d1", ((JSONArray) reply(11).get("gameIDs")).getString(1));

		discrete.requestGameObject(context, listener, 12, "dev-1", "d1", "UTC");
		Map<?, ?> game = reply(12);
		DiscreteGameObject puzzle = (DiscreteGameObject) game.get("currentGame");
		assertEquals("d1", puzzle.getGameID());
		assertEquals("Puzzle 2", puzzle.getDisplayName());
		assertEquals("f,i,n,d,y,i,o,a,k,s,o,x,an,v,i,t", puzzle.getGameContent().getString("letters"));
		// No score has been submitted yet, so the highest score starts at 0.
		assertEquals(0, ((Map<?, ?>) game.get("gameHSDetails")).get("highestScore"));

		discrete.requestToSubmitScore(context, listener, 13, "dev-1", "d1", "UTC", "Ann", 30, new HashMap<String, String>());
		// Submitting 30 as dev-1 makes it this player's score and, below, the game's highest score
		// as seen from dev-2, whose own score stays 0.
		assertEquals(30, ((Map<?, ?>) reply(13).get("gameHSDetails")).get("playerScore"));

		discrete.requestForHighestScoresOfGame(context, listener, 14, "dev-2", "d1", "UTC");
		Map<?, ?> details = (Map<?, ?>) reply(14).get("gameHSDetails");
		assertEquals(30, details.get("highestScore"));
		assertEquals(0, details.get("playerScore"));

		Vector<String> poked = new Vector<>();
		poked.add("dev-2");
		// The poke calls take no action id; their replies come back with the ids 4 and 5 that the
		// library uses for them.
		pokes.requestToAddPokeEntries(context, listener, "dev-1", "Ann", poked);
		reply(4);
		pokes.requestToGetPokedList(context, listener, "dev-2");
		// dev-2's poked list holds the name of the player who poked it.
		assertEquals("[\"Ann\"]", reply(5).get("list").toString());
	}

	@Test
	public void aReplyThatBreaksOffIsAConnectionError() throws Exception {
		// A one-connection socket on the loopback address plays the server, so the reply can be
		// cut short by hand.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread replier = new Thread(() -> {
				try (Socket client = socket.accept()) {
					InputStream in = client.getInputStream();
					String head = "";
					// Reads the request head one byte at a time up to the blank line, so the whole
					// request is consumed before the partial reply is written.
					for (int c; !head.endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head += (char) c;
					// Content-Length is matched without regard to case across all lines of the
					// head, and exactly that many body bytes are then read.
					int length = Integer.parseInt(head.replaceAll("(?is).*content-length: *(\\d+).*", "$1"));
					in.readNBytes(length);
					// a 16-byte chunk of which only 11 bytes come before the connection closes
					client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
							+ "10\r\n{\"message\":").getBytes(StandardCharsets.US_ASCII));
				} catch (Exception e) {
					// A failure in the replier thread is rethrown there as an AssertionError.
					throw new AssertionError(e);
				}
			});
			replier.start();
			GameEngineRequestHandler.setGameEngineServiceURL("http://127.0.0.1:" + socket.getLocalPort() + "/distributor?");
			GameEngineControllerHandler.createDiscreteGameEngineController("d", "app", "1.0", "play");
			((DiscreteGameEngineController) GameEngineControllerHandler.getGameEngineController("d"))
					.requestAliveGameIDs(context, listener, 11, "dev-1", "", "UTC");
			Object[] reply = replies.poll(5, TimeUnit.SECONDS);
			assertNotNull(reply);
			// A chunked body that ends early must reach the listener as
			// ERROR_IN_CONNECTING_TO_SERVICE, not as a decoded reply.
			assertEquals(ResponseListener.ERROR_IN_CONNECTING_TO_SERVICE, reply[2]);
			// Joining ensures the replier has finished before the try block closes the socket.
			replier.join();
		}
	}
}
