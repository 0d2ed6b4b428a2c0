/*
 * Gives the app one entry point for continuous game play. It extends the base engine controller
 * and implements UserAction, so it also receives the user's decisions. Two sub-controllers are
 * created lazily: an AvailableGameStatusController for choosing between current and next games,
 * and a ScreenSwitchController for the screen that is playing. Network calls go through the
 * GameEngineRequestHandler singleton, with request codes 1 (fetch games), 2 (leaderboard), 3
 * (submit score), 4 and 5 (poke entries). The game, score and leaderboard callbacks resync a
 * static clock offset from the server time, then update the sub-controllers or report errors to
 * their listeners.
 */
package in.bsw.client.game.engine.model.continuous;

import android.content.Context;

import in.bsw.client.game.engine.model.ActionListener;
import in.bsw.client.game.engine.model.GameEngineController;
import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.GameEngineRequestHandler;

import java.util.HashMap;
import java.util.Vector;

public class ContinuousGameEngineController extends GameEngineController implements UserAction{
	/**
	 * Milliseconds by which the local clock is ahead of the estimated server time. It is static,
	 * so every instance and the static time checks share it. It stays 0 until a successful
	 * response arrives.
	 */
	private static long lapseInTime = 0;
	/**
	 * Assumed delay, in ms, between the server stamping its time and the response arriving here.
	 */
	private static final long timeLapseInResponse = 500;
	private ScreenSwitchController screenSwitchController = null;
	private AvailableGameStatusController availableGameStatusController = null;
	/**
	 * The identifiers go to the base class's initialise. The request methods below send the
	 * inherited applicationName, applicationVersion and gamePlayID fields.
	 */
	public ContinuousGameEngineController(String applicationName, String applicationVersion, String gamePlayID){
		super.initialise(applicationName, applicationVersion, gamePlayID);
	}
	/**
	 * Lazily created. cleanUp nulls the field, so the next call makes a fresh controller with no
	 * listener, no games and control off.
	 */
	private AvailableGameStatusController getAvailableGameStatusController(){
		if(this.availableGameStatusController == null){
			this.availableGameStatusController = new AvailableGameStatusController();
		}
		return this.availableGameStatusController;
	}
	private ScreenSwitchController getScreenSwitchController(){
		if(this.screenSwitchController == null){
			this.screenSwitchController = new ScreenSwitchController();
		}
		return this.screenSwitchController;
	}
	public void setScreenSwitchListener(ScreenSwitchListener screenSwitchListener){
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		screenSwitchController.setScreenSwitchListener(screenSwitchListener);
	}
	public void registerForScreenSwitch(Context context, int typeOfScreen){
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		screenSwitchController.startControlling(context, typeOfScreen);
	}
	public void registerForScreenSwitch(Context context, int typeOfScreen,long amountOfTimeGamePlayInformationCurrentForSwipingToScreen){
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		screenSwitchController.startControlling(context, typeOfScreen, amountOfTimeGamePlayInformationCurrentForSwipingToScreen);
	}
	/**
	 * Stops control for the given screen type and also clears the shared request handler.
	 */
	public void unRegisterForScreenSwitch(int typeOfScreen){
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		screenSwitchController.stopControlling(typeOfScreen);
		GameEngineRequestHandler.cleanUpHandler();
	}
	public ScreenSwitchListener getScreenSwitchListener(){
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		return screenSwitchController.getScreenSwitchListener();
	}
	public void setAvailableGameStatusListener(AvailableGameStatusListener availableGameStatusListener){
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		availableGameStatusController.setAvailableGameStatusListener(availableGameStatusListener);
	}
	public void registerForAvailableGameStatus(Context context){
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		availableGameStatusController.startControlling(context);
	}
	public boolean isAvailableGameStatusOn(Context context){
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		return availableGameStatusController.isOn();
	}
	public void unRegisterForAvailableGameStatus(){
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		availableGameStatusController.stopControlling();
		GameEngineRequestHandler.cleanUpHandler();
	}
	public AvailableGameStatusListener getAvailableGameStatusListener(){
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		return availableGameStatusController.getAvailableGameStatusListener();
	}
	public UserAction getUserAction(){
		return this;
	}
	/**
	 * Example: the server reports 10000, the local clock reads 10700, and the delay is 500. The
	 * lapse is 10700 - (10000 + 500) = 200, so the synced time reads 10500 at that moment, the
	 * server time plus the assumed delay.
	 */
	private static void setTimeLapse(long timeInReference, long timeLapseInResponse){
		ContinuousGameEngineController.lapseInTime = System.currentTimeMillis() - (timeInReference + timeLapseInResponse);
		System.out.println("Lapse in Time : "+ContinuousGameEngineController.lapseInTime);
	}
	/**
	 * Used for every game time check in AvailableGameStatusController, so game windows are judged
	 * against server time, not the device clock.
	 */
	public static long getCurrentTimeInMilliSecondsSynced(){
		return System.currentTimeMillis() - ContinuousGameEngineController.lapseInTime;
	}
	/**
	 * Returns the status controller's current game, or null if none is set.
	 */
	public ContinuousGameObject isCurrentGameObjectAvailableController(){
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		return availableGameStatusController.getCurrentGameObject(); 
	}
	public ContinuousGameObject isCurrentGameObjectInScreenController(){
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		return screenSwitchController.getGameObject();
	}
	/**
	 * After marking the current game discarded, the status is re-evaluated at once, so the
	 * listener hears about the next game or is asked to fetch.
	 */
	@Override
	public void discardCurrentGameStatus() {
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		availableGameStatusController.setUserDiscardedCurrentGame(true);
		availableGameStatusController.conveyStatusToUser();
	}

