/*
 * Checks that ContinuousGameObject and User read their fields from a server JSON array, survive a
 * round trip through their vector form and reject malformed input. A game array holds the id, a
 * content object and five times in order. A user row holds rank, name, device id, score and an
 * attributes object.
 */
package in.bsw.client.game.engine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import in.bsw.client.game.engine.model.continuous.ContinuousGameObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAndGameObjectTest {

	private static JSONArray gameArray() throws Exception {
		// The times 10 to 50 are all different, so each getter is shown to read its own position.
		return new JSONArray("[\"g7\",{\"letters\":\"a,b\"},10,20,30,40,50]");
	}

	@Test
	public void aGameReadsItsTimesInOrderAndSurvivesItsVector() throws Exception {
		ContinuousGameObject game = new ContinuousGameObject(gameArray());
		// A game rebuilt from a list copy of its vector must read the same as the one built from
		// JSON.
		ContinuousGameObject copy = new ContinuousGameObject(new ArrayList<Object>(game.toVector()));
		for (ContinuousGameObject g : new ContinuousGameObject[] {game, copy}) {
			assertEquals("g7", g.getGameID());
			assertEquals("a,b", g.getGameContent().getString("letters"));
			assertEquals(10, g.getGamePlayStartOn());
			assertEquals(20, g.getGamePlayFinishOn());
			assertEquals(30, g.getWaitingForLeaderBoardAfterGameFinishOn());
			assertEquals(40, g.getWaitingOnLocalScoreScreenFinishOn());
			assertEquals(50, g.getWaitingOnGlobalScoreScreenFinishOn());
		}
	}

	@Test
	public void aBrokenGameHasNoIdOrContent() throws Exception {
		// Four broken inputs follow: the last time removed, a time given as text, the vector form
		// with its first time replaced by the Integer 10, and a null array.
		JSONArray short_ = gameArray();
		short_.remove(6);
		JSONArray text = gameArray().put(3, "soon");
		ArrayList<Object> ints = new ArrayList<Object>(new ContinuousGameObject(gameArray()).toVector());
		ints.set(2, 10);
		for (ContinuousGameObject broken : new ContinuousGameObject[] {new ContinuousGameObject(short_),
				new ContinuousGameObject(text), new ContinuousGameObject(ints), new ContinuousGameObject((JSONArray) null)}) {
			assertNull(broken.getGameID());
			assertNull(broken.getGameContent());
		}
	}

	@Test
	public void aLeaderboardRowBecomesAUserWithTextAttributes() throws Exception {
		User user = new User(new JSONArray("[2,\"Ann\",\"dev-1\",42,{\"country\":\"IN\",\"level\":3}]"));
		User copy = new User(user.toVector());
		for (User u : new User[] {user, copy}) {
			assertEquals(2, u.getRank());
			assertEquals("Ann", u.getName());
			assertEquals("dev-1", u.getImeiid());
			assertEquals(42, u.getScore());
			assertEquals("IN", u.getAttributeValue("country"));
			// A numeric attribute comes back as text, so level 3 reads as "3".
			assertEquals("3", u.getAttributeValue("level"));
		}
		// A row with no attributes object, or with a score that is not a number, makes the
		// constructor throw.
		assertThrows(Exception.class, () -> new User(new JSONArray("[2,\"Ann\",\"dev-1\",42]")));
		assertThrows(Exception.class, () -> new User(new JSONArray("[2,\"Ann\",\"dev-1\",\"many\",{}]")));
	}
}
