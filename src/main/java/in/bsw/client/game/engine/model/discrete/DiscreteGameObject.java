package in.bsw.client.game.engine.model.discrete;

import in.bsw.client.game.engine.model.GameObject;

import java.util.Vector;

import org.json.JSONArray;

/**
 * This class is the representation of a game in the Discrete Game  mode of the game.
 *
 */
public class DiscreteGameObject extends GameObject {
    /** The display name of this game */
    private String displayName = null ;

    /**
     * Creates an instance of DiscreteGame object based on the array of corresponding
     * elements input into the constructor, in order: game ID, game content and display name.
     * If initialisation fails, game ID and game content are set to null and the exception is rethrown.
     *
     * @param objectArray Objects enclosed inside a JSON Array and supplied as argument
     * @throws Exception any exception raised in the case its initialisation fails
     */
    public DiscreteGameObject(JSONArray objectArray) throws Exception  {
        // A null array returns without throwing and leaves displayName null, unlike the other
        // failures, which rethrow.
        if (objectArray == null) return;
        try {
            super.setGameID(objectArray.getString(0)) ;
            super.setGameContent(objectArray.getJSONObject(1));
            this.displayName = objectArray.getString(2);
        } catch(Exception anyExp) {
            super.setGameID(null);
            super.setGameContent(null);
            anyExp.printStackTrace();
            // The rethrow makes construction fail, so callers never receive the object with its
            // reset fields.
            throw anyExp ;
        }
    }

    /**
     * Obtain the display name of this game.
     * @return the display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Assign the display name of the current game instance
     * @param displayName the display name
     */
    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Use this method to obtain a {@link Vector} with prescribed elements (Game ID, Game content,
     * display name) for this game
     *
     * @return vector representation of this game
     */
    @Override
    public Vector<Object> toVector() {
        // Element order matches the constructor's JSONArray indexes 0 to 2.
        Vector<Object> objectArray = new Vector<Object> ( ) ;
        objectArray.add(super.getGameID()) ;
        objectArray.add(super.getGameContent()) ;
        objectArray.add(displayName);
        return objectArray ;
    }

}
