package in.bsw.client.game.engine.model.continuous;

/**
 * Callbacks from the status controller. Each status check calls at most one of
 * currentGameInProgess, waitForNextGame or fetchGames; gamesAvailable comes only after an initial
 * request.
 */
public interface AvailableGameStatusListener {
	/**
	 * errorMessage may also receive other errorType values, passed through unchanged from the
	 * request layer.
	 */
	public static final int ERROR_INTERNET_NOT_AVAILABLE = 1;
	public static final int ERROR_IN_CONNECTING_TO_SERVICE = 2;
	public static final int ERROR_COMING_FROM_SERVICE = 3;
	public static final int ERROR_PROBLEM_ON_SERVICE = 4;
	
	/**
	 * 
	 * @param errorMessage : If Error is coming form Web Service then it has error message otherwise not
	 * @param errorType : 	If errorType = AvailableGameStatusListener.ERROR_INTERNET_NOT_AVAILABLE -> Device not connected to internet
	 * 						If errorType = AvailableGameStatusListener.ERROR_IN_CONNECTING_TO_SERVICE -> Problem on client's side while connection has been established
	 * 						If errorType = AvailableGameStatusListener.ERROR_COMING_FROM_SERVICE -> Error coming from the serice
	 * 						If errorType = AvailableGameStatusListener.ERROR_PROBLEM_ON_SERVICE -> Some problem on service which result in ill formed JSON response
	 */
	void errorMessage(String errorMessage,int errorType);
	/**
	 * 
	 * @param currentGameObjectAvailable : if Current Game Object (Game which is available for User to play currently)
	 * @param nextGameObjectAvailable : if Next Game Object  (Game having start time greater than current time)
	 */
	void gamesAvailable(boolean currentGameObjectAvailable, boolean nextGameObjectAvailable);
	/**
	 * 
	 * @param currentGameObject : Current Game Object
	 * User is assigned this game 
	 */
	void currentGameInProgess(ContinuousGameObject currentGameObject);
	/**
	 * fetchGames() is called whenever game objects are expired.
	 */
	void fetchGames();
	/**
	 * 
	 * @param nextGameObject : This is the game about which message will be displayed to User.
	 */
	void waitForNextGame(ContinuousGameObject nextGameObject);
}
