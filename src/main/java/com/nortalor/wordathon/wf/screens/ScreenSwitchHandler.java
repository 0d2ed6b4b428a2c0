/*
 * Process-wide holder of the current screen and its id. setCurrentScreenID calls onLeaveScreen on
 * the old screen and builds the new one from its id, but it does not call onCurrentScreen, so
 * callers do that right after. For an id not listed, the old screen is still left and the id is
 * updated, but the old object stays as the current screen.
 */
package com.nortalor.wordathon.wf.screens;

import android.app.Activity;

import com.nortalor.wordathon.wf.utility.MyConstants;

public class ScreenSwitchHandler
{
	private static ScreenSwitchHandler screenSwitchHandler = new ScreenSwitchHandler();
	
	private int currentScreenID = -1;
	private Screen currentScreenObject = null;
	
	public static ScreenSwitchHandler getScreenSwitchHandler()
	{
		// After clean() the instance is rebuilt lazily, starting with no screen and id -1.
		if( screenSwitchHandler == null )
		{
			screenSwitchHandler = new ScreenSwitchHandler();
		}
		
		return screenSwitchHandler;
	}
	
	/**
	 * Resets the current screen and drops the instance, so the next getScreenSwitchHandler call
	 * creates a fresh one.
	 */
	public static void clean()
	{
		if( screenSwitchHandler != null )
		{
			screenSwitchHandler.cleanUp();
			screenSwitchHandler = null;
		}
	}
	
	public void setCurrentScreenID( int p_currentScreenID , Activity activity , Object p_object  )
	{
		if( currentScreenObject != null )
		{
			currentScreenObject.onLeaveScreen();
		}
			
			currentScreenID = p_currentScreenID;
			
				// Building a screen can have side effects; GlobalLeaderBoardScreen, for example,
				// inflates its layout and registers with the engine in its constructor.
				if( currentScreenID == MyConstants.SCREEN_HOME )
				{
					currentScreenObject = new HomeScreen( activity , p_object );
				}
				else if( currentScreenID == MyConstants.SCREEN_INTRO_NAME )
				{
					currentScreenObject = new IntroAndNameScreen( activity , p_object );
				}
				else if( currentScreenID == MyConstants.SCREEN_GAME )
				{
					currentScreenObject = new GameScreen( activity , p_object );
				}
				else if( currentScreenID == MyConstants.SCREEN_GAMEOVER )
				{
					currentScreenObject = new GameOverScreen( activity , p_object );
				}
				else if( currentScreenID == MyConstants.SCREEN_HELP )
				{
					currentScreenObject = new HelpScreen( activity , p_object );
				}
				else if( currentScreenID == MyConstants.SCREEN_EXIT )
				{
					currentScreenObject = new ExitScreen( activity , p_object );
				}
				else if(  currentScreenID == MyConstants.SCREEN_GLOBAL_LEADERBOARD )
				{
					currentScreenObject = new GlobalLeaderBoardScreen( activity , p_object );
				}
	}
	
	public Screen getCurrentScreen()
	{
		return currentScreenObject;
	}
	
	public int getCurrentScreenID()
	{
		return currentScreenID;
	}
	
	public void cleanUp()
	{
		// onLeaveScreen is not called here, so a screen's views and timers are left as they are.
		currentScreenObject = null;
		currentScreenID = -1;
	}
}