	/**
	 * jumpedIntoCurrentGame has an empty body, so the effect here is handing the current game to
	 * the screen controller as the game being played.
	 */
	@Override
	public void jumpInToCurrentGame() {
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		availableGameStatusController.jumpedIntoCurrentGame();
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		screenSwitchController.setPlayingGameObject(availableGameStatusController.getCurrentGameObject());
	}

	/**
	 * Only records the user's acceptance. The next game becomes current only when playingNextGame
	 * is called.
	 */
	@Override
	public void waitingToPlayNextGame() {
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		availableGameStatusController.setUserAcceptedNextGame(true);
	}

	@Override
	public void askForGameStatus() {
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		availableGameStatusController.conveyStatusToUser();
	}

	/**
	 * Returns true and promotes the next game to current only if the user accepted it earlier.
	 * Otherwise it re-evaluates the status, which may fire a callback, and returns false.
	 */
	@Override
	public boolean playingNextGame() {
		boolean startingGame = false;
		AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		boolean userAcceptedNextGame = availableGameStatusController.isUserAcceptedNextGame();
		if(userAcceptedNextGame){
			availableGameStatusController.playingNextGame();
			ScreenSwitchController screenSwitchController = getScreenSwitchController();
			screenSwitchController.setPlayingGameObject(availableGameStatusController.getCurrentGameObject());
			startingGame = true;
		}
		else{
			availableGameStatusController.conveyStatusToUser();
		}
		return startingGame;
	}
	
	/**
	 * Uses the context stored by registerForAvailableGameStatus, so that call should come first;
	 * before it, the context is null. The request goes out as code 1 with an empty parameter map.
	 */
	@Override
	public void initialRequestForContinuousGlobalGame() {
		final AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
		GameEngineRequestHandler gameEngineRequestHandler = GameEngineRequestHandler.getGameEngineRequestHandler();
		gameEngineRequestHandler.requestGameOfContinuousGamePlay(availableGameStatusController.getContext(), new ActionListener() {
			@Override
			public void postAction(int request, Object data, int errorType) {
				// Zero means the transport succeeded. Any other value is passed to the listener
				// unchanged as its errorType.
				if (errorType == 0) {
					if (request == 1) {
						if (data != null) {
							String errorMessage = (String)((HashMap)data).get("message");
							// An empty "message" marks success. Any other text is a service error,
							// which is translated through GameEngineControllerHandler before the
							// listener gets it.
							if(errorMessage.length() == 0){
								// The clock is resynced before the games are classified, so the
								// in-progress checks below use the fresh server offset.
								long timeInReference = (Long)((HashMap)data).get("currentTimeInMilliseconds");
								setTimeLapse(timeInReference, ContinuousGameEngineController.timeLapseInResponse);
								ContinuousGameObject currentGameObject = null;
								ContinuousGameObject nextGameObject = null;
								// A "currentGame" that is not in progress, because it has not
								// started or has ended, is ignored.
								ContinuousGameObject cgo = (ContinuousGameObject)((HashMap)data).get("currentGame");
								if(cgo != null){
									if(AvailableGameStatusController.isGameInProgress(cgo)){
										currentGameObject = cgo;
									}
								}
								// A "nextGame" that has already started overrides any current game
								// from the response. One that has not started and not ended
								// becomes the next game, and an ended one is dropped.
								cgo = (ContinuousGameObject)((HashMap)data).get("nextGame");
								if(cgo != null){
									if(AvailableGameStatusController.isGameInProgress(cgo)){
										currentGameObject = cgo;
									}
									else if(!AvailableGameStatusController.isGameExpired(cgo)){
										nextGameObject = cgo;
									}
								}
								// Only non-null results are stored, so a game kept from an earlier
								// response survives when this response yields none for that slot.
								if(currentGameObject != null){
									availableGameStatusController.setCurrentGameObject(currentGameObject);
								}
								if(nextGameObject != null){
									availableGameStatusController.setNextGameObject(nextGameObject);
								}
								AvailableGameStatusListener availableGameStatusListener = availableGameStatusController.getAvailableGameStatusListener(); 
								if(availableGameStatusListener != null){
									// gamesAvailable fires before conveyStatusToUser, so the
									// listener learns what arrived before it is told which game to
									// show.
									availableGameStatusListener.gamesAvailable(currentGameObject != null, nextGameObject != null);
								}
								availableGameStatusController.conveyStatusToUser();
							}
							else{
								// A service error updates no games; only the listener is told, and
								// only if one is set.
								AvailableGameStatusController statusController = getAvailableGameStatusController();
								Context context = statusController.getContext();
								errorMessage = GameEngineControllerHandler.getServiceErrorMessage(errorMessage, context);
								if(statusController.getAvailableGameStatusListener() != null)
									statusController.getAvailableGameStatusListener().errorMessage(errorMessage, AvailableGameStatusListener.ERROR_COMING_FROM_SERVICE);
							}
						}
						else{
							AvailableGameStatusController statusController = getAvailableGameStatusController();
							if(statusController.getAvailableGameStatusListener() != null)
								statusController.getAvailableGameStatusListener().errorMessage("", AvailableGameStatusListener.ERROR_PROBLEM_ON_SERVICE);
						}
					}
				}
				else {
					AvailableGameStatusController statusController = getAvailableGameStatusController();
					if(statusController.getAvailableGameStatusListener() != null)
						statusController.getAvailableGameStatusListener().errorMessage("", errorType);
				}
			}
		}, 1, this.applicationName, this.applicationVersion, this.gamePlayID, new HashMap());
	}
	
