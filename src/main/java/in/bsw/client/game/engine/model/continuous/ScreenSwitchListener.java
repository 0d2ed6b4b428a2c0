package in.bsw.client.game.engine.model.continuous;

/**
 * This Listener interface is used to implement communication from {@link ScreenSwitchController}
 * back to the classes which implement it, so that they can
 * switch between different internal screens.
 * <p>
 * An implementing class listens for two different callbacks:
 * <ul>
 * <li>an error message, through which anything that can cause the
 * screen switch controller to fail must be addressed </li>
 * <li>a move to the next screen, with the data suitable for that screen</li>
 * </ul>
 * <p>
 * The screens follow a simple sequence: status screen, game play screen, leader board request waiting,
 * local score screen and global score screen, after which game play follows again.
 *
 */
public interface ScreenSwitchListener {
	/**Used to indicate that a call of "Status Screen"  has come */
	public static final int GAME_STATUS_SCREEN = 1 ;
	/**Used to indicate that a call of "GamePlay screen" has come */
	public static final int GAME_PLAY_SCREEN = 2 ;
	/**Used to indicate that a call of "Leader Board request waiting screen" has come */
	public static final int LEADER_BOARD_REQUEST_WAITING = 3 ;
	/**Used to indicate that a call of "Local Score screen" has come */
	public static final int LOCAL_SCORE_SCREEN = 4 ;	
	/**Used to indicate that a call of "Global score screen" has come */
	public static final int GLOBAL_SCORE_SCREEN = 5 ;	
	
	/** Called when an error occurs while switching screens.
	 *
	 * @param errorMessage representation of the error (or exception)
	 * @param errorType the type of the error, as in {@link AvailableGameStatusListener}
	 */
	public void errorMessage(String errorMessage, int errorType) ;
	
	/** Used to request moving of current screen to the next of the sequence
	 * of expected screens for the continuous mode of a game.
	 *
	 * @param dataSet data pertaining to the currently running screen type
	 * @param currentScreen current screen which is to move to another screen
	 * @param nextScreen the next screen that will follow the current screen
	 */
	public void moveToNextScreen(Object dataSet, int currentScreen, int nextScreen) ;
		

}
