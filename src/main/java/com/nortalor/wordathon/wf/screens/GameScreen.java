/*
 * Runs one timed word-search round on a 4x4 letter grid whose content, end time and score
 * submission come from the continuous game engine controller registered as "wordathon". When the
 * screen is shown, the engine payload is turned into a game; touches on a transparent custom view
 * are mapped to cells, chained into a path of adjacent cells, and checked against the puzzle's
 * unfound words by prefix, which colours the tiles red, blue or green. A Handler ticks once a
 * second against a local deadline, but the round ends either when the engine's screen-switch
 * listener reports the move to the leaderboard wait, which shows a time-up overlay and submits the
 * score, or when every word is found. Both endings score the found words, update the stored user
 * stats and pass the game to the game-over screen, while engine errors, a confirmed back press and
 * a restored instance return to the home screen.
 */
package com.nortalor.wordathon.wf.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalor.wordathon.wf.FullGameActivity;
import com.nortalor.wordathon.wf.HelveticaFontTextView;
import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.game.Cell;
import com.nortalor.wordathon.wf.game.Column;
import com.nortalor.wordathon.wf.game.CurrentGame;
import com.nortalor.wordathon.wf.game.Game;
import com.nortalor.wordathon.wf.game.Row;
import com.nortalor.wordathon.wf.game.WordInPuzzle;
import com.nortalor.wordathon.wf.utility.CommonUtil;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.Storage;
import com.nortalor.wordathon.wf.utility.StorageHandler;
import com.nortalor.wordathon.wf.utility.TrackerUtil;

