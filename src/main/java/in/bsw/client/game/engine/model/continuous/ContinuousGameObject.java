package in.bsw.client.game.engine.model.continuous;

import in.bsw.client.game.engine.model.GameObject;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used for specific representation of game object being used in Continuous Games Mode.
 * This class is the continuous game mode specific representation of {@link GameObject} object.
 *
 */
public class ContinuousGameObject extends GameObject {
    /** Time as on server when current game will start and thus time when player can start playing the game */
    private long gamePlayStartOn ;
    /** Time as on server when current game will finish and thus time when player can finish the game and submit his score */
    private long gamePlayFinishOn ;
    /** Time as on server when request for global leader board should be made after the current game finishes */
    private long waitingForLeaderBoardAfterGameFinishOn;
    /** Time when locally obtained scores for the current gameID expire AND after which global scores can be shown */
    private long waitingOnLocalScoreScreenFinishOn ;
    /** Time scheduled for end of Global Score screen after which the next game screen should start */
    private long waitingOnGlobalScoreScreenFinishOn ;


    /**
     * Creates an instance of this object from an array of elements containing, in order, the representation of
     * gameID, the game content json object, start time of gamePlay, finish time of gamePlay,
     * time of the leader board request, finish time of the local score screen and
     * finish time of the global score screen. This is currently assumed to
     * be a JSONArray (as has been received from the server)
     * <p>
     * if any of gameID or game content object cannot be retrieved then neither of them are initialised.
     * In addition, if even one of the number (long) elements in the parameter can not be initialised into corresponding
     * objects then both gameID and game content objects will also not be initialised.
     * <p>
     *  If any of these initialisation fails, the returned object will respond with a null values assigned for getGameID() or
     *  getGameContent() methods
     *
     * @param objectArray the array of elements from which actual representation needs to be instantiated
     */
    public ContinuousGameObject(JSONArray objectArray) {
        // A null array is accepted without error: no setter runs and all five times stay 0.
        if (objectArray == null) return;
        try {
            // Elements are read in index order 0 to 6, so a failure part-way leaves the earlier
            // fields already assigned.
            super.setGameID(objectArray.getString(0)) ;
            super.setGameContent(objectArray.getJSONObject(1));
            // getLong must succeed for each of indexes 2 to 6. A missing or non-numeric element
            // throws, and that is handled by the catch below.
            gamePlayStartOn = objectArray.getLong(2);//Value is in milliseconds
            gamePlayFinishOn = objectArray.getLong(3);//Value is in milliseconds
            waitingForLeaderBoardAfterGameFinishOn = objectArray.getLong(4);//Value is in milliseconds
            waitingOnLocalScoreScreenFinishOn = objectArray.getLong(5);//Value is in milliseconds
            waitingOnGlobalScoreScreenFinishOn = objectArray.getLong(6);//Value is in milliseconds
        } catch(Exception anyExp) {
            // Only gameID and content are reset. Times read before the failure keep their values,
            // so callers should check getGameID() or getGameContent() for null, not the times.
            super.setGameID(null);
            super.setGameContent(null);
            anyExp.printStackTrace();
        }
    }

    /**
     * Creates an instance of this object from an {@link ArrayList}
     * whose elements represent, in order, the gameID, the game content json object, start time of gamePlay, finish time of gamePlay,
     * time of the leader board request, finish time of the local score screen and finish time of the global score screen.
     * <p>
     * if any of gameID or game content object cannot be retrieved then neither of them are initialised.
     * In addition, if even one of the number (long) elements in the parameter can not be initialised into corresponding
     * objects then both gameID and game content objects will also not be initialised.
     * <p>
     *  If any of these initialisation fails, the returned object will respond with a null values assigned for getGameID() or
     *  getGameContent() methods
     * @param objectArray array list containing elements of this object
     */
    public ContinuousGameObject(ArrayList<Object> objectArray){
        if (objectArray == null) return;
        try {
            // The casts need exact types: String, JSONObject, then Long for indexes 2 to 6. An
            // Integer there throws ClassCastException, a null there throws NullPointerException on
            // unboxing, and fewer than 7 elements throws IndexOutOfBoundsException; all three are
            // caught below. A null at index 0 or 1 passes without error.
            super.setGameID((String) objectArray.get(0));
            super.setGameContent((JSONObject)objectArray.get(1));
            gamePlayStartOn =  (Long) objectArray.get(2);//Value is in milliseconds
            gamePlayFinishOn =  (Long)  objectArray.get(3);//Value is in milliseconds
            waitingForLeaderBoardAfterGameFinishOn = (Long) objectArray.get(4);//Value is in milliseconds
            waitingOnLocalScoreScreenFinishOn = (Long) objectArray.get(5);//Value is in milliseconds
            waitingOnGlobalScoreScreenFinishOn = (Long) objectArray.get(6);//Value is in milliseconds
        } catch(Exception anyExp) {
            // Same reset as the JSONArray constructor: time fields already assigned are left as
            // they are.
            super.setGameID(null);
            super.setGameContent(null);
            anyExp.printStackTrace();
        }
    }

    /**
     * returns the time as of server when current game will start and thus time when player can start playing the game
     * @return time value in milliseconds
     */
    public long getGamePlayStartOn(){
        return gamePlayStartOn ;
    }

    /**
     * returns the time as of server when current game will finish and thus time when player can finish the game and submit his score
     * @return the value of time (in milliseconds) of server for this attribute
     */
    public long getGamePlayFinishOn() {
        return gamePlayFinishOn ;
    }

    /**
     * Returns the time by when the local score screen for the current game should finish
     * @return the value of time (in milliseconds) for waiting on local scores
     */
    public long getWaitingOnLocalScoreScreenFinishOn() {
        return waitingOnLocalScoreScreenFinishOn;
    }

    /**
     * return the value of time (in milliseconds) by when waiting on global score screen should finish
     * post this time the next screen (if any) should start
     * @return the time in milliseconds
     */
    public long getWaitingOnGlobalScoreScreenFinishOn() {
        return waitingOnGlobalScoreScreenFinishOn;
    }

    /**
     *  return the value of time (in milliseconds) by when request for leader board
     *  must be made after the current game finishes
     * @return the time value of this time in milliseconds
     */
    public long getWaitingForLeaderBoardAfterGameFinishOn() {
        return waitingForLeaderBoardAfterGameFinishOn ;

    }

    /**
     * returns a {@link Vector} of elements comprising of the gameID, the game object, time when its competition will start,
     * time when its competition will finish, time when leader board must be requested,
     * time when local scoring screen finishes and time when global scoring screen finishes
     * @return array elements of this object
     */
    @Override
    public Vector<Object> toVector(){
        // Element order matches the constructors' indexes 0 to 6, and the times are boxed as Long,
        // which is the type the ArrayList constructor casts back from.
        Vector<Object> objectArray = new Vector<Object> ( ) ;
        objectArray.add(super.getGameID()) ;
        objectArray.add(super.getGameContent()) ;
        objectArray.add(new Long(gamePlayStartOn)) ;
        objectArray.add(new Long(gamePlayFinishOn)) ;
        objectArray.add(new Long(waitingForLeaderBoardAfterGameFinishOn)) ;
        objectArray.add(new Long(waitingOnLocalScoreScreenFinishOn)) ;
        objectArray.add(new Long(waitingOnGlobalScoreScreenFinishOn)) ;
        return objectArray ;
    }
}
