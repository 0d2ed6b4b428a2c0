/*
 * Shows the global leaderboard between game rounds and counts down until the game engine switches
 * to the next round. The constructor expects a Vector holding the game-object list at index 0 and
 * the leaderboard JSONArray at index 1. It moves the engine's screen-switch registration from the
 * local score screen to this one for the remaining wait, builds the rows and starts a one-second
 * Timer. The anonymous listener takes the engine's switch or error callback and moves to the game
 * or home screen on the UI thread, but only while this screen is still current. The timer thread
 * and the other callers share the timer field through the synchronized cancelTimer.
 */
package com.nortalor.wordathon.wf.screens;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.utility.CommonUtil;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.TrackerUtil;

import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.User;
import in.bsw.client.game.engine.model.continuous.AvailableGameStatusListener;
import in.bsw.client.game.engine.model.continuous.ContinuousGameEngineController;
import in.bsw.client.game.engine.model.continuous.ContinuousGameObject;
import in.bsw.client.game.engine.model.continuous.ScreenSwitchListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;

public class GlobalLeaderBoardScreen implements Screen 
{	
	private Activity activity = null;
	/**
	 * Background timer that refreshes the countdown once a second; it is null when not running,
	 * replaced by setTimerTask and cleared by cancelTimer.
	 */
	private Timer timer = null;
	/**
	 * Holds the synced finish time of this screen's wait, which the constructor, onResume and the
	 * timer task all read; it is set only when the constructor gets a non-null object.
	 */
	private ContinuousGameObject continuousGameObject = null;
	private JSONArray leaderBoardData = null;
	
	/**
	 * With a null contObject nothing is registered, inflated or started, and only the activity is
	 * kept.
	 */
	public GlobalLeaderBoardScreen( Activity act , Object contObject)
	{
		activity = act;
		
		if( contObject != null )
		{
			continuousGameObject = new ContinuousGameObject( (ArrayList)( (Vector)contObject ).elementAt( 0 ) );
			leaderBoardData = ( JSONArray )( ( Vector )contObject ).elementAt( 1 );
			
			ContinuousGameEngineController gameEngineController = ( ContinuousGameEngineController )GameEngineControllerHandler.getGameEngineController( "wordathon" );
			// Clears the switch still armed for the local score screen before this screen
			// registers its own.
			gameEngineController.unRegisterForScreenSwitch( ScreenSwitchListener.LOCAL_SCORE_SCREEN );
			
			// Remaining wait in milliseconds on the engine's synced clock; for example, a finish
			// at 50 000 with now at 20 000 gives 30 000, and a wait that has already passed gives
			// zero or less.
			long screenDuration = continuousGameObject.getWaitingOnGlobalScoreScreenFinishOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();
			// The listener is set before registering, so that the global-score switch and any
			// errors reach screenSwitchListener below.
			gameEngineController.setScreenSwitchListener( screenSwitchListener );
			gameEngineController.registerForScreenSwitch( activity , ScreenSwitchListener.GLOBAL_SCORE_SCREEN , screenDuration );
			
			FrameLayout applicationParentFrameLayout = ( FrameLayout )act.findViewById( R.id.application_parent_framelayout );
			// Inflating with a parent attaches the leaderboard layout directly into the
			// application frame.
			LayoutInflater.from( act ).inflate( R.layout.global_leader_layout , applicationParentFrameLayout );
			LinearLayout screenLayout = ( LinearLayout )applicationParentFrameLayout.findViewById( R.id.global_leader_screen );
			screenLayout.setVisibility( LinearLayout.VISIBLE );
			
			// Rows are filled first; the countdown text only changes on the first timer tick, one
			// second later.
			show();
			setTimerTask();
		}	
	}
	
