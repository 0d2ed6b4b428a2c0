package in.bsw.client.game.engine.model.continuous;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This class encapsulates all controls to switch between various states of a continuous mode disposition
 * and takes care of all timing aspects associated with the same.
 *
 */
public class ScreenSwitchController {
	/** the listener that will be called upon when the screen
	 * is to move to its next state
	 */
	private ScreenSwitchListener screenSwitchListener = null ;
	/**
	* Context in which the controller is being run
	*/
	private Context context = null ;
	/** the current game running or NextGame to be played
	 */
	private ContinuousGameObject gameObject = null ;
	/** the final leaderBoard that must appear on the global score screen
	 */
	private Object leaderBoard = null ;
	/**
	 * the timer that has been started for switching of screen
	 */
	private Timer timer = null ;
	/** the flag to indicate that screen controller has been started
	 */
	private boolean on = false ;
	/**the type of screen where the control currently lies
	 */
	private int screenInControl = 0 ;

	/**
	 * A listener can be registered with this controller via this method
	 * so that when a state change takes place for switching screens
	 * the listeners gets notified.
	 *
	 * @param screenSwitchListener the listener for this screen switch controller
	 */
	public void setScreenSwitchListener(ScreenSwitchListener screenSwitchListener) {
		this.screenSwitchListener = screenSwitchListener;
	}

    /**
     * returns the reference of the {@link ScreenSwitchListener} that is listening for calls from this controller
     * @return the listener for this controller
     */
	public ScreenSwitchListener getScreenSwitchListener(){
		return screenSwitchListener;
	}

	/**
	 * Returns the context in which this controller was started
	 *
	 * @return {@link Context} in which this instance is being used
	 */
	Context getContext(){
		return context;
	}

	/** Returns the current running game or next game
	 *
	 *  @return the current or next game that will be played
	 */
	ContinuousGameObject getGameObject(){
		return gameObject ;
	}

	/** returns the status screen that is currently in control of the switch controller
	 *
	 * @return the type of screen in control
	 */
	int getScreenInControl(){
		return screenInControl ;
	}
	/**
	 * Returns whether the controller is currently controlling a screen
	 *
	 * @return if this controller is in on state then true otherwise false
	 */
	public boolean isOn(){
		return on ;
	}
	
	/**
	 * Starts controlling the given screen type regardless of the previous state.
	 * <P>
	 * Any previously running timer is cancelled and start of the timer is immediate,
	 * so on-call to this method instantly starts a timer on the screen type given by this call.
	 *
	 * @param context a {@link Context} object usually the {@link android.app.Activity} where it is being used
	 * @param screenType a valid screenType
	 * @param durationOnScreen the length of time in milliseconds for which this screen shall run
	 */
	public void startControlling(Context context, int screenType, long durationOnScreen) {
		// screenInControl always matches itself here, so this always cancels the old timer and
		// clears on before it is set again below.
		stopControlling(screenInControl) ;//Removing behaviour of previously set screen
		screenInControl = screenType ;//Now start exhibiting behaviour of current type of screen
		on = true ;		
		this.context = context ;
		screenInControl = screenType ;		
		cancelTimer() ;
		// A duration of 0 or less runs the switch on the calling thread before this method
		// returns.
		scheduleScreenLifeTime(screenType, durationOnScreen);		
	}

	/**
	 * Starts controlling the given screen type, with the duration on screen derived from the
	 * current game's times and the server synced clock.
	 * <P>
	 * Also see documentation of {@link ScreenSwitchController#startControlling(android.content.Context, int, long)}
	 */
	public void startControlling(Context context, int screenType){
		// For the five known screen types this reads gameObject, so setPlayingGameObject must be
		// called first. An unknown type gets 0, which leads to an immediate handler call that does
		// nothing.
		long screenDuration = getScreenDuration(screenType);
		startControlling(context, screenType, screenDuration);
	}

	/**
	 * when the state of switching behaviour from a particular screen is to be stopped,this controller must be notified
	 * The typeOfScreen behaviour will be stopped only and only if the controller is currently set for that screen.
	 *
	 * @param typeOfScreen one of the type related to this screen switch controller
	 */
	public void stopControlling(int typeOfScreen){
		// A stop for a screen that is no longer in control is ignored, so a late stop from an
		// earlier screen cannot cancel its successor's timer.
		if(screenInControl == typeOfScreen){
			cancelTimer() ;
			on = false ;
		}
	}

	/**
	 * This method removes any reference to the {@link ScreenSwitchListener}
	 * that has been registered to this controller, and cancels a pending switch
	 */
	public void cleanUp() {
		cancelTimer() ;
		screenSwitchListener = null;		
	}

	/**
	 * Sets the game object that this controller works with
	 *
	 * @param gameObject the latest {@link ContinuousGameObject} being played
	 */
	void setPlayingGameObject(ContinuousGameObject gameObject){
		this.gameObject = gameObject ;		
	}

	/**
	 * Sets the leader board that is delivered with the game object
	 * when moving to the global score screen
	 *
	 * @param leaderBoard a reference to the leader board object
	 */
	void setLeaderBoard(Object leaderBoard) {
		this.leaderBoard = leaderBoard;		
	}