import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.continuous.AvailableGameStatusListener;
import in.bsw.client.game.engine.model.continuous.ContinuousGameEngineController;
import in.bsw.client.game.engine.model.continuous.ContinuousGameObject;
import in.bsw.client.game.engine.model.continuous.ScreenSwitchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class GameScreen implements Screen{
	/**
	 * Grid size shared by the row, column and cell arrays below; those arrays are sized when the
	 * instance is created, so ROWS and COLS must be set before that.
	 */
	static int  ROWS = 4 ;
	static int COLS = 4 ;
	
	
	private Activity activity = null ;
	
	/**
	 * Letters of the cells selected so far, in selection order; a cell may hold more than one
	 * letter, so the length can exceed the cell count.
	 */
	private	String current_word = "";
	
	private boolean position_recorded = false ;
	private int text_view_width = 0  ;
	private int text_view_height = 0  ;
	
	private LinearLayout grid = null ;
	
	//cells hit in the current selection
	private Vector<Cell> list_of_current_hit_cells = new Vector<Cell>();
	//all words which possibly are current words
	private Vector<Integer> possible_word_matches = new Vector<Integer>();
	
	private MyView myView = null ;
	
	
	private CurrentGame game  = null ;
		
	private int gameIndex = 0 ;

	/**
	 * Deadline on the local clock (System.currentTimeMillis), derived from the seconds the
	 * engine's synced clock leaves; the countdown tick measures against it.
	 */
	private long gameOverOn_InMilliSeconds  = 0 ;
	

	
	private Resources resources = null ;
	
	/**
	 * Screen bounds of each grid row and column, filled by getPositions and used for hit testing.
	 */
	private Row[] rows = new Row[ROWS] ;
	private Column[] cols = new Column[COLS] ;
	/**
	 * Cells in row-major order: index = col + COLS*row, matching the order of
	 * MyConstants.tile_ids.
	 */
	private Cell[] cells = new Cell[ROWS*COLS] ;
	
	/**
	 * Stays null until the game screen is shown, and startTimer and stopTimer do nothing while it
	 * is null.
	 */
	private Handler timeHandler = null ;

	private Random random = null ;
	
	private Animation anim = null ;
	
	/**
	 * Media Player for sound effects
	 */
	private MediaPlayer mp = null ;
	
	/**
	 * Raw engine payload for this round; every read casts it to ArrayList to build a
	 * ContinuousGameObject.
	 */
	private Object continuousGameData = null ;
	
	/**
	 * Without data no screen-switch listener is registered here, so a time-up switch from the
	 * engine only reaches this screen after onResume registers it.
	 */
	public GameScreen(Activity activity, Object data)
	{
		this.activity = activity ;
		resources = activity.getResources();
		
		random = new Random(System.currentTimeMillis());
		init_animation();
		
		if(data!=null)
		{
			continuousGameData = data ;
			ContinuousGameEngineController gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
					.getGameEngineController("wordathon");
			gameEngineController.setScreenSwitchListener(screenSwitchListener);
			gameEngineController.registerForScreenSwitch(activity,ScreenSwitchListener.GAME_PLAY_SCREEN);
		}
	}
	
	/**
	 * Receives engine callbacks, which may arrive off the UI thread, so every view change below is
	 * posted with runOnUiThread.
	 */
	private ScreenSwitchListener screenSwitchListener = new ScreenSwitchListener() {

		@Override
		public void moveToNextScreen(Object data, int presentScreenType,
				int nextScreenType) {
			
			// Only the switch from play to the leaderboard wait is handled; it marks the end of
			// the round's time.
			if(presentScreenType == ScreenSwitchListener.GAME_PLAY_SCREEN && nextScreenType == ScreenSwitchListener.LEADER_BOARD_REQUEST_WAITING)
			{

				final String imeiid = CommonUtil.getDeviceID(activity);
				final String countryCode = CommonUtil.getCountryCode(activity);
				
				// The game may not exist yet if the switch arrives before show_GameScreen built
				// it, so it is built from the payload here.
				if(game == null)
					game = createCurrentGameObject();
				
				// The payload could not be parsed, so the round is abandoned through the same path
				// as a confirmed exit.
				if(game == null)
				{
					TrackerUtil.trackEventHit("error","creating_game_object", "creating game object from JSON in GameScreen");
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run()
						{
							onClickYes.onClick(null, 0);
						}
					});
				}
				else
				{
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							stopTimer() ;
							
							ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
							int currentGameScreenID = screenSwitchHandler.getCurrentScreenID() ;
							
							// Scoring runs only while the game screen is still current, so a
							// switch that arrives after leaving the screen submits nothing.
							if(currentGameScreenID == MyConstants.SCREEN_GAME)
							{
								play_sound(R.raw.lost1);
								// Scored and saved on the UI thread, which also reads the words.
								int score= gameOverCalculateScore();
								
								// The time-up overlay is inflated into the parent frame on demand;
								// isGameVisible looks for it and blocks touches while it is
								// visible.
								FrameLayout applicationParentFrameLayout=(FrameLayout)activity.findViewById(R.id.application_parent_framelayout );
								LayoutInflater.from(activity).inflate(R.layout.time_up_layout, applicationParentFrameLayout);
								
								LinearLayout timeUpLayout =(LinearLayout) applicationParentFrameLayout.findViewById(R.id.timeup_screen);
								timeUpLayout.setVisibility(View.VISIBLE);
								
								ContinuousGameEngineController gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
										.getGameEngineController("wordathon");
								
								HashMap<String, String> attributes = new HashMap<String, String>();
								attributes.put("country", countryCode);
								
								String playerName=StorageHandler.getPlayerName();
								// With no stored player name, the device ID is submitted as the
								// name as well as the ID.
								if(playerName==null||playerName.length()==0)
									playerName=imeiid;
								
								gameEngineController.submitScore(playerName,imeiid, score, attributes);
								// After 500 ms the overlay is removed again and the game-over
								// screen takes over.
								Handler h = new Handler();
								h.postDelayed(new Runnable() {

									@Override
									public void run() {
										final FrameLayout	applicationParentFrameLayout=(FrameLayout)activity.findViewById(R.id.application_parent_framelayout );
										final LinearLayout timeUpLayout =(LinearLayout) applicationParentFrameLayout.findViewById(R.id.timeup_screen);
										applicationParentFrameLayout.removeView(timeUpLayout);
										gameOverMoveToNextScreen() ;
								
								}}, 500);
								TrackerUtil.trackEventHit("info","time_up", "time_up");
							}
						}
					});
				}
			}
		}


		// Shows a message for the error type, always ends the engine's game play, then returns to
		// the home screen; the two connection failures share one text, and any other type shows
		// the engine's own message.
		@Override
		public void errorMessage(final String message, int typeOfError) {
			
			if(typeOfError==AvailableGameStatusListener.ERROR_INTERNET_NOT_AVAILABLE)
			{
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity,"Internet is not available! We are unable to connect you with \"Wordathon Friends\" server.",Toast.LENGTH_SHORT).show();			
					}
				});
			}
			else if(typeOfError==AvailableGameStatusListener.ERROR_IN_CONNECTING_TO_SERVICE)
			{
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity,"Connection Failure! We are unable to connect you with \"Wordathon Friends\" server.",Toast.LENGTH_SHORT).show();			
					}
				});
			}
			else if(typeOfError==AvailableGameStatusListener.ERROR_PROBLEM_ON_SERVICE)
			{
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity,"Connection Failure! We are unable to connect you with \"Wordathon Friends\" server.",Toast.LENGTH_SHORT).show();			
					}
				});
			}
			else
			{
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();			
					}
				});
			}
			
			ContinuousGameEngineController	gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
					.getGameEngineController("wordathon");
			gameEngineController.exitingGamePlay() ;
			
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
					screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_HOME, activity, null);
					screenSwitchHandler.getCurrentScreen().onCurrentScreen();
					
				}
			});
			
		}

	};
	

	/**
	 * View code 1 is the rotate control; other codes are ignored.
	 */
	@Override
	public void onClickAction(int currentView,View v) {
		switch (currentView) {
		case 1:
			rotate(v) ;
			break;
		}
	}
	
	/**
	 * A non-null bundle means the activity was recreated mid-round; the round is not resumed, the
	 * home screen is shown and false is returned.
	 */
	@Override
	public boolean onCreate(Bundle savedInstanceState) {
		boolean flow = true ;
		if(savedInstanceState!=null)
		{
			continuousGameData = savedInstanceState.getSerializable(MyConstants.BUNDLE_LIVE_GAME);
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_HOME, activity, null);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
			flow = false ;
		}
		return flow;
	}
	
	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		
	}
	
	@Override
	public void onCurrentScreen() {
		show_GameScreen() ;
		TrackerUtil.trackScreen("GameScreen");
	}

	@Override
	public void onStart() {
		
	}

	/**
	 * Re-syncs the countdown after a pause: the remaining seconds are recomputed from the engine's
	 * finish time on the synced clock, and a finish time already passed sends the player home
	 * instead.
	 */
	@Override
	public void onResume() {
		ContinuousGameEngineController gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
				.getGameEngineController("wordathon");
		ContinuousGameObject obj = new ContinuousGameObject((ArrayList<Object>) continuousGameData);
		if (obj.getGamePlayFinishOn() > ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced()) 
		{
			gameEngineController.registerForScreenSwitch(activity, ScreenSwitchListener.GAME_PLAY_SCREEN);
			
			// Example: 42,700 ms left on the synced clock gives 42 seconds, and the local deadline
			// becomes now + 42,000 ms.
			game.seconds = (int) ((obj.getGamePlayFinishOn() - ContinuousGameEngineController
					.getCurrentTimeInMilliSecondsSynced()) / 1000);
			gameOverOn_InMilliSeconds = (game.seconds*1000) + System.currentTimeMillis();
			// stopTimer first removes any pending tick, so restarting never leaves two tick chains
			// running.
			stopTimer();
			startTimer();
		}
		else 
		{
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_HOME, activity, null);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		}
	}

	/**
	 * Always asks for confirmation; -1 is returned to the caller in every case.
	 */
	@Override
	public int onBackPressed() {
		showEndGameAlert();
		return -1;
	}

	@Override
	public void onLeaveScreen() {
		activity.findViewById(R.id.game_screen).setVisibility(View.INVISIBLE);
		stopTimer();
	}

	/**
	 * Dismisses an open exit dialog, stops the tick and unregisters from screen switches; onResume
	 * registers again.
	 */
	@Override
	public void onPause() {
		if(dialog!=null)
			dialog.dismiss();
		
		stopTimer();
		
		ContinuousGameEngineController	gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
				.getGameEngineController("wordathon");
		gameEngineController.unRegisterForScreenSwitch(ScreenSwitchListener.GAME_PLAY_SCREEN);
	}

	
	
	@Override
	public void onStop() {
		
	}

	/**
	 * Saves the game index, seconds left and words found; onCreate does not read these keys back
	 * and only restores the payload.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(MyConstants.BUNDLE_GAME_INDEX, gameIndex);
		outState.putInt(MyConstants.BUNDLE_TIME, game.seconds);
		outState.putInt(MyConstants.BUNDLE_WORDS_FOUND, game.words_discovered);
	}

	@Override
	public void onDestroy() {
		
		
	}
	
	/**
	 * Builds the round from the payload's game content map ("letters", "words", "categories",
	 * "specials", "grid_type"); any exception is printed and null is returned, and each caller
	 * treats null as a failed round.
	 */
	private CurrentGame createCurrentGameObject(){

		CurrentGame currentGame = null; 

		ContinuousGameObject obj = new ContinuousGameObject((ArrayList<Object>) continuousGameData);
		try
		{
			String letters_in_grid = (String) obj.getGameContent().get("letters");
			String words = (String) obj.getGameContent().get("words");
			String types = (String) obj.getGameContent().get("categories");
			String special_words = (String) obj.getGameContent().get("specials");
			String gridType = (String) obj.getGameContent().get("grid_type");
		
			Game gameObject = new Game(letters_in_grid, words, types,
					special_words, obj.getGameID(),gridType);

			currentGame = new CurrentGame(gameObject);
			
			// Whole seconds left on the synced clock; the integer division drops the fraction, and
			// a finish time already passed gives zero or a negative value.
			currentGame.seconds = (int) ((obj.getGamePlayFinishOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced()) / 1000);

		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return currentGame;
	}
	
	/**
	 * Rebuilds the whole screen for a new round, and the order matters: cells need the game, the
	 * tile labels need the cells, getPositions needs the row and column views, and the timer needs
	 * the Handler created just before it.
	 */
	private void show_GameScreen() {
		
		game = createCurrentGameObject() ;
		
		if(game!= null){
			// Converts the synced remainder to a local deadline, e.g. 90 seconds left gives now +
			// 90,000 ms.
			gameOverOn_InMilliSeconds = (game.seconds*1000) + System.currentTimeMillis();
			
			activity.findViewById(R.id.game_screen).setVisibility(View.VISIBLE);
			
			((LinearLayout)activity.findViewById(R.id.my_canvas_layout)).removeAllViews();
			
			// A fresh touch view replaces any view left from an earlier round in the canvas
			// layout.
			myView = new MyView(activity);
			myView.setBackgroundColor(Color.TRANSPARENT);
			((LinearLayout)activity.findViewById(R.id.my_canvas_layout)).addView(myView);
			
			grid = (LinearLayout) activity.findViewById(R.id.grid) ;
			
			// Decide what Grid Type Is It Normal/InBetween/StartsWith/EndsWith
			initGridType() ;
			
			init_row_col() ;
			init_cells() ;
			
			init_top_bar();
			
			init_game_grid();
			init_words_found();
			init_word_toast();
			init_possible_word_matches();
			// Captures the row and column bounds once, for hit testing; they are not recomputed
			// later in the round.
			myView.getPositions() ;
			
			timeHandler = new Handler();
			stopTimer();
			startTimer() ;	
			
			
		}
		else{
			// The payload could not be parsed, so the round is abandoned and the player is sent
			// home.
			TrackerUtil.trackEventHit("error","creating_game_object", "On Game Screen : creating game object from JSON");
			onClickYes.onClick(null, 0);
		}
	}
	
	/**
	 * Sets the label for the four known grid types; any other value leaves the label as it was.
	 */
	private void initGridType() {
		TextView tv = (TextView) activity.findViewById(R.id.grid_type_textview);
		if(game.gridType == MyConstants.GRID_NORMAL){
			tv.setText(activity.getResources().getString(R.string.normal_grid_type));
		}else if(game.gridType == MyConstants.GRID_DIGRAM){
			tv.setText(activity.getResources().getString(R.string.in_between_grid_type));
		}else if(game.gridType == MyConstants.GRID_STARTSWITH){
			tv.setText(activity.getResources().getString(R.string.start_grid_type));
		}else if(game.gridType == MyConstants.GRID_ENDSSWITH){
			tv.setText(activity.getResources().getString(R.string.end_grid_type));
		}
		
	}

	/**
	 * Plays a raw sound only when sound is enabled; each call creates a new player, which releases
	 * itself on completion, and creation or start failures are silently ignored.
	 */
	void play_sound(int id)
	{
		if(StorageHandler.getSound())
		{
			try
			{
				mp = MediaPlayer.create(activity, id);
			}
			catch(Exception e)
			{}
			
			if(mp!=null)
			{
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			        @Override
			        public void onCompletion(MediaPlayer mp) {
			        	try
			        	{
			        		mp.release();
			        	}
			        	catch(Exception e){}
			        }
			    });
			}
			
			try
			{
				if (mp != null)
					mp.start();
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Animates the grid and each tile, then rotates the letters a quarter turn once the grid
	 * animation ends.
	 */
	public void rotate(View v)
	{
		LinearLayout ll = (LinearLayout)activity.findViewById(R.id.grid) ;
		Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate);
		final Animation rotate_each = AnimationUtils.loadAnimation(activity, R.anim.rotate_each);
				
		// The per-tile animation starts together with the grid animation, so both run at once.
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				for(int i=0;i<MyConstants.tile_ids.length;i++)
				{
					activity.findViewById(MyConstants.tile_ids[i]).startAnimation(rotate_each);	
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
								
				// The letters are rewritten 30 ms after the animation ends rather than inside the
				// callback.
				final Handler h = new Handler() ;
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						int t_index = 0 ;
						// The new letters go into a separate array first, because writing cells in
						// place would overwrite letters the loop still has to read.
						String grid[] = new String[ROWS*COLS] ;
						
						// Read the cells column by column, bottom row first, to rotate the grid
						for(int i=0;i<COLS;i++)
						{
							// Column i, read from the bottom row up, becomes new row i, which
							// rotates the grid clockwise; e.g. new tile 0 gets old cell 12 (row 3,
							// col 0) and new tile 1 gets old cell 8.
							for(int j=ROWS-1;j>=0;j--)
							{
								int text_id = i + j*COLS ;
								TextView tv = (TextView)activity.findViewById(MyConstants.tile_ids[t_index]) ;
							
								String str = cells[text_id].alphabet ;
								// On starts-with and ends-with grids, a multi-letter tile is shown
								// with a dash on the side where the rest of the word continues.
								if(game.gridType==MyConstants.GRID_STARTSWITH&&str.length()>1)
								{
									tv.setText(str+"-") ;
								}
								else if(game.gridType==MyConstants.GRID_ENDSSWITH&&str.length()>1)
								{
									tv.setText("-"+str) ;
								}
								else
									tv.setText(str) ;
								
								grid[t_index] = str ;
								t_index++ ;	
							}
						}
						
						// Only the letters move; each Cell keeps its row and column index, so
						// adjacency and hit testing still use fixed positions.
						for(int i=0;i<cells.length;i++)
						{
							cells[i].alphabet =  grid[i] ;
						}
					}
				}, 30);	
			}
		};
		// Set the animation listener
		rotate.setAnimationListener(al);
		ll.startAnimation(rotate);
		
	}
	
	void init_animation()
	{
		anim = AnimationUtils.loadAnimation(activity, R.anim.scale_anim);
	}
	
	/**
	 * Transparent view that receives the grid gestures; it maps touch coordinates to cells,
	 * extends or shortens the selected path and colours the tiles after each change.
	 */
	public class MyView extends View {
	
		public MyView(Context c) {
			super(c);
		}
	
		@Override 
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh) ;
		}
		
		/**
		 * Row and column bounds are measured relative to their parent and shifted by the grid's
		 * own top and left, so they share one coordinate space with the touch points.
		 */
		void getPositions()
		{
			int dy = grid.getTop() ;
			int dx = grid.getLeft() ;
			
			for(int i=0;i<rows.length;i++)
			{
				LinearLayout r = rows[i].row;
				int t = r.getTop()+dy ;
				int b = r.getBottom()+dy ;
				
				rows[i].bottom = b ;
				rows[i].top = t ;
			}
			
			for(int i=0;i<cols.length;i++)
			{
				TextView c = (cols[i].col);
				int l  = c.getLeft()+dx ;
				int ri = c.getRight()+dx ;
			
				cols[i].left = l ;
				cols[i].right = ri ;
			}
			// Every tile is taken to be the size of the first column's tile.
			TextView c = (cols[0].col);
			text_view_height = c.getHeight() ;
			text_view_width = c.getWidth() ;
		}	
		
		/**
		 * Returns the row whose band contains y, or -1 when y is in no band.
		 */
		int getRowHit(float y)
		{
			int i = 0 ;
			for(i=0;i<rows.length;i++)
			{
				Row r = rows[i];
				// A band is the row shrunk by an eighth of the tile height on each side, so a
				// touch near the border between two rows hits neither. Example: height 80, row
				// 100..180 accepts 110..170.
				if(y>= (r.top+text_view_height/8) && y<=(r.bottom-text_view_height/8))
					break;
			}
			
			// The loop ends with i equal to ROWS when no row matched.
			if(i>=ROWS)
				i = -1 ;
			
			return i ;
		}
		
		/**
		 * Column counterpart of getRowHit, using an eighth of the tile width as the margin on each
		 * side.
		 */
		int getColHit(float x)
		{
			int i = 0 ;
			for(i=0;i<cols.length;i++)
			{
				Column c = cols[i];
				if(x>= (c.left + text_view_width/8) && x<=(c.right-text_view_width/8))
					break;
			}
			
			if(i>=COLS)
				i = -1 ;
			
			return i ;
		}
		
		
		// Represents the cell being touched currently
		Cell detect_current_cell_hit(float x,float y)
		{
			Cell cell_hit = null ;
			int row_hit = getRowHit(y) ;
			int col_hit = getColHit(x) ;
						
			// Both row and column must be hit; a point in either margin yields no cell. Example:
			// row 2, col 1 gives cell 9.
			if(row_hit!=-1 && col_hit!=-1)
				cell_hit = cells[col_hit + COLS*row_hit] ;
			
			return cell_hit ;
		}
		
		/**
		 * The first cell of a selection is always accepted; any later cell must be one of the
		 * eight neighbours of the last selected cell, and the last cell itself is rejected.
		 */
		boolean is_cell_hit_valid(Cell cell_hit)
		{
			boolean result = false ;
			
			if(list_of_current_hit_cells.size()>0)
			{
				Cell last_cell_hit = list_of_current_hit_cells.elementAt(list_of_current_hit_cells.size()-1);
				
				boolean is_adjacent = isAdjacent(cell_hit, last_cell_hit) ;
				
				if(is_adjacent)
					result = true ;				
			}
			else
				result = true ;
				
			return result ;
		}
		
		boolean isAdjacent(Cell cell1, Cell cell2)
		{
			boolean result = false ;
			
			int rowDiff = cell1.row_index - cell2.row_index ;
			int colDiff = cell1.col_index - cell2.col_index ;
			
			// Example: cells (1,1) and (2,2) are adjacent, (1,1) and (1,3) are not, and a cell is
			// never adjacent to itself.
			if(rowDiff>=-1 && rowDiff<=1 && colDiff>=-1 && colDiff <=1 && !(colDiff==0&&rowDiff==0))
				result = true ;
			
			return result ;
		}		
		
		// Check for Postive / Negative / Select used tiles on Game grid
		
		// Negative
		void no_word_pos()
		{
			set_textviews_to_red();
		}
		
		// Positive
		void word_found()
		{
			set_textviews_to_green() ;
		}
		
		// Select 
		void cell_hit_done(Cell cell_hit)
		{
			// Appends the cell and narrows the candidate list to words that still start with the
			// new letters: none left turns the path red, an exact match turns it green, and
			// otherwise it shows blue.
			current_word = current_word + cell_hit.alphabet ;			
			list_of_current_hit_cells.add(cell_hit) ;
			
			// See if possible words will remain
			
			possible_word_matches = getPossibleMatches(possible_word_matches, current_word) ;
		
			// Candidates are only ever narrowed here; backtrack rebuilds them from scratch when
			// the path gets shorter.
			if(possible_word_matches.size()==0)
			{
				no_word_pos();
			}
			else{
				// check if any of possible words matches
				
				boolean word_made = false ;
				for(int i =0;i< possible_word_matches.size();i++)
				{
					String word = game.wordsInPuzzle[possible_word_matches.elementAt(i)].word ;
					if(word.compareToIgnoreCase(current_word)==0)
					{
						word_made = true ;
						break ;
					}
				}
				
				if(word_made)
				word_found();
				else			
				set_textview_to_blue() ;
			}
		}
		
		// EitherNo Word Or Some( Selecting Extra Cells ) And Backtracking
		void backtrack(Cell cell_hit)
		{
			// Drops the selected cells after the one touched again, newest first, and resets their
			// tiles. Example: path C-A-T-S, touching A again leaves C-A.
			for(int i = list_of_current_hit_cells.size()-1 ; i>=0 ;i--)
			{
				if(list_of_current_hit_cells.elementAt(i)==cell_hit)
					break ;
				else
				{
					set_textviews_to_default(list_of_current_hit_cells.elementAt(i));
					list_of_current_hit_cells.remove(i) ;
				}
			}

			// The word is rebuilt from the remaining cells, since a cell may hold several letters.
			current_word = "" ;
			
			for(int i =0;i<list_of_current_hit_cells.size();i++)
				current_word = current_word + list_of_current_hit_cells.elementAt(i).alphabet ;
			
			// A narrowed candidate list cannot be widened, so it is rebuilt from all unfound words
			// and filtered by the shorter prefix.
			init_possible_word_matches() ;
						
			possible_word_matches = getPossibleMatches(possible_word_matches, current_word) ;
			
			if(possible_word_matches.size()==0)
				no_word_pos();
			else{

				boolean word_made = false ;
				for(int i =0;i< possible_word_matches.size();i++)
				{
					String word = game.wordsInPuzzle[possible_word_matches.elementAt(i)].word ;
					if(word.compareToIgnoreCase(current_word)==0)
					{
						word_made = true ;
						break ;
					}
				}
				
				if(word_made)
				word_found();
				else			
				set_textview_to_blue() ;
			}
		}
					
		/**
		 * Handles both down and move: a new neighbour extends the path, an earlier selected cell
		 * backtracks to it, and a touch in no cell or on a non-neighbour is ignored.
		 */
		private void touch_start_move(float x, float y) {
			Cell cell_hit = detect_current_cell_hit(x,y);
			if(cell_hit!=null)
			{
				boolean cell_valid = is_cell_hit_valid(cell_hit);
			
				if(cell_valid == true)
				{
					// A selected cell adjacent to the last cell means the finger went back along
					// the path.
					if(!list_of_current_hit_cells.contains(cell_hit)) {
						cell_hit_done(cell_hit);
					} else {
						backtrack(cell_hit);
					}
					updateToast();
				}
			}
		}
		
		/**
		 * On release, a word on the board that was not found before is revealed, scored and
		 * announced; anything else, including a repeat, flashes red and vibrates. In both cases
		 * the selection clears 100 ms later, so the colour stays visible briefly.
		 */
		private void touch_up() {			
			// Words are compared in lower case using the English locale.
			int index = game.is_word_present_on_board(current_word.toLowerCase(Locale.ENGLISH));
			if(index >= 0 && !game.wordsInPuzzle[index].isFound){
				
				game.wordsInPuzzle[index].isFound=true;
				
				show_word(index) ;
				
				showToast(game.wordsInPuzzle[index].word,game.wordsInPuzzle[index].score);
				
				play_sound(R.raw.found);
				
				final Handler h = new Handler();
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						set_textviews_to_default() ;
						resetAll() ;
					}
				}, 100) ;
				
			}else{
				// Clears the letters being built, since no word was accepted.
				init_word_toast();
				set_textviews_to_red() ;
				
				FullGameActivity.vibrate(activity);
				final Handler h = new Handler();
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						set_textviews_to_default() ;
						resetAll() ;
					}
				}, 100) ;
			}
			
			// Candidates are rebuilt straight away so a just-found word is no longer among them,
			// before the delayed reset clears the selection.
			init_possible_word_matches() ;
			allwords_found();
			
		}
		
		private void resetAll()
		{
			current_word = "" ;
			list_of_current_hit_cells.clear() ;
		}
		
		/**
		 * Touches count only while the game is shown without the time-up or all-found overlay.
		 * True is always returned so the view keeps getting the move and up events of the gesture.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			if(isGameVisible()==true)
			{
				float x = event.getX();
				float y = event.getY();
	
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touch_start_move(x, y);
					invalidate();
					break;
	
				case MotionEvent.ACTION_UP:
					touch_up();
					invalidate();
					break;
					
				case MotionEvent.ACTION_MOVE:
					touch_start_move(x, y);
					invalidate();
					break;
					
				}
			}
			
			return true;
		}
	}

	// Shows the letters selected so far
	void updateToast()
	{
		// The score label from an earlier find is hidden and its animation cleared before the
		// letters are shown.
		final TextView tv1 = (TextView) activity.findViewById(R.id.word_discovered_score) ;
	
		tv1.setVisibility(View.INVISIBLE) ;
		tv1.clearAnimation() ;
		tv1.setText("") ;
		
		final TextView tv = (TextView) activity.findViewById(R.id.word_discovered) ;
		tv.clearAnimation();
		tv.setBackgroundResource(R.drawable.toast_bg);
		tv.setText("") ;
		tv.setVisibility(View.VISIBLE) ;
		
		String text = "";
		
		// Shows the selected letters in upper case on the plain toast background.
		for(int i=0;i<list_of_current_hit_cells.size();i++)
			text = text + list_of_current_hit_cells.elementAt(i).alphabet.toUpperCase(Locale.ENGLISH) ;
		
		tv.setText(text) ;
	}
	
	/**
	 * Shows the found word on the green toast with its score next to it, and hides both again when
	 * the shared scale animation ends.
	 */
	void showToast(String word,int score)
	{
		anim.reset();
		
		final TextView tv = (TextView) activity.findViewById(R.id.word_discovered) ;
		final TextView tv1 = (TextView) activity.findViewById(R.id.word_discovered_score) ;
		tv1.setText(score+"");
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv1.getLayoutParams();
		// Places the score label half over the right edge of the word label. Example: word label
		// 200 px wide, score 40 px wide gives a left margin of 180.
		int marginL = tv.getWidth()-tv1.getWidth()/2;
		lp.setMargins(marginL, 0, 0, 0);
		tv1.setLayoutParams(lp);
		tv1.setVisibility(View.VISIBLE) ;
		
		tv.setBackgroundResource(R.drawable.toast_green_bg);
		
		tv.startAnimation(anim);
		tv1.startAnimation(anim);
		
		// The listener is set after the animations start; it also restores the plain toast
		// background when the animation ends.
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				tv.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				tv.setVisibility(View.INVISIBLE);
				tv1.setVisibility(View.INVISIBLE);
				tv.setBackgroundResource(R.drawable.toast_bg);
			}
		});
	}
	
	void set_textView_to_blue(Cell cell)
	{
		int row = cell.row_index ;
		int col = cell.col_index ;
		
		// Tile ids are in row-major order, so row 2, col 3 uses tile_ids[11].
		int id = MyConstants.tile_ids[COLS*row+col] ;
		TextView tv = (TextView) activity.findViewById(id);
		tv.setBackgroundResource(R.drawable.blue_tile) ;
	}
	
	/**
	 * Colours every selected tile blue with white text, meaning the path is still a prefix of some
	 * unfound word.
	 */
	void set_textview_to_blue()
	{
		for(int i = 0;i<list_of_current_hit_cells.size();i++)
		{
			Cell cell = list_of_current_hit_cells.elementAt(i) ;
			int row = cell.row_index ;
			int col = cell.col_index ;
			
			int id = MyConstants.tile_ids[COLS*row+col] ;
			TextView tv = (TextView) activity.findViewById(id);
			tv.setBackgroundResource(R.drawable.blue_tile) ;
			tv.setTextColor(resources.getColor(R.color.white));
		}
	}

	/**
	 * Colours every selected tile red, for a path that matches no unfound word or a release that
	 * found nothing.
	 */
	void set_textviews_to_red()
	{
		for(int i = 0;i<list_of_current_hit_cells.size();i++)
		{
			Cell cell = list_of_current_hit_cells.elementAt(i) ;
			int row = cell.row_index ;
			int col = cell.col_index ;
			
			int id = MyConstants.tile_ids[COLS*row+col] ;
			TextView tv = (TextView) activity.findViewById(id);
			tv.setBackgroundResource(R.drawable.red_tile) ;
			tv.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Colours every selected tile green, for a path that spells an unfound word exactly.
	 */
	void set_textviews_to_green()
	{
		for(int i = 0;i<list_of_current_hit_cells.size();i++)
		{
			Cell cell = list_of_current_hit_cells.elementAt(i) ;
			int row = cell.row_index ;
			int col = cell.col_index ;
			
			int id = MyConstants.tile_ids[COLS*row+col] ;
			TextView tv = (TextView) activity.findViewById(id);
			tv.setBackgroundResource(R.drawable.green_tile) ;
			tv.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Restores the plain tile look for every selected tile, before the selection is cleared.
	 */
	void set_textviews_to_default()
	{
		for(int i = 0;i<list_of_current_hit_cells.size();i++)
		{
			Cell cell = list_of_current_hit_cells.elementAt(i) ;
			int row = cell.row_index ;
			int col = cell.col_index ;
			
			int id = MyConstants.tile_ids[COLS*row+col] ;
			TextView tv = (TextView) activity.findViewById(id);
			tv.setBackgroundResource(R.drawable.white_tile) ;
			tv.setTextColor(resources.getColor(R.color.alpha_grey_color));
		}
	}
	
	void set_textviews_to_default(Cell cell)
	{
		int row = cell.row_index ;
		int col = cell.col_index ;
		
		int id = MyConstants.tile_ids[COLS*row+col] ;
		TextView tv = (TextView) activity.findViewById(id);
		tv.setBackgroundResource(R.drawable.white_tile) ;
		tv.setTextColor(resources.getColor(R.color.alpha_grey_color));
	}
	
	/**
	 * Schedules the next tick one second ahead; each tick schedules the next one while time
	 * remains.
	 */
	void startTimer()
	{
		if(timeHandler!=null)
			timeHandler.postDelayed(reduceTime, 1000) ;
	}
	
	/**
	 * Removes any pending tick and restores the timer's white text. It also resets the scale
	 * animation, which is shared with the word toast.
	 */
	void stopTimer()
	{
		if(timeHandler!=null)
		{
			timeHandler.removeCallbacks(reduceTime) ;

			activity.findViewById(R.id.timer).clearAnimation();
			((TextView)activity.findViewById(R.id.timer)).setTextColor(resources.getColor(R.color.white));
			anim.reset();
		}
	}
	
	/**
	 * One countdown tick: while the game screen is current, it shows the seconds left before the
	 * local deadline and schedules the next tick. It never ends the round; when time runs out or
	 * another screen is current it simply stops rescheduling.
	 */
	Runnable reduceTime = new Runnable() {
		@Override
		public void run() {
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			int currentGameScreenID = screenSwitchHandler.getCurrentScreenID();
			
				if (currentGameScreenID == MyConstants.SCREEN_GAME) {
			
					long now = System.currentTimeMillis();
					// Integer division truncates toward zero, so up to 999 ms past the deadline
					// still gives 0 and one more 0:00 tick runs.
					long time_left = (gameOverOn_InMilliSeconds - now) / 1000;
		
					if (time_left >= 0) {
						game.seconds = (int) time_left;
			            
						// The timer turns red for the last 30 seconds; stopTimer turns it white
						// again.
						if(time_left<=30)
						{
							((TextView)activity.findViewById(R.id.timer)).setTextColor(resources.getColor(R.color.red));
						}
						
						setTimeInTextView();
						startTimer();
					}
				}
		}
	};
	
	/**
	 * Rows are the row layouts; columns are the first COLS tiles, the top row's, whose left and
	 * right edges stand for that column in every row.
	 */
	void init_row_col()
	{
		for(int i=0;i<ROWS;i++)
		{
			LinearLayout r = (LinearLayout) activity.findViewById(MyConstants.gridrow_ids[i]);
			Row row = new Row(r,0,0) ;
			rows[i] = row ;
			
		}
		
		for(int i=0;i<COLS;i++)
		{
			TextView c = (TextView) activity.findViewById(MyConstants.tile_ids[i]);
			Column col = new Column(c,0,0) ;
			cols[i] = col ;
		}
	}

	void init_cells()
	{
		for(int i=0;i<COLS*ROWS;i++)
		{
				int pos = i  ;
				
				// Example: i = 6 gives row 1, col 2.
				int row = pos/COLS ;
				int col = pos%COLS ;
				String alpha = game.game.grid[i] ;
			
				Cell c = new Cell(row, col, alpha) ;
				cells[i] = c ;				
		}
	}
	
	/**
	 * Rebuilds the cells in row-major order from a list of letters, with row and column derived
	 * from each position as in init_cells.
	 */
	void init_cells_after_rotation(String currentGrid[])
	{
		for(int i=0;i<currentGrid.length;i++)
		{
				int pos = i;
				
				int row = pos/COLS ;
				int col = pos%COLS ;
				String alpha = currentGrid[i] ;
			
				Cell c = new Cell(row, col, alpha) ;
				cells[i] = c ;				
		}
	}
	
	/**
	 * Clears and hides both toast labels and sets the bold font on the word label.
	 */
	void init_word_toast()
	{
		TextView tv1 = (TextView) activity.findViewById(R.id.word_discovered_score);
		tv1.setText("");
		tv1.setVisibility(View.INVISIBLE);
		
		TextView tv = (TextView) activity.findViewById(R.id.word_discovered);
		tv.setTypeface(MyApp.tf_helvetica_bold);
		tv.setText("");
		tv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the starting time and the found-word count, e.g. "0 out of 12 words found" with the
	 * text taken from the string resources.
	 */
	void init_top_bar()
	{	
		setTimeInTextView();
		
		TextView timer_tv = (TextView) activity.findViewById(R.id.timer);
		timer_tv.setTypeface(MyApp.tf_helvetica_bold);
	    
		TextView no_of_words = (TextView) activity.findViewById(R.id.no_of_words_found);
		no_of_words.setText(game.words_discovered+" "+resources.getString(R.string.out_of)+" "+game.wordsInPuzzle.length+" "+resources.getString(R.string.words_found));
		no_of_words.setTypeface(MyApp.tf_helvetica_bold);
		
	}
	
	/**
	 * Resets every tile to its plain look and label; tile_ids and cells are indexed together, so
	 * tile_ids must hold ROWS*COLS ids in row-major order.
	 */
	void init_game_grid()
	{
		for(int i=0;i<MyConstants.tile_ids.length;i++)
		{
			TextView tv = (TextView) activity.findViewById(MyConstants.tile_ids[i]);
			tv.setBackgroundResource(R.drawable.white_tile) ;
			tv.setTextColor(resources.getColor(R.color.alpha_grey_color));
			
			// The label is upper-cased, and multi-letter tiles on starts-with and ends-with grids
			// get a dash as in rotate.
			String bigalpha = cells[i].alphabet.toUpperCase(Locale.ENGLISH) ;
			String smallalpha = game.game.grid[i] ;
			
			if(game.gridType==MyConstants.GRID_STARTSWITH)
			{
				if(bigalpha.length()>1)
					bigalpha = bigalpha +"-" ;
				else
					if(smallalpha.length()>1)
						smallalpha = smallalpha +"-";
			}
			else if(game.gridType==MyConstants.GRID_ENDSSWITH)
			{
				if(bigalpha.length()>1)
					bigalpha = "-"+bigalpha ;
				else
					if(smallalpha.length()>1)
						smallalpha = "-"+ smallalpha;
			}
			
			tv.setTypeface(MyApp.tf_helvetica_bold, Typeface.BOLD) ;
			tv.setText(bigalpha);
		}
	}
	
	/**
	 * Formats the seconds left as minutes and zero-padded seconds: 125 gives 2:05, 70 gives 1:10.
	 */
	void setTimeInTextView()
	{
		int min , sec ;
		min = game.seconds/60 ;
		sec = game.seconds%60 ;
		
		TextView timer_tv = (TextView) activity.findViewById(R.id.timer);
		String time;
		if(sec<10)
			time =min + ":0" + sec ;
		else
			time =min + ":" + sec ;
		
		timer_tv.setText(time);
	}
	
	/**
	 * Candidates are indexes into game.wordsInPuzzle for every word not yet found, so found words
	 * can never match again.
	 */
	void init_possible_word_matches()
	{
		possible_word_matches.clear() ;
		for(int i=0;i<game.wordsInPuzzle.length;i++)
		{
			if(!game.wordsInPuzzle[i].isFound)
				possible_word_matches.add(i) ;
		}
	}
	
	/**
	 * Lists every word in four columns: found words capitalised, unfound ones as one dash per
	 * letter. Example: word 5 goes to column 1 (5 % 4).
	 */
	void init_words_found()
	{
		for(int i=0;i<MyConstants.word_col_ids.length;i++)
		{
			LinearLayout ll = (LinearLayout)activity.findViewById(MyConstants.word_col_ids[i]);
			ll.removeAllViews() ;
		}
		
		for(int i=0;i<game.wordsInPuzzle.length;i++)
		{
			String text = "" ;
			String word = game.wordsInPuzzle[i].word ;
			if(game.wordsInPuzzle[i].isFound)
			{
				text = String.valueOf(word.charAt(0)).toUpperCase(Locale.ENGLISH) + word.substring(1, word.length());
			}
			else
			{		
				for(int j=0;j<word.length();j++)
					text = text + "-" ;
			}
			
			text = text + "  " ;
						
			int word_col = i%4;
			
			LinearLayout ll = (LinearLayout)activity.findViewById(MyConstants.word_col_ids[word_col]);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER ;
			
			
			HelveticaFontTextView tv = new HelveticaFontTextView(activity) ;
			tv.setGravity(Gravity.CENTER) ;
			
			// Each word view's id is its word index, which show_word uses to find it again with
			// findViewById.
			tv.setId(i) ;
			tv.setText(text);
			tv.setLayoutParams(lp);
			tv.setTextSize(resources.getDimension(R.dimen.game_words_text));
			tv.setSingleLine(true);
			ll.addView(tv);
		}
	}
	
	/**
	 * Scrolls the word list so the given word comes into view; the scroll is posted so it runs
	 * after pending layout.
	 */
	private void scrollToBottom(final TextView tv) {
		  final ScrollView mScrollView = (ScrollView) activity.findViewById(R.id.scrollview);

		  mScrollView.post(new Runnable() {           

		      @Override
		      public void run() {
		          mScrollView.scrollBy(0, 0);
		          mScrollView.smoothScrollTo(0,tv.getTop());
		      }
		  });
		 }
	
	/**
	 * Reveals a found word in its list slot by the word's index, then bumps the found count and
	 * refreshes the counter text.
	 */
	void show_word(int index)
	{
		TextView tv = (TextView) activity.findViewById(index);
		
		String word = game.wordsInPuzzle[index].word ;
		word = String.valueOf(word.charAt(0)).toUpperCase(Locale.ENGLISH) + word.substring(1, word.length());
		
		tv.setText(word) ;
		
		scrollToBottom(tv);
		
		game.words_discovered++ ;
		
		TextView no_of_words = (TextView) activity.findViewById(R.id.no_of_words_found);
		no_of_words.setText(game.words_discovered+" "+resources.getString(R.string.out_of)+" "+game.wordsInPuzzle.length+" "+resources.getString(R.string.words_found));
		
	}
	
	/**
	 * Keeps the candidates whose letter at pos equals the given letter, ignoring case; words too
	 * short to have a letter at pos are dropped. It compares a single character, so a multi-letter
	 * string never matches.
	 */
	Vector<Integer> getPossibleMatches(Vector<Integer> source , String alphabet,int pos)
	{
		Vector<Integer> result = new Vector<Integer>() ;
		
			for(int i=0;i<source.size();i++)
			{
				int index = source.elementAt(i) ;
				
				String str = game.wordsInPuzzle[index].word ;	
				if(pos<str.length())
				{
					String charAt = str.charAt(pos)+"" ;
					if(pos<str.length())
					{
						if(alphabet.compareToIgnoreCase(charAt)==0)
						{
							result.add(index) ;
						}
					}
				}
			}
		
			return result ;
	}
	
	/**
	 * Returns a new list of candidates that start with currentword, ignoring case, and leaves the
	 * source as it was. Example: "ca" keeps "cat" and "cart" but drops "ace" and "c".
	 */
	Vector<Integer> getPossibleMatches(Vector<Integer> source , String currentword)
	{
		Vector<Integer> result = new Vector<Integer>() ;
		
			for(int i=0;i<source.size();i++)
			{
				int index = source.elementAt(i) ;
					
				String str = game.wordsInPuzzle[index].word ;	
				if(str.length()>=currentword.length())
				{
					String subStr = "" + str.subSequence(0, currentword.length());
					
					if(subStr.compareToIgnoreCase(currentword)==0)
						result.add(index);
				}
			}
		
			return result ;
	}
	
	/**
	 * Once every word is found, it shows the all-found overlay, plays the win sound and stops the
	 * timer, then scores and moves to game over after 3 seconds.
	 */
	void allwords_found()
	{
		if(game.words_discovered==game.wordsInPuzzle.length){
			activity.findViewById(R.id.allfound_screen).setVisibility(View.VISIBLE);
			play_sound(R.raw.win);
			stopTimer() ;
			// The round is over: its time-up switch must not end it a second time.
			((ContinuousGameEngineController) GameEngineControllerHandler.getGameEngineController("wordathon"))
					.unRegisterForScreenSwitch(ScreenSwitchListener.GAME_PLAY_SCREEN);
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// This path only records stats locally and does not submit the score to the
					// engine.
					gameOverCalculateScore();
					gameOverMoveToNextScreen() ;
					activity.findViewById(R.id.allfound_screen).setVisibility(View.INVISIBLE);
				}
			}, 3000);
			TrackerUtil.trackEventHit("info","all_words_found", "all_words_found");
		}
	}
	
	
	/**
	 * Sums the scores of found words, finds the best one and updates the stored user stats; the
	 * returned sum is what the time-up path submits.
	 */
	private int gameOverCalculateScore() {
		
		// Calculate Stats
		// Best Word ID and best word score
		
		Arrays.sort(game.wordsInPuzzle) ;
		
		// The words are sorted in place first, using WordInPuzzle's own ordering, before this
		// scan.
		String bestword = "" ;
		int bestwordsScore = 0 ;
		
		int userScore = 0 ;
		int totalScore = 0 ;
		
		int common_words = 0 ;
		int obscure_words = 0 ;
		
		// Scanning from the last word, a strictly higher score replaces the best, so on a tie the
		// word nearer the end is kept. Example: found scores 5, 8, 8 give best 8 and a total of
		// 21.
		for(int i = game.wordsInPuzzle.length-1 ; i>=0 ;i--)	
		{
			WordInPuzzle ob = game.wordsInPuzzle[i] ;
		
			if(ob.isFound)
			{
				if(bestwordsScore<ob.score)
				{
					bestword = ob.word ;
					bestwordsScore = ob.score ;			
				}
				
				userScore = userScore + ob.score ;

				if(ob.isCommon)
					common_words++ ;
				else
					obscure_words++ ;
			}
			
			totalScore = totalScore + ob.score ;
		}
		
		// Every found word counts as either common or obscure, so their sum is the number of words
		// found.
		calculate_user_stats(common_words+obscure_words, userScore, bestword, bestwordsScore);
		
		
		return userScore;
	}
	
	/**
	 * Dismisses an open exit dialog, then opens the game-over screen with the game, game index and
	 * engine payload, in that order.
	 */
	private void gameOverMoveToNextScreen()
	{
		if (dialog != null)
			dialog.dismiss();

		final Vector<Object> gameOverData=new Vector<Object>();
		gameOverData.add(game);
		gameOverData.add(gameIndex);
		gameOverData.add(continuousGameData);
		
		ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
		
		screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_GAMEOVER, activity, gameOverData);
		screenSwitchHandler.getCurrentScreen().onCurrentScreen();
	}
	
	/**
	 * Adds this round to the global stats and persists them: games played, words and score are
	 * added up, while best word and highest score change only when strictly beaten.
	 */
	private void calculate_user_stats(int tot_words,int tot_score,String best_word,int bestwords_score)
	{
		// Set Values in All UserStats
		MyApp.userScoreStats.total_games_played++;
		
		MyApp.userScoreStats.total_words_found += tot_words ;
		MyApp.userScoreStats.total_score_made += tot_score ;
		
		if(MyApp.userScoreStats.best_words_score<bestwords_score)
		{	
			MyApp.userScoreStats.best_word_made = best_word ;
			MyApp.userScoreStats.best_words_score = bestwords_score ;
		}
		
		if(MyApp.userScoreStats.highest_score_made<tot_score)
		{
			MyApp.userScoreStats.highest_score_made = tot_score ;		

		}
		
		Storage.setStats() ;
	}
	
	
	
	/**
	 * Leaves the round: unregisters from screen switches, ends the engine's game play, shows home
	 * and asks the activity for an interstitial. Also called directly with a null dialog when the
	 * round cannot be built, and it needs the activity to be a FullGameActivity.
	 */
	DialogInterface.OnClickListener onClickYes = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			
			TrackerUtil.trackEventHit("info","exit_game_play", "from_game");
			
			// Clears the dialog reference so later dismiss calls skip it.
			GameScreen.this.dialog = null;
			
			ContinuousGameEngineController gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
					.getGameEngineController("wordathon");
			gameEngineController.unRegisterForScreenSwitch(ScreenSwitchListener.GAME_PLAY_SCREEN);
			gameEngineController.exitingGamePlay();
			
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_HOME, activity, null);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
			
			((FullGameActivity) activity).displayInterstial() ;
		}
	};
	
	DialogInterface.OnClickListener onClickNo = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			GameScreen.this.dialog = null ;
		}
	};
	
	/**
	 * Most recent exit confirmation; onPause and gameOverMoveToNextScreen dismiss it while it is
	 * set.
	 */
	private AlertDialog dialog = null ;
	
	/**
	 * Builds a new confirmation dialog on each call and keeps it in the dialog field; yes leaves
	 * the round and no just closes the dialog.
	 */
	public void showEndGameAlert()
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		dialog = alertBuilder.create() ;
			
		dialog.setMessage(resources.getString(R.string.gameend_confirmation));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.yes), onClickYes);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.no), onClickNo);
		dialog.show();
	}
	
	/**
	 * Writes the row and column bounds and the tile size into the bundle, under one key per array.
	 */
	void savePositions(Bundle outState)
	{
		int[] top = new int[ROWS];
		int[] bottom = new int[ROWS] ;
		
		int[] left = new int[COLS] ;
		int[] right = new int[COLS] ;
		
		for(int i=0;i<rows.length;i++)
		{
			top[i] = rows[i].top ;
			bottom[i] = rows[i].bottom  ;
		}
		
		for(int i=0;i<cols.length;i++)
		{
			left[i] = cols[i].left ;
			right[i] = cols[i].right  ;			
		}
		
		outState.putIntArray(MyConstants.BUNDLE_TOPS, top) ;
		outState.putIntArray(MyConstants.BUNDLE_BOTTOMS, bottom) ;
		
		outState.putIntArray(MyConstants.BUNDLE_LEFTS, left) ;
		outState.putIntArray(MyConstants.BUNDLE_RIGHTS, right) ;
		
		outState.putInt(MyConstants.BUNDLE_TV_WIDTH, text_view_width) ;
		outState.putInt(MyConstants.BUNDLE_TV_HEIGHT, text_view_height) ;
	}
	
	
	/**
	 * Copies bounds back into existing rows and columns; each array needs at least ROWS or COLS
	 * entries, and the tile size is not restored here.
	 */
	void retrievePositions(int[] top,int[] bottom , int[] left, int[] right)
	{
		for(int i=0;i<rows.length;i++)
		{
			rows[i].top = top[i] ;
			rows[i].bottom = bottom[i] ;
		}
		
		for(int i=0;i<cols.length;i++)
		{
			cols[i].left = left[i] ;
			cols[i].right = right[i] ;
		}		
	}
	
	/**
	 * True only while the game screen is visible and neither the time-up nor the all-found overlay
	 * is showing; touches are ignored otherwise.
	 */
	public boolean isGameVisible()
	{
		boolean result = false;
		
		int gameVisible = activity.findViewById(R.id.game_screen).getVisibility();
		
		if(gameVisible == View.VISIBLE){
			int timeUpVisible = View.INVISIBLE;
			LinearLayout llTimeUp = (LinearLayout) activity.findViewById(R.id.timeup_screen);
			// The time-up layout exists only after time ran out and was inflated, so a missing one
			// counts as not visible.
			if(llTimeUp!=null){
				timeUpVisible = llTimeUp.getVisibility();
			}
			
			int allFoundVisible = activity.findViewById(R.id.allfound_screen).getVisibility();
			
			if (timeUpVisible == View.VISIBLE || allFoundVisible == View.VISIBLE) {
				result = false;
			} else {
				result = true;
			}
		}
		
		
		return result ;
	}
}