	private void show()
	{
		TextView timer_tv=(TextView)activity.findViewById(R.id.timer_globalleaderboard);
		timer_tv.setTypeface(MyApp.tf_helvetica_bold);
		// The device id is compared with each entry's id to pick out the player's own row.
		String imeiid = CommonUtil.getDeviceID( activity );
		
		LinearLayout outerLayoutOfItems = ( LinearLayout )activity.findViewById( R.id.outer_layout_of_items );
		// Clearing first keeps a repeated call from stacking a second set of rows.
		outerLayoutOfItems.removeAllViews();
		
		if( leaderBoardData != null && leaderBoardData.length() > 0 )
		{				
			LayoutInflater inflater = ( LayoutInflater )activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
			// A failure on any entry ends the loop: rows added before it stay on screen, and the
			// error is tracked and printed.
			try{
			for( int index = 0 ; index < leaderBoardData.length() ; index++ )
			{
				// Each leaderboard entry is itself a JSON array, which User parses.
				User user = new User( leaderBoardData.getJSONArray( index ) );
				addItem( outerLayoutOfItems , user , inflater , imeiid );
			}}
			catch( Exception e )
			{
				TrackerUtil.trackEventHit( "error" , "listing_down_leaderboard_json" , "Listing down leaderboard json" );
				e.printStackTrace();
			}
		}
	}
	
	private void addItem( LinearLayout parentLayout , User user , LayoutInflater inflater , String currentPlayerImeiid )
	{
		// Inflating with attachToRoot false gives the row the parent's layout params; the row is
		// then added explicitly at the end of the method.
		final View rowView = inflater.inflate(R.layout.global_leaderboard_item , parentLayout , false);
		
		TextView rankTextView = ( TextView )rowView.findViewById( R.id.rank );
		TextView nameTextView = ( TextView )rowView.findViewById( R.id.name );
		TextView scoreTextView = ( TextView )rowView.findViewById( R.id.score );
		TextView countryTextView = ( TextView )rowView.findViewById( R.id.country);
		
		// Rank 3 shows as "3.".
		rankTextView.setText( String.valueOf( user.getRank() ) +"." );
		nameTextView.setText( user.getName() );
		scoreTextView.setText( String.valueOf( user.getScore() ) );
		
		// When the entry has no country attribute, the country view keeps its layout default.
		String country = user.getAttributeValue("country");
		if(country!=null)
			countryTextView.setText(country.toUpperCase());
		
		// Highlight the current player's own entry
		if( currentPlayerImeiid != null && currentPlayerImeiid.equalsIgnoreCase( user.getImeiid() ) )
			nameTextView.setTextColor( Color.GREEN );
		
		parentLayout.addView( rowView );
	}
	
	@Override
	public void onClickAction( int p_id , View p_view )
	{
		
	}
	