	/**
	 * Does nothing when the screen controller holds no game. Otherwise it sends request code 3
	 * with that game's ID. Errors go to the ScreenSwitchListener without a null check, so that
	 * listener must be set first.
	 */
	@Override
	public void submitScore(String playerName,String imeiId,int score, HashMap<String, String> attributes){
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		ContinuousGameObject currentGameObjectFetchedInScreenController = this.isCurrentGameObjectInScreenController();
		if(currentGameObjectFetchedInScreenController != null){
			GameEngineRequestHandler gameEngineRequestHandler = GameEngineRequestHandler.getGameEngineRequestHandler();
			gameEngineRequestHandler.requestToSubmitScoreForContinuousGamePlay(screenSwitchController.getContext(), new ActionListener() {
				@Override
				public void postAction(int request, Object data, int errorType) {
					if (errorType == 0) {
						if (request == 3) {
							HashMap<String, Object> dataObject = (HashMap)data;
							if(dataObject != null){
								String errorMessage = (String)dataObject.get("message");
								// On success the only effect is a clock resync; no listener is
								// called.
								if(errorMessage.length() == 0){
									long timeInReference = (Long)dataObject.get("currentTimeInMilliseconds");
									setTimeLapse(timeInReference, ContinuousGameEngineController.timeLapseInResponse);
								}
								else{
									ContinuousGameEngineController gameEngineController = ContinuousGameEngineController.this;
									ScreenSwitchController screenSwitchController = gameEngineController.getScreenSwitchController(); 
									Context context = screenSwitchController.getContext();
									errorMessage = GameEngineControllerHandler.getServiceErrorMessage(errorMessage, context);
									screenSwitchController.getScreenSwitchListener().errorMessage(errorMessage, AvailableGameStatusListener.ERROR_COMING_FROM_SERVICE);
								}
							}
							else{
								ScreenSwitchController screenSwitchController = getScreenSwitchController();
								screenSwitchController.getScreenSwitchListener().errorMessage("", AvailableGameStatusListener.ERROR_PROBLEM_ON_SERVICE);
							}
						}
					}
					else {
						ScreenSwitchController screenSwitchController = getScreenSwitchController();
						screenSwitchController.getScreenSwitchListener().errorMessage("", errorType);
					}
				}
			}, 3, applicationName, applicationVersion, gamePlayID, currentGameObjectFetchedInScreenController.getGameID(), playerName, imeiId, score, attributes);
		}
	}
	/**
	 * Like submitScore, this sends nothing unless the screen controller holds a game, and it uses
	 * that game's ID with request code 2.
	 */
	@Override
	public void requestForLeaderBoard(){
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		ContinuousGameObject currentGameObjectFetchedInScreenController = this.isCurrentGameObjectInScreenController();
		if(currentGameObjectFetchedInScreenController != null){
			GameEngineRequestHandler gameEngineRequestHandler = GameEngineRequestHandler.getGameEngineRequestHandler();
			gameEngineRequestHandler.requestContinuousGamePlayLeaderBoard(screenSwitchController.getContext(), new ActionListener() {
				@Override
				public void postAction(int request, Object data, int errorType) {
					if (errorType == 0) {
						if (request == 2) {
							HashMap<String, Object> dataObject = (HashMap)data;
							if(dataObject != null){
								String errorMessage = (String)dataObject.get("message");
								if(errorMessage.length() == 0){
									long timeInReference = (Long)dataObject.get("currentTimeInMilliseconds");
									setTimeLapse(timeInReference, ContinuousGameEngineController.timeLapseInResponse);
									// The response's "nextGame" replaces the current game and the
									// next slot is cleared. The leaderboard and that game are then
									// given to the screen controller, which moves play on to the
									// following round.
									ContinuousGameObject nextGameObject = (ContinuousGameObject)dataObject.get("nextGame");
									Object leaderBoard = dataObject.get("leaderBoard");
									AvailableGameStatusController availableGameStatusController = getAvailableGameStatusController();
									availableGameStatusController.setCurrentGameObject(nextGameObject);
									availableGameStatusController.setNextGameObject(null);
									ScreenSwitchController screenSwitchController = getScreenSwitchController();
									screenSwitchController.setLeaderBoard(leaderBoard);
									screenSwitchController.setPlayingGameObject(availableGameStatusController.getCurrentGameObject());
								}
								else{
									ContinuousGameEngineController gameEngineController = ContinuousGameEngineController.this;
									ScreenSwitchController screenSwitchController = gameEngineController.getScreenSwitchController(); 
									Context context = screenSwitchController.getContext();
									errorMessage = GameEngineControllerHandler.getServiceErrorMessage(errorMessage, context);
									screenSwitchController.getScreenSwitchListener().errorMessage(errorMessage, AvailableGameStatusListener.ERROR_COMING_FROM_SERVICE);
								}
							}
							else{
								ScreenSwitchController screenSwitchController = getScreenSwitchController();
								screenSwitchController.getScreenSwitchListener().errorMessage("", AvailableGameStatusListener.ERROR_PROBLEM_ON_SERVICE);
							}
						}
					}
					else {
						ScreenSwitchController screenSwitchController = getScreenSwitchController();
						screenSwitchController.getScreenSwitchListener().errorMessage("", errorType);
					}
				}
			}, 2, applicationName, applicationVersion, gamePlayID, currentGameObjectFetchedInScreenController.getGameID());
		}
	}
	
	
	/**
	 * Straight pass-through with request code 4: the caller's listener gets the raw result, and no
	 * clock resync or controller update happens here.
	 */
	public void requestToAddPokeEntries(Context context,ActionListener actionListener,String imeiid,String playerName,Vector<String> listOfPokedUser){
		GameEngineRequestHandler gameEngineRequestHandler = GameEngineRequestHandler.getGameEngineRequestHandler();
		gameEngineRequestHandler.requestToAddPokeEntries(context, actionListener, 4, applicationName, applicationVersion, gamePlayID, imeiid, playerName, listOfPokedUser);
	}
	