	/** Based on the type of screen input by the parameter,
	 * this method finds out the length of time between the finish time of that screen
	 * and current time of server and returns that duration
	 *
	 * @param typeOfScreen one of the valid screen types
	 * @return the length of time in milliseconds between now and server clock for its completion. 0 or -ve indicates that
	 * the current screen has lived past its finish time as per server. Negative number of milliseconds indicate
	 * that current screen finished the indicated number of milliseconds before now.
	 */
	private long getScreenDuration(int typeOfScreen) {
		// An unknown type keeps 0, which scheduleScreenLifeTime treats as already expired.
		long screenLifeDuration = 0 ;//Default duration shall be zero for an unknown screen type
		if(typeOfScreen == ScreenSwitchListener.GAME_STATUS_SCREEN){
			// Example: game play starting at server time 10,000 and a synced now of 9,400 gives
			// 600 ms. A start already passed gives a negative value.
			screenLifeDuration =  gameObject.getGamePlayStartOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced() ;			
		}
		else if(typeOfScreen == ScreenSwitchListener.GAME_PLAY_SCREEN) {
			screenLifeDuration = gameObject.getGamePlayFinishOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();			
		}
		else if(typeOfScreen == ScreenSwitchListener.LEADER_BOARD_REQUEST_WAITING) {
			screenLifeDuration = gameObject.getWaitingForLeaderBoardAfterGameFinishOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();			
		}
		else if(typeOfScreen == ScreenSwitchListener.LOCAL_SCORE_SCREEN) {
			screenLifeDuration = gameObject.getWaitingOnLocalScoreScreenFinishOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();			
		}
		else if(typeOfScreen == ScreenSwitchListener.GLOBAL_SCORE_SCREEN) {
			screenLifeDuration = gameObject.getWaitingOnGlobalScoreScreenFinishOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();			
		}
		return screenLifeDuration ;		
	}

	/**
	 * Marks the beginning of schedule for a new screen so that screen
	 * switching can be controlled properly. It uses a timer for the time that
	 * the screen is supposed to last; it accepts the duration in milliseconds.
	 * <br>
	 * If screenLifeDuration is not a positive number then no time is left to show the screen,
	 * so the {@link ScreenSwitchController} activates the next screen immediately
	 * 
	 * @param typeOfScreen one of the pre-defined screens
	 * @param screenLifeDuration duration of time after which the next screen will be activated
	 */
	private void scheduleScreenLifeTime(final int typeOfScreen, long screenLifeDuration) {
        // A non-positive duration means the finish time has passed, so the switch happens at once
        // instead of through a timer.
        if(screenLifeDuration <= 0 ) {
			handleSchedulerTask(typeOfScreen);
		}
		else {
            // java.util.Timer runs the task on its own background thread, so listener callbacks
            // from here do not arrive on the thread that called startControlling. This Timer is
            // released only through cancelTimer, on the next start, a matching stop or cleanUp.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handleSchedulerTask(typeOfScreen);//Handle life of active screen
                }
            }, screenLifeDuration);
        }		
	}

	/** This method takes care of "time-invoked" call to the listener
	 * moving it forward to the next screen.
	 * @param typeOfScreen a valid screen being controlled by the controller
	 */
    private void handleSchedulerTask(int typeOfScreen) {
        // Read once, so a cleanUp on another thread cannot null it between the check and the call.
        ScreenSwitchListener screenSwitchListener = this.screenSwitchListener;
        // This only notifies the listener. screenInControl and on are unchanged, so the next
        // screen's timing begins only when startControlling is called again.
        if(typeOfScreen == ScreenSwitchListener.GAME_STATUS_SCREEN){
            // With no listener, for example after cleanUp, the transition is dropped and nothing
            // further is scheduled.
            if(screenSwitchListener != null){
                screenSwitchListener.moveToNextScreen(gameObject, typeOfScreen, ScreenSwitchListener.GAME_PLAY_SCREEN);
            }
        }
        else if(typeOfScreen == ScreenSwitchListener.GAME_PLAY_SCREEN){
            if(screenSwitchListener != null){
                //All times up, gamePlay screen has lived its life
                screenSwitchListener.moveToNextScreen(gameObject, typeOfScreen, ScreenSwitchListener.LEADER_BOARD_REQUEST_WAITING);
            }
        }
        else if(typeOfScreen == ScreenSwitchListener.LEADER_BOARD_REQUEST_WAITING){
            if(screenSwitchListener != null){
                screenSwitchListener.moveToNextScreen(gameObject, typeOfScreen, ScreenSwitchListener.LOCAL_SCORE_SCREEN);
            }
        }
        else if(typeOfScreen == ScreenSwitchListener.LOCAL_SCORE_SCREEN){
            if(screenSwitchListener != null){
                // Only this transition passes a Vector of [gameObject, leaderBoard]; the others
                // pass gameObject alone. leaderBoard is null if setLeaderBoard was not called.
                Vector<Object>data = new Vector<Object>(  ) ;//Currently running game and its final score
                data.add(gameObject);
                data.add(leaderBoard);
                screenSwitchListener.moveToNextScreen(data, typeOfScreen, ScreenSwitchListener.GLOBAL_SCORE_SCREEN);
            }
        }
        else if(typeOfScreen == ScreenSwitchListener.GLOBAL_SCORE_SCREEN){
            if(screenSwitchListener != null){
                //Global score screen has lived its life, next game play follows
                screenSwitchListener.moveToNextScreen(gameObject, typeOfScreen, ScreenSwitchListener.GAME_PLAY_SCREEN);
                // This runs after the callback returns, so a leader board set from inside
                // moveToNextScreen is cleared here. It is cleared only when a listener exists.
                leaderBoard = null ;//When next screen starts its behaviour, this value will need to be replaced
            }
        }
	}

	/**
	 * Cancels any timer currently controlling screen switching
	 */
	private void cancelTimer() {
		// A cancelled Timer cannot schedule again, so it is nulled and scheduleScreenLifeTime
		// creates a new one.
		if(this.timer != null){
			timer.cancel() ;
			timer = null ;
		}		
	}
}