	/**
	 * When saved state exists, the bundle is not read: the app switches straight to home and
	 * returns false. Otherwise it returns true.
	 */
	@Override
	public boolean onCreate( Bundle savedInstanceState )
	{
		boolean isOnCreateSuper = true;
		
		if( savedInstanceState != null )
		{
			isOnCreateSuper = false;
			
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID( MyConstants.SCREEN_HOME , activity , null );
			
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		}
		
		return isOnCreateSuper;
	}
	
	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState )
	{
		
	}
	
	@Override
	public void onCurrentScreen()
	{
		FrameLayout applicationParentFrameLayout = ( FrameLayout )activity.findViewById( R.id.application_parent_framelayout );
		LinearLayout screenLayout = ( LinearLayout )applicationParentFrameLayout.findViewById( R.id.global_leader_screen );
		
		// The layout is inflated again only when it is missing, so the copy the constructor
		// already added is not duplicated.
		if( screenLayout == null )
		{
			LayoutInflater.from( activity ).inflate( R.layout.global_leader_layout , applicationParentFrameLayout );
			screenLayout = ( LinearLayout )applicationParentFrameLayout.findViewById( R.id.global_leader_screen );
		}
		
		screenLayout.setVisibility( LinearLayout.VISIBLE );
		TrackerUtil.trackScreen( "GlobalLeaderBoardScreen" );
	}
	
	@Override
	public void onStart()
	{
		
	}

	/**
	 * This pairs with onPause. If the wait is still running, the switch is re-armed with the time
	 * left and the timer restarts; otherwise the app goes home.
	 */
	@Override
	public void onResume()
	{
		ContinuousGameEngineController gameEngineController = ( ContinuousGameEngineController )GameEngineControllerHandler.getGameEngineController( "wordathon" );
		
		if( continuousGameObject.getWaitingOnGlobalScoreScreenFinishOn() > ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced() )
		{
			long screenDuration = continuousGameObject.getWaitingOnGlobalScoreScreenFinishOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();
			gameEngineController.registerForScreenSwitch( activity , ScreenSwitchListener.GLOBAL_SCORE_SCREEN , screenDuration );
			
			setTimerTask();
		}
		else
		{
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID( MyConstants.SCREEN_HOME , activity , null );
			
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		}
	}
	
	@Override
	public int onBackPressed()
	{
		TrackerUtil.trackEventHit( "info" , "exit_game_play" , "from_leader_board" );
		
		ContinuousGameEngineController gameEngineController = ( ContinuousGameEngineController )GameEngineControllerHandler.getGameEngineController( "wordathon" );
		// Unregistering keeps the pending switch from pulling the player into the next round after
		// leaving. The returned id tells the caller to switch to home.
		gameEngineController.unRegisterForScreenSwitch( ScreenSwitchListener.GLOBAL_SCORE_SCREEN );
		
		return MyConstants.SCREEN_HOME;
	}
	
	@Override
	public void onLeaveScreen()
	{
		FrameLayout applicationParentFrameLayout = ( FrameLayout )activity.findViewById( R.id.application_parent_framelayout );
		LinearLayout screenLayout = ( LinearLayout )applicationParentFrameLayout.findViewById( R.id.global_leader_screen );
		// Only the leaderboard layout is removed, not the frame. Stopping the timer ends the
		// per-second UI posts.
		applicationParentFrameLayout.removeView( screenLayout );
		
		cancelTimer();
	}
	
	/**
	 * This undoes what onResume arms: the engine switch and the countdown timer.
	 */
	@Override
	public void onPause()
	{
		ContinuousGameEngineController gameEngineController = ( ContinuousGameEngineController )GameEngineControllerHandler.getGameEngineController( "wordathon" );
		gameEngineController.unRegisterForScreenSwitch( ScreenSwitchListener.GLOBAL_SCORE_SCREEN );
		
		cancelTimer();
	}
	
	@Override
	public void onStop()
	{
		
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		
	}
	
	@Override
	public void onDestroy()
	{
		
	}
	
	/**
	 * Engine callback for this screen. It can run off the UI thread, which is why every screen
	 * change below is posted with runOnUiThread.
	 */
	private ScreenSwitchListener screenSwitchListener = new ScreenSwitchListener()
	{
		@Override
		@SuppressWarnings( "unchecked" )
		public void moveToNextScreen( final Object liveGameObject , int presentScreenType , int nextScreenType )
		{
			// Switch callbacks for any other screen type are ignored.
			if( presentScreenType == ScreenSwitchListener.GLOBAL_SCORE_SCREEN )
			{	
				cancelTimer();
				final ContinuousGameObject newGameObject = ( ContinuousGameObject )liveGameObject;
				
				if( newGameObject != null )
				{
					// The new round's data is copied into an ArrayList, which becomes GameScreen's
					// constructor argument.
					final ArrayList<Object> liveGameDataArrayList = new ArrayList<Object>( newGameObject.toVector() );
					
					activity.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							TrackerUtil.trackEventHit( "info" , "again_game_play" , "again_to_game_play_from_leaderboard" );
							
							ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
							
							// The callback may land after the player has already left, for example
							// by pressing back, so the switch only happens while the leaderboard
							// is still current.
							if( screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_GLOBAL_LEADERBOARD )
							{
								screenSwitchHandler.setCurrentScreenID( MyConstants.SCREEN_GAME , activity , liveGameDataArrayList  );
								screenSwitchHandler.getCurrentScreen().onCurrentScreen();
							}
						}
					});
				}
				else
				{
					// With no next game object, the player is sent home instead of into a round.
					TrackerUtil.trackEventHit( "error" , "game_not_available" , "Global Leader Board: next game not available" );
					activity.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
							
							if( screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_GLOBAL_LEADERBOARD )
							{
								screenSwitchHandler.setCurrentScreenID( MyConstants.SCREEN_HOME , activity , null );
								screenSwitchHandler.getCurrentScreen().onCurrentScreen();
							}
						}
					});
				}
			}
		}
		
		// Three known error types show fixed toasts, two of which share the same
		// connection-failure text; any other type shows the engine's own message. In every case
		// the timer is stopped, game play is exited and the app returns home if still on this
		// screen.
		@Override
		public void errorMessage( final String p_message , final int p_typeOfError )
		{
			if( p_typeOfError == AvailableGameStatusListener.ERROR_INTERNET_NOT_AVAILABLE )
			{
				activity.runOnUiThread( new Runnable()
				{					
					@Override
					public void run()
					{
						Toast.makeText( activity , "Internet is not available! We are unable to connect you with \"Wordathon Friends\" server." , Toast.LENGTH_SHORT ).show();
					}
				});
			}
			else if( p_typeOfError == AvailableGameStatusListener.ERROR_IN_CONNECTING_TO_SERVICE )
			{
				activity.runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText( activity , "Connection Failure! We are unable to connect you with \"Wordathon Friends\" server." , Toast.LENGTH_SHORT ).show();
					}
				});
			}
			else if( p_typeOfError == AvailableGameStatusListener.ERROR_PROBLEM_ON_SERVICE )
			{
				activity.runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText( activity , "Connection Failure! We are unable to connect you with \"Wordathon Friends\" server." , Toast.LENGTH_SHORT ).show();
					}
				});
			}
			else
			{
				activity.runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText( activity , p_message , Toast.LENGTH_SHORT ).show();
					}
				});
			}
			
			cancelTimer();
			
			activity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					ContinuousGameEngineController gameEngineController = ( ContinuousGameEngineController )GameEngineControllerHandler.getGameEngineController( "wordathon" );
					gameEngineController.exitingGamePlay();
					
					// This runs already on the UI thread, so Activity.runOnUiThread executes the
					// inner block immediately, after exitingGamePlay.
					activity.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
							
							if( screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_GLOBAL_LEADERBOARD )
							{
								screenSwitchHandler.setCurrentScreenID( MyConstants.SCREEN_HOME , activity , null );
								screenSwitchHandler.getCurrentScreen().onCurrentScreen();
							}
						}
					});
				}
			});
		}
	};

	private void setTimerTask()
	{
		// Cancelling first means a restart from onResume never leaves two timers ticking.
		cancelTimer();
		
		timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{			
			@Override
			public void run()
			{
				if( continuousGameObject != null )
				{
					long millisecondsLeft = continuousGameObject.getWaitingOnGlobalScoreScreenFinishOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();
					
					// Once the wait is reached, the timer stops and the text keeps its last value;
					// the screen change itself comes from the engine callback.
					if( millisecondsLeft <= 0 )
					{
						cancelTimer();
					}
					else
					{
						// Integer division drops the remainder, so 65 400 ms gives 65 seconds.
						int secondsLeft = ( int )( millisecondsLeft ) / 1000;
						setTimeInTextView( secondsLeft );
					}
				}
			}
		};
		
		// The first tick comes after one second, then one every second.
		timer.schedule( timerTask , 1000 , 1000 );
	}
	
	/**
	 * Synchronized because the timer thread (when the wait ends) and the UI and engine callbacks
	 * can all call this.
	 */
	private synchronized void cancelTimer()
	{
		if( timer != null )
		{
			timer.cancel();
			timer=null;
		}
	}
	
	/**
	 * Formats the time as m:ss; for example, 65 seconds gives "1:05" and 600 gives "10:00". The
	 * update is skipped once another screen is current, since a queued post can run after a
	 * switch.
	 */
	private void setTimeInTextView( final int secondsLeft )
	{
		activity.runOnUiThread( new Runnable()
		{					
			@Override
			public void run()
			{
				ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
				if( screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_GLOBAL_LEADERBOARD )
				{
					int min=secondsLeft/60;
					int sec=secondsLeft%60;
					String time;
					if(sec<10)
						time=min+":0"+sec;
					else
						time=min+":"+sec;
					
					TextView timer_tv=(TextView)activity.findViewById(R.id.timer_globalleaderboard);
					timer_tv.setText(time);
				}
			}
		});
	} 
}
