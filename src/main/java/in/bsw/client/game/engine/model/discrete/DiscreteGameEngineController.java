package in.bsw.client.game.engine.model.discrete;

import android.content.Context;

import in.bsw.client.game.engine.model.ActionListener;
import in.bsw.client.game.engine.model.GameEngineController;
import in.bsw.client.game.engine.model.GameEngineRequestHandler;

import java.util.HashMap;

/**
 * This class is used as a wrapper to take care of the functionality of Discrete Games mode.
 */
public class DiscreteGameEngineController extends GameEngineController {

    /**
     * Create an instance of the {@link GameEngineController} for Discrete Mode
     * @param applicationName name of the game application
     * @param applicationVersion version of the game application
     * @param gamePlayID ID of the current full game that will be played
     */
    public DiscreteGameEngineController(String applicationName, String applicationVersion, String gamePlayID) {
        // These three values are stored in the superclass and passed along with every request made
        // by this controller.
        super.initialise(applicationName, applicationVersion, gamePlayID);
    }

    /**
     * Use this method to query the server about game Ids that are currently available
     * to be played by the current player
     * @param context the {@link Context} in which the request is being made, that is the Application Context
     * @param actionListener the listener that will be notified of the final result which comes back from the server
     * @param requestActionId the ID that will be assigned to a specific request by which it can be identified
     * @param imeiid IMEI ID of the device on which this request is being made
     * @param latestGameID ID of the latest game
     * @param timeZone the timezone in which device is running
     * @return the Id string by which this request can be distinctly served and identified
     */
    public String requestAliveGameIDs(Context context, ActionListener actionListener, int requestActionId, String imeiid,
                                      String latestGameID, String timeZone) {
        // Each call passes a new empty map for extra attributes. The result goes to
        // actionListener, and the returned ID is what tells this request apart from others.
        String requestID = GameEngineRequestHandler.getGameEngineRequestHandler().
                getDiscreteGameIDsStillAlive(context, actionListener, requestActionId,
                        super.applicationName, super.applicationVersion, super.gamePlayID, imeiid,latestGameID,timeZone,
                        new HashMap<String, String>());
        return requestID ;
    }

    /**
     * Requests the server for returning the {@link DiscreteGameObject} of game ID given by
     * the parameter
     * @param context the {@link Context} in which the request is being made, that is the Application Context
     * @param actionListener the listener that will be notified of the final result which comes back from the server
     * @param requestActionId the ID that will be assigned to a specific request by which it can be identified
     * @param imeiid IMEI ID of the device on which this request is being made
     * @param gameID the game ID whose details are being requested
     * @param timeZone the timezone in which device is running
     * @return the Id string by which this request can be distinctly served and identified
     */
    public String requestGameObject(Context context, ActionListener actionListener, int requestActionId, String imeiid,
                                    String gameID, String timeZone) {
        // The argument order here is imeiid, gameID, timeZone, the same as in requestAliveGameIDs.
        String requestID =  GameEngineRequestHandler.getGameEngineRequestHandler().
                requestGameOfDiscreteGamePlay(context, actionListener, requestActionId, super.applicationName,
                        super.applicationVersion, super.gamePlayID, imeiid, gameID, timeZone, new HashMap<String, String>());

        return requestID ;
    }

    /**
     * Makes a request to the server to submit the score for the given game for current player
     * @param context the {@link Context} in which the request is being made, that is the Application Context
     * @param actionListener the listener that will be notified of the final result which comes back from the server
     * @param requestActionId the ID that will be assigned to a specific request by which it can be identified
     * @param imeiid IMEI ID of the device on which this request is being made
     * @param gameID the game ID whose score is being submitted
     * @param timeZone the timezone in which device is running
     * @param playerName the name of the player
     * @param score the score being requested to be submitted
     * @param attributes a {@link HashMap} representing other attributes that need to be submitted
     *                    to the server
     * @return the Id string by which this request can be distinctly served and identified
     */
    public String requestToSubmitScore(Context context, ActionListener actionListener, int requestActionId, String imeiid,
                                    String gameID, String timeZone, String playerName, int score,
                                       HashMap<String, String> attributes) {
        // The handler takes timeZone before gameID and imeiid after playerName, an order that
        // differs from the other requests. Keep it when editing, since the String arguments are
        // not distinguished by type.
        String requestID =  GameEngineRequestHandler.getGameEngineRequestHandler().
                requestToSubmitScoreForDiscreteGamePlay(context, actionListener, requestActionId, super.applicationName,
                        super.applicationVersion, super.gamePlayID, timeZone, gameID, playerName, imeiid, score, attributes);
        return requestID ;
    }

    /**
     * Requests the highest scores and the associated players of the given game.
     * @param context the {@link Context} in which the request is being made, that is the Application Context
     * @param actionListener the listener that will be notified of the final result which comes back from the server
     * @param requestActionId the ID that will be assigned to a specific request by which it can be identified
     * @param imeiid IMEI ID of the device on which this request is being made
     * @param gameID the game ID whose scores are being requested
     * @param timeZone the timezone in which device is running
     * @return the Id string by which this request can be distinctly served and identified
     */
    public String requestForHighestScoresOfGame(Context context, ActionListener actionListener, int requestActionId, String imeiid,
                                       String gameID, String timeZone) {
        // This request takes no extra-attributes map, and the order is timeZone, gameID, imeiid.
        String requestID =  GameEngineRequestHandler.getGameEngineRequestHandler().
                requestHighestScoresOfDiscreteGamePlay(context, actionListener, requestActionId, super.applicationName,
                        super.applicationVersion, super.gamePlayID, timeZone, gameID, imeiid );
        return requestID ;
    }

    /**
     * This method doesn't do anything as discrete mode does not require clean up of things
     */
    @Override
    public void cleanUp() {
    }
}