	/**
	 * Pass-through with request code 5, handled like requestToAddPokeEntries.
	 */
	public void requestToGetPokedList(Context context,ActionListener actionListener,String imeiid){
		GameEngineRequestHandler gameEngineRequestHandler = GameEngineRequestHandler.getGameEngineRequestHandler();
		gameEngineRequestHandler.requestToGetPokedList(context, actionListener, 5, applicationName, applicationVersion, gamePlayID, imeiid);
		
	}

	/**
	 * Stops control for whichever screen type the screen controller reports as in control.
	 */
	@Override
	public void exitingGamePlay() {
		ScreenSwitchController screenSwitchController = getScreenSwitchController();
		int typeOfScreen = screenSwitchController.getScreenInControl();
		screenSwitchController.stopControlling(typeOfScreen);
	}
	
	/**
	 * After the sub-controllers clear their own state, the fields are nulled, so the next getter
	 * call builds new sub-controllers and the listeners must be set again. The static clock offset
	 * is not reset.
	 */
	@Override
	public void cleanUp(){
		if(this.availableGameStatusController != null){
			this.availableGameStatusController.cleanUp();
		}
		if(this.screenSwitchController != null){
			this.screenSwitchController.cleanUp();
		}
		this.availableGameStatusController = null;
		this.screenSwitchController = null;
	}

}
