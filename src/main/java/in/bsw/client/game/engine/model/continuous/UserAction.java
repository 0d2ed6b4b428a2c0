package in.bsw.client.game.engine.model.continuous;

import java.util.HashMap;

/**
 * This interface declares the user actions available in the continuous game mode.
 */
public interface UserAction {

	/**
	 * Requests to jump in to the game that is currently running.
	 */
	public void jumpInToCurrentGame();
	
	/**
	 * Makes the initial request for the continuous global game.
	 */
	public void initialRequestForContinuousGlobalGame();

	/**
	 * Asks for the current game status.
	 */
	public void askForGameStatus();

	/**
	 * Discards the current game status.
	 */
	public void discardCurrentGameStatus();

	/**
	 * Called when the game play is being exited.
	 */
	public void exitingGamePlay();

	/**
	 * Called when the next game is to be played.
	 *
	 * @return true if the next game is being played, false otherwise
	 */
	public boolean playingNextGame();

	/**
	 * Requests the leader board.
	 */
	public void  requestForLeaderBoard();

	/**
	 * Submits a score for the current game.
	 *
	 * @param playerName the name of the player
	 * 
	 * @param imeiIID the IMEI ID of the device
	 * 
	 * @param score score obtained by the current player for the current game
	 *  
	 * @param extraAttributesHashMap some other attributes associated with the game
	 */
	public void submitScore(String playerName, String imeiIID, int score, HashMap<String,String>extraAttributesHashMap);

	/**
	 * Informs that the player is waiting to play the next game.
	 */
	public void waitingToPlayNextGame();

}
