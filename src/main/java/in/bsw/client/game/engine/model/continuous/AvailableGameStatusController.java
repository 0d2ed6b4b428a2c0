/*
 * Decides which game the user should be told about, from a current game, a next game and two user
 * choices. Each conveyStatusToUser call checks the games against ContinuousGameEngineController's
 * server-synced clock and fires one listener callback: the current game is in progress, the next
 * game has started and is promoted to current, the user should wait for the next game, or new
 * games must be fetched. Nothing fires unless startControlling has turned control on. The engine
 * controller sets the games and the user flags; startControlling clears the flags and runs a first
 * evaluation.
 */
package in.bsw.client.game.engine.model.continuous;

import android.content.Context;

public class AvailableGameStatusController{
	private AvailableGameStatusListener availableGameStatusListener = null;
	private Context context = null;
	private ContinuousGameObject currentGameObject = null;
	private ContinuousGameObject nextGameObject = null;
	/**
	 * When true, conveyStatusToUser skips the current game even while it is still in progress, and
	 * moves on to the next game.
	 */
	private boolean userDiscardedCurrentGame = false;
	private boolean userAcceptedNextGame = false;
	/**
	 * Every callback is gated on this; stopControlling clears it but keeps the games and the
	 * listener.
	 */
	private boolean on = false;
	
	public void setAvailableGameStatusListener(
			AvailableGameStatusListener availableGameStatusListener) {
		this.availableGameStatusListener = availableGameStatusListener;
	}
	public AvailableGameStatusListener getAvailableGameStatusListener() {
		return availableGameStatusListener;
	}
	
	public boolean isOn() {
		return on;
	}
	void setUserDiscardedCurrentGame(boolean userDiscardedCurrentGame) {
		this.userDiscardedCurrentGame = userDiscardedCurrentGame;
	}
	void setUserAcceptedNextGame(boolean userAcceptedNextGame) {
		this.userAcceptedNextGame = userAcceptedNextGame;
	}
	boolean isUserAcceptedNextGame() {
		return userAcceptedNextGame;
	}
	/**
	 * Only takes effect while off, so a repeated call keeps the first context and does not re-run
	 * the evaluation.
	 */
	public void startControlling(Context context){
		if(!this.on){
			this.on = true;
			this.userDiscardedCurrentGame = false;
			this.userAcceptedNextGame = false;
			this.context = context;
			conveyStatusToUser();
		}
	}
	public void stopControlling(){
		this.on = false;
	}
	/**
	 * Clears the listener and both games but not the on flag or the context.
	 */
	public void cleanUp(){
		this.availableGameStatusListener = null;
		this.currentGameObject = null;
		this.nextGameObject = null;
	}
	Context getContext() {
		return context;
	}
	ContinuousGameObject getCurrentGameObject() {
		return currentGameObject;
	}
	
	ContinuousGameObject getNextGameObject() {
		return nextGameObject;
	}
	void setCurrentGameObject(ContinuousGameObject currentGameObject) {
		this.currentGameObject = currentGameObject;
	}
	void setNextGameObject(ContinuousGameObject nextGameObject) {
		this.nextGameObject = nextGameObject;
	}
	
	
	/**
	 * Example with times in ms on the synced clock: current runs 0 to 1000, next runs 1200 to
	 * 2000. At time 500 the current game is reported. At time 1100 the current game has ended; the
	 * next game has not expired and has not started, so waitForNextGame fires. At time 1300 the
	 * next game becomes current. Once both have ended, fetchGames fires.
	 */
	void conveyStatusToUser(){
		if(this.on){
			System.out.println("Status Controller In function call");
			if(!this.userDiscardedCurrentGame && isGameInProgress(this.currentGameObject)){
				if(this.availableGameStatusListener != null){
					this.availableGameStatusListener.currentGameInProgess(this.currentGameObject);
					System.out.println("Status Controller Current Game In Progress");
				}
			}
			else if(!AvailableGameStatusController.isGameExpired(this.nextGameObject)){
				if(AvailableGameStatusController.isGameInProgress(this.nextGameObject)){
					if(this.availableGameStatusListener != null){
						// The promotion happens only when a listener is set; with no listener the
						// next game stays in nextGameObject.
						this.currentGameObject = this.nextGameObject;
						this.nextGameObject = null;
						this.availableGameStatusListener.currentGameInProgess(this.currentGameObject);
						System.out.println("Status Controller Next Game to Current Game In Progress");
					}	
				}
				else{
					if(this.availableGameStatusListener != null){
						this.availableGameStatusListener.waitForNextGame(this.nextGameObject);
						System.out.println("Status Controller Wait For Next Game");
					}
				}
			}
			else{
				// Reached only when the next game is null or finished. The user flags are reset so
				// that choices made about the old games do not carry over to the fetched ones.
				if(isGameRequestRequired() && this.availableGameStatusListener != null){
					this.userAcceptedNextGame = false;
					this.userDiscardedCurrentGame = false;
					this.availableGameStatusListener.fetchGames();
					System.out.println("Status Controller Fetch Game");
				}
			}
		}
	}
	void jumpedIntoCurrentGame(){
	}
	/**
	 * Promotes the next game without any time check; the caller uses the userAcceptedNextGame flag
	 * for gating.
	 */
	void playingNextGame(){
		this.currentGameObject = this.nextGameObject;
		this.nextGameObject = null;
	}
	private boolean isGameRequestRequired(){
		boolean gameRequestRequired = false;
		if(this.nextGameObject == null){
			gameRequestRequired = true;
		}
		else if(AvailableGameStatusController.isGameExpired(this.nextGameObject)){
			gameRequestRequired = true;
		}
		return gameRequestRequired;
	}
	/**
	 * The start is inclusive and the finish exclusive, so a game is in progress when start <= now
	 * < finish. A null game is never in progress.
	 */
	public static boolean isGameInProgress(ContinuousGameObject gameObject){
		boolean inProgress = false;
		if(gameObject != null 
				&& gameObject.getGamePlayFinishOn() > ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced()
				&& gameObject.getGamePlayStartOn() <= ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced()){
			inProgress = true;
		}
		return inProgress;
	}
	/**
	 * A null game counts as expired, as does a game whose finish time equals the synced now. A
	 * game that has not started yet is not expired.
	 */
	public static boolean isGameExpired(ContinuousGameObject gameObject){
		boolean expired = true;
		if(gameObject != null 
				&& gameObject.getGamePlayFinishOn() > ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced()){
			expired = false;
		}
		return expired;
	}
}
