/*
 * Runs the home screen of the word game. It inflates the home layout into the activity's parent
 * frame, shows the stored player stats, the sound state and a promotion icon, and keeps a live
 * status line about the shared continuous game. The game engine controller looked up under one
 * fixed key reports game state through the listener set in the constructor. Those callbacks store
 * the game and its status in shared fields and start a one-second timer, whose ticks update the
 * countdown, ask for fresh status when time runs out, or switch to the game screen once the user
 * has pressed play. Registration happens in onCurrentScreen and onResume and is undone, together
 * with the timer, in onPause and onLeaveScreen.
 */
package com.nortalor.wordathon.wf.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalor.wordathon.wf.FullGameActivity;
import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.notification.SetIcon;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.Storage;
import com.nortalor.wordathon.wf.utility.StorageHandler;
import com.nortalor.wordathon.wf.utility.TrackerUtil;

import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.continuous.AvailableGameStatusController;
import in.bsw.client.game.engine.model.continuous.AvailableGameStatusListener;
import in.bsw.client.game.engine.model.continuous.ContinuousGameEngineController;
import in.bsw.client.game.engine.model.continuous.ContinuousGameObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONObject;

public class HomeScreen implements Screen {
	/**
	 * JUMP_IN_STATUS means the stored game is already running, so the countdown runs to its finish
	 * time. WAIT_FOR_STATUS means it has not started yet, so the countdown runs to its start time.
	 * The value 0 means no game is known, and each timer tick then asks for status.
	 */
	private final static int JUMP_IN_STATUS = 1;
	private final static int WAIT_FOR_STATUS = 2;

	/**
	 * Used for views, resources and posting work to the UI thread. onCurrentScreen and onResume
	 * cast it to FullGameActivity, so it must be one.
	 */
	private Activity activity = null;
	/**
	 * Set by the play button and read on the timer's thread. onCurrentScreen and onPause clear it,
	 * so a press does not carry over into a later visit.
	 */
	private boolean userAskedToPlay = false;
	/**
	 * Written by the engine callbacks and read on the timer's own thread; it decides which branch
	 * each tick takes.
	 */
	private int gameObjectStatus = 0;
	private ContinuousGameObject gameObject = null;
	/**
	 * Holds at most one live timer, because startCounting cancels the previous one before creating
	 * a new timer.
	 */
	private Timer liveGameStatusTimer = null;
	/**
	 * Cancelled when the screen is left, so its result never looks for the removed icon.
	 */
	private SetIcon setIcon = null;

	/**
	 * The listener is handed to the controller here, but updates only start once onCurrentScreen
	 * or onResume registers for them. screenData is not used.
	 */
	public HomeScreen(Activity activity, Object screenData) {
		this.activity = activity;
		// The controller stored under this key must be a ContinuousGameEngineController, or this
		// cast throws ClassCastException.
		ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
				.getGameEngineController("wordathon");
		continuousGameEngineController
				.setAvailableGameStatusListener(availableGameStatusListener);
	}

	/**
	 * Available Game Status call back
	 */
	private AvailableGameStatusListener availableGameStatusListener = new AvailableGameStatusListener() {
		// Ignored here; this screen reacts only to the more specific callbacks below.
		@Override
		public void gamesAvailable(boolean gameInProgress,
				boolean gameAvailableToPlay) {
		}

		@Override
		public void fetchGames() {
			// Dropping the known game sends the next timer tick to the status-request branch, so
			// it cannot count down against an old game. The status goes first, because a tick
			// reads the status and then dereferences gameObject.
			gameObjectStatus = 0;
			gameObject = null;
			ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
					.getGameEngineController("wordathon");
			continuousGameEngineController.getUserAction()
					.initialRequestForContinuousGlobalGame();
			// The UI shows the fetching message with the seconds label hidden, because there is no
			// countdown until a game arrives.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
							.getScreenSwitchHandler();
					// A callback can arrive after the screen has been left, when the home views
					// are gone and findViewById would return null. This check prevents that, and
					// the same check guards every UI update in this class.
					if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_HOME) {
						TextView liveInfoTextView = (TextView) activity
								.findViewById(R.id.liveGameInfoTextView);
						TextView liveCountingTextView = (TextView) activity
								.findViewById(R.id.liveCountingTextView);
						liveInfoTextView.setText(activity.getResources()
								.getString(R.string.fetching_games));
						TextView secsTextView = (TextView) activity
								.findViewById(R.id.secsTextView);
						secsTextView.setText(activity.getResources().getString(
								R.string.seconds));
						secsTextView.setVisibility(View.GONE);
						liveInfoTextView.setTextColor(activity.getResources()
								.getColor(R.color.white));
						liveCountingTextView.setTextColor(activity
								.getResources().getColor(R.color.white));
					}
				}
			});
		}

		@Override
		public void currentGameInProgess(
				ContinuousGameObject continuousGameObject) {
			// Only a game that is still running is stored. Any other game makes the controller ask
			// for status again, so a stale game is never shown.
			if (AvailableGameStatusController
					.isGameInProgress(continuousGameObject)) {
				// The game is assigned before the status, for the same reason given in fetchGames.
				gameObject = continuousGameObject;
				gameObjectStatus = JUMP_IN_STATUS;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
								.getScreenSwitchHandler();
						if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_HOME) {
							// Restarts the timer, and its first tick comes one second later. Until
							// then the counter is blank, because of the empty text set just below.
							startCounting();
							TextView liveInfoTextView = (TextView) activity
									.findViewById(R.id.liveGameInfoTextView);
							TextView liveCountingTextView = (TextView) activity
									.findViewById(R.id.liveCountingTextView);
							liveInfoTextView.setText(activity.getResources()
									.getString(R.string.jump_into_game));
							liveCountingTextView.setText("");
							TextView secsTextView = (TextView) activity
									.findViewById(R.id.secsTextView);
							secsTextView.setText(activity.getResources()
									.getString(R.string.seconds));
							secsTextView.setVisibility(View.VISIBLE);
							liveInfoTextView.setTextColor(activity
									.getResources().getColor(R.color.blue));
							liveCountingTextView.setTextColor(activity
									.getResources().getColor(R.color.blue));
							secsTextView.setTextColor(activity.getResources()
									.getColor(R.color.blue));
						}
					}
				});
			} else {
				ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
						.getGameEngineController("wordathon");
				continuousGameEngineController.askForGameStatus();
			}
		}

		@Override
		public void waitForNextGame(ContinuousGameObject continuousGameObject) {
			// An expired game triggers a new status request, and a running game is left to
			// currentGameInProgess. Only a game that has yet to start is stored, with
			// WAIT_FOR_STATUS.
			if (AvailableGameStatusController
					.isGameExpired(continuousGameObject)) {
				ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
						.getGameEngineController("wordathon");
				continuousGameEngineController.askForGameStatus();
				return;
			} else if (AvailableGameStatusController
					.isGameInProgress(continuousGameObject)) {
				return;
			}
			gameObject = continuousGameObject;
			gameObjectStatus = WAIT_FOR_STATUS;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
							.getScreenSwitchHandler();
					if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_HOME) {
						startCounting();
						TextView liveInfoTextView = (TextView) activity
								.findViewById(R.id.liveGameInfoTextView);
						TextView liveCountingTextView = (TextView) activity
								.findViewById(R.id.liveCountingTextView);
						liveInfoTextView.setText(activity.getResources()
								.getString(R.string.wait_game));
						liveCountingTextView.setText("");
						TextView secsTextView = (TextView) activity
								.findViewById(R.id.secsTextView);
						secsTextView.setText(activity.getResources().getString(
								R.string.seconds));
						secsTextView.setVisibility(View.VISIBLE);
						liveInfoTextView.setTextColor(activity.getResources()
								.getColor(R.color.green));
						liveCountingTextView.setTextColor(activity
								.getResources().getColor(R.color.green));
						secsTextView.setTextColor(activity.getResources()
								.getColor(R.color.green));
					}
				}
			});
		}

		@Override
		public void errorMessage(String errorMessage, int errorCode) {
			// The error text is shown on the status line whatever the code is.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
							.getScreenSwitchHandler();
					if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_HOME) {
						TextView liveInfoTextView = (TextView) activity
								.findViewById(R.id.liveGameInfoTextView);
						TextView liveCountingTextView = (TextView) activity
								.findViewById(R.id.liveCountingTextView);
						liveInfoTextView.setText(activity.getResources()
								.getString(R.string.ERROR));
						liveCountingTextView.setText("");
						TextView secsTextView = (TextView) activity
								.findViewById(R.id.secsTextView);
						secsTextView.setText(activity.getResources().getString(
								R.string.seconds));
						secsTextView.setVisibility(View.GONE);
						liveInfoTextView.setTextColor(activity.getResources()
								.getColor(R.color.white));
						liveCountingTextView.setTextColor(activity
								.getResources().getColor(R.color.white));
					}
				}
			});
			// The three known codes replace the engine's message with a fixed text. Any other code
			// keeps the message that was passed in.
			if (errorCode == AvailableGameStatusListener.ERROR_INTERNET_NOT_AVAILABLE) {
				errorMessage = "Internet is not available! We are unable to connect you with \"Wordathon Friends\" server.";
			} else if (errorCode == AvailableGameStatusListener.ERROR_IN_CONNECTING_TO_SERVICE) {
				errorMessage = "Connection Failure! We are unable to connect you with \"Wordathon Friends\" server.";
			} else if (errorCode == AvailableGameStatusListener.ERROR_PROBLEM_ON_SERVICE) {
				errorMessage = "Connection Failure! We are unable to connect you with \"Wordathon Friends\" server.";
			}
			// When the dialog offering the other game was posted, the plain dismiss dialog below
			// is skipped, so the user never gets two dialogs.
			boolean successs = processIfNetworkNotAvailable(errorMessage);
			// if the other game could not be offered, show the message
			if (successs != true) {
				final String dialogMessage = errorMessage;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
								activity);
						alertBuilder.setMessage(dialogMessage);
						alertBuilder.setNegativeButton(activity.getResources()
								.getString(R.string.dismiss),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
									}
								});
						alertBuilder.show();
					}
				});
			}
		}
	};

	/*
	 * Start the count down timer
	 */
	private void startCounting() {
		// Ending the old timer first keeps two timers from updating the same counter and acting
		// twice on one play request.
		endCounting();
		liveGameStatusTimer = new Timer();
		// Runs first after one second and then about every second after that, on the Timer's
		// background thread.
		liveGameStatusTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					if (gameObjectStatus == JUMP_IN_STATUS) {
						// Milliseconds left until the game finishes. A value of 12,500 shows "12".
						// A value of -400 shows "0", because integer division truncates toward
						// zero, yet the tick still counts the game as over, because -400 is not
						// above zero.
						final long timeDiff = gameObject
								.getGamePlayFinishOn()
								- ContinuousGameEngineController
										.getCurrentTimeInMilliSecondsSynced();
						activity.runOnUiThread(new Runnable() {
							public void run() {
								ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
										.getScreenSwitchHandler();
								if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_HOME) {
									TextView liveCountingTextView = (TextView) activity
											.findViewById(R.id.liveCountingTextView);
									liveCountingTextView.setText(String
											.valueOf(timeDiff / 1000));
								}
							}
						});
						// While the game runs, a pending play request joins it at once rather than
						// waiting for the countdown. playGame then ends this timer.
						if (userAskedToPlay) {
							ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
									.getGameEngineController("wordathon");
							continuousGameEngineController.getUserAction()
									.jumpInToCurrentGame();
							playGame(gameObject);
						} else {
							// From the moment the time reaches zero, each tick sends a new status
							// request until a callback changes the status or restarts the timer.
							if (timeDiff > 0) {
								// let the count down move on
							} else {
								// send ask for current game status request here
								ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
										.getGameEngineController("wordathon");
								continuousGameEngineController.getUserAction()
										.askForGameStatus();
							}
						}
					} else if (gameObjectStatus == WAIT_FOR_STATUS) {
						// Milliseconds left until the next game starts, shown in whole seconds in
						// the same way as above.
						final long timeDiff = gameObject.getGamePlayStartOn()
								- ContinuousGameEngineController
										.getCurrentTimeInMilliSecondsSynced();
						activity.runOnUiThread(new Runnable() {
							public void run() {
								ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
										.getScreenSwitchHandler();
								if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_HOME) {
									TextView liveCountingTextView = (TextView) activity
											.findViewById(R.id.liveCountingTextView);
									liveCountingTextView.setText(String
											.valueOf(timeDiff / 1000));
								}
							}
						});
						if (timeDiff > 0) {
							// let the count down move on
						} else {
							// request to server for starting next game
							ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
									.getGameEngineController("wordathon");
							// The engine is told the user is waiting only if play was pressed.
							// playingNextGame then decides whether to switch. If it returns false,
							// this branch runs again on each later tick.
							if (userAskedToPlay) {
								continuousGameEngineController
										.waitingToPlayNextGame();
							}
							boolean playingGame = continuousGameEngineController
									.getUserAction().playingNextGame();
							if (playingGame) {
								playGame(gameObject);
							}
						}
					} else {
						// ask for game status and proceed
						ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
								.getGameEngineController("wordathon");
						// Reached after fetchGames has cleared the status, and also before any
						// callback has set one.
						continuousGameEngineController.getUserAction()
								.askForGameStatus();
					}
				} catch (Exception e) {
					// Any failure on a tick, such as a missing game or view, is tracked and stops
					// the timer, and a toast is posted. Counting only starts again when a callback
					// calls startCounting.
					TrackerUtil.trackEventHit("error", "Home Game Status",
							"Game Engine : Exception In Game Status on Home Screen");
					endCounting();
					if (availableGameStatusListener != null)
						try {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(
											activity,
											"Some problem on game, sorry for inconvenience.",
											Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e2) {
						}
				}
			}
		}, 1000, 1000);
	}

	/*
	 * End the count down timer
	 */
	private void endCounting() {
		// Setting the field to null after cancelling lets this method be called again without
		// harm, for example from startCounting, playGame or onPause.
		if (liveGameStatusTimer != null) {
			liveGameStatusTimer.cancel();
			liveGameStatusTimer = null;
		}
	}

	/*
	 * Switch to the game screen with the data of the given game
	 */
	private void playGame(ContinuousGameObject currentGameObjectRef) {
		// The timer is stopped first, so a later tick cannot call playGame a second time for the
		// same game.
		endCounting();
		JSONObject gameJSON = currentGameObjectRef.getGameContent();
		// The content must be non-null JSON with exactly five keys. Null content or any other key
		// count only shows a toast and leaves the screen in place.
		if (gameJSON != null) {
			// complete game content has five entries
			if (gameJSON.length() == 5) {
				// The game's fields are copied into an ArrayList, which is handed to the game
				// screen as its screen data.
				final Vector<Object> liveGamePlayVector = currentGameObjectRef
						.toVector();
				final ArrayList<Object> liveGameDataArrayList = new ArrayList<Object>(
						liveGamePlayVector);
				final ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
						.getGameEngineController("wordathon");
				// Both controller lookups must return non-null before the screen switches.
				// Otherwise the user gets a toast.
				if (continuousGameEngineController
						.isCurrentGameObjectAvailableController() != null
						&& continuousGameEngineController
								.isCurrentGameObjectInScreenController() != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							TrackerUtil.trackEventHit("info", "Into Play",
									"Into Play");
							ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
									.getScreenSwitchHandler();
							// Once the current screen ID is the game screen, any home UI update
							// still waiting in the queue skips its work because of its screen
							// check.
							screenSwitchHandler
									.setCurrentScreenID(
											MyConstants.SCREEN_GAME, activity,
											liveGameDataArrayList);
							screenSwitchHandler.getCurrentScreen()
									.onCurrentScreen();
						}
					});
				} else if (availableGameStatusListener != null) {
					// notify the user
					showToast("Some problem on game, sorry for inconvenience.");
				}
			} else {
				showToast("Game Content is not available");
			}
		} else {
			showToast("Game Content is not available");
		}
	}

	/**
	 * Every call records the same tracker event, whatever the message is. Any exception from
	 * posting the toast is printed rather than passed on.
	 */
	private void showToast(final String message) {
		TrackerUtil.trackEventHit("error", "Game not available on Home Screen",
				"Game not available on Home Screen");
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT)
							.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Do not get any more game information, end counting and un register for
	 * future game updates
	 */
	private void stopGameEngineActionForThisScreen() {
		// Stops the timer and unregisters, so no callback restarts the countdown after the screen
		// is hidden or left.
		endCounting();
		ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
				.getGameEngineController("wordathon");
		continuousGameEngineController.unRegisterForAvailableGameStatus();
	}

	@Override
	public void onClickAction(int actionID, View view) {
		// Action 1 is play, 2 opens a web page in the browser, 3 opens the help screen, 4 toggles
		// sound and 5 opens the intro name screen.
		if (actionID == 1) {
			TrackerUtil.trackEventHit("info", "Play Clicked", "Play Clicked");
			// The flag is set even when no game is known yet, so the timer acts on it once a game
			// arrives.
			userAskedToPlay = true;
			if (gameObject != null) {
				// Only a game that has yet to start switches the status line to the yellow "next
				// game will" text. A running game is joined by the next timer tick instead.
				if (!(AvailableGameStatusController
						.isGameInProgress(gameObject) || AvailableGameStatusController
						.isGameExpired(gameObject))) {
					// next game will start in
					TextView liveInfoTextView = (TextView) activity
							.findViewById(R.id.liveGameInfoTextView);
					TextView liveCountingTextView = (TextView) activity
							.findViewById(R.id.liveCountingTextView);
					TextView secsTextView = (TextView) activity
							.findViewById(R.id.secsTextView);
					secsTextView.setText(activity.getResources().getString(
							R.string.seconds));
					liveInfoTextView.setText(activity.getResources().getString(
							R.string.next_game_will));
					liveInfoTextView.setTextColor(activity.getResources()
							.getColor(R.color.yellow));
					liveCountingTextView.setTextColor(activity.getResources()
							.getColor(R.color.yellow));
					secsTextView
							.setTextColor(activity.getResources().getColor(
									R.color.yellow));
				}
			} else {
				// With no game known, the play button gets its idle look back and the method
				// returns. The play request stays pending.
				LinearLayout ll = (LinearLayout) activity
						.findViewById(R.id.play_btn);
				int n = ll.getChildCount();
				for (int i = 0; i < n; i++) {
					TextView tv = (TextView) ll.getChildAt(i);
					tv.setBackgroundResource(R.drawable.white);
					tv.setTextColor(activity.getResources().getColor(
							R.color.grey));
				}
				return;
			}
		} else if (actionID == 2) {
			String url = "http://www.facebook.com/pages/Example-Studio/000000000000000";
			Uri uriUrl = Uri.parse(url);
			// Opens the fixed page URL in whatever app handles ACTION_VIEW for it.
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			activity.startActivity(launchBrowser);
		} else if (actionID == 3) {
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
					.getScreenSwitchHandler();
			// Switches to the help screen with no data and then tells the new screen to build its
			// views. Screen 5 below follows the same two steps.
			screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_HELP,
					activity, null);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		} else if (actionID == 4) {
			// The icon is set to show the new state, which is the opposite of the stored flag that
			// was read.
			if (StorageHandler.getSound()) {
				((ImageView) view).setImageResource(R.drawable.sound_off);
				StorageHandler.setSound(false);
			} else {
				((ImageView) view).setImageResource(R.drawable.sound_on);
				StorageHandler.setSound(true);
			}
		} else if (actionID == 5) {
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
					.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID(
					MyConstants.SCREEN_INTRO_NAME, activity, null);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		}
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onCurrentScreen() {
		// The home layout is inflated into the shared parent frame. onLeaveScreen later finds it
		// by the home_screen id and removes it.
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity
				.findViewById(R.id.application_parent_framelayout);
		LayoutInflater.from(activity).inflate(R.layout.home_layout,
				applicationParentFrameLayout);

		FrameLayout currentFrameLayout = (FrameLayout) applicationParentFrameLayout
				.findViewById(R.id.home_screen);
		currentFrameLayout.setVisibility(View.VISIBLE);
		TrackerUtil.trackScreen("HomeScreen");

		// Called before show_userStats, which reads the counters in MyApp.userScoreStats.
		Storage.getStats();
		show_userStats();
		init_sound_icon();

		set_listener();

		ImageView image = (ImageView) activity
				.findViewById(R.id.promotion_icon);
		image.setImageResource(R.drawable.moregames);
		image.setOnClickListener(onIconClick);
		// A promotion from the notification service replaces the icon and its link.
		setIcon = new SetIcon(activity);
		setIcon.execute("");

		TextView playerName = (TextView) activity
				.findViewById(R.id.player_name);
		String playerNameStr = StorageHandler.getPlayerName();
		if (playerNameStr != null && playerNameStr.length() > 0) {
			playerName.setText(playerNameStr);
		}

		// Gives the play button its idle look, which clears any pressed look left by playTouch.
		LinearLayout ll = (LinearLayout) activity.findViewById(R.id.play_btn);
		int n = ll.getChildCount();
		for (int i = 0; i < n; i++) {
			TextView tv = (TextView) ll.getChildAt(i);
			tv.setBackgroundResource(R.drawable.white);
			tv.setTextColor(activity.getResources().getColor(R.color.grey));
		}

		FullGameActivity fullGameActivity = (FullGameActivity) activity;
		// FullGameActivity.init_google_plus is called on every visit to this screen.
		fullGameActivity.init_google_plus();

		// Cleared before registering, so no earlier press joins a game on this visit.
		userAskedToPlay = false;
		ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
				.getGameEngineController("wordathon");
		continuousGameEngineController.registerForAvailableGameStatus(activity);

		// Review Popup
		if (StorageHandler.game_count > 0) {
			StorageHandler.gameCountInCurrentSession++;
		}
		if (StorageHandler.gameCountInCurrentSession == 2
				&& StorageHandler.game_count > 0
				&& StorageHandler.getIsReviewed()) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					showReviewPopUp();
				}
			}, 1000);
		}
	}

	private void showReviewPopUp() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setMessage(activity.getResources().getString(R.string.rating));
		alertBuilder.setPositiveButton(
				activity.getResources().getString(R.string.now),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// "Now" stores false, so the condition in onCurrentScreen fails from then
						// on. The market is then opened through FullGameActivity.
						StorageHandler.setIsReviewed(false);
						FullGameActivity.launchMarket(activity);
					}
				});
		alertBuilder.setNegativeButton(
				activity.getResources().getString(R.string.later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// "Later" keeps the flag true, so the popup can appear again whenever the
						// session counter reaches two.
						StorageHandler.setIsReviewed(true);
						return;
					}
				});
		alertBuilder.show();
	}

	private void init_sound_icon() {
		if (StorageHandler.getSound()) {
			((ImageView) activity.findViewById(R.id.sound_icon))
					.setImageResource(R.drawable.sound_on);
		} else {
			((ImageView) activity.findViewById(R.id.sound_icon))
					.setImageResource(R.drawable.sound_off);
		}
	}

	/**
	 * The stats panel is shown only after at least one game has been played. INVISIBLE hides it
	 * but keeps its space in the layout.
	 */
	private void show_userStats() {
		if (MyApp.userScoreStats.total_games_played > 0) {
			((TextView) activity.findViewById(R.id.tot_words_found))
					.setText("" + MyApp.userScoreStats.total_words_found);
			((TextView) activity.findViewById(R.id.tot_games_played))
					.setText("" + MyApp.userScoreStats.total_games_played);
			((TextView) activity.findViewById(R.id.tot_score_made))
					.setText("" + MyApp.userScoreStats.total_score_made);
			((TextView) activity.findViewById(R.id.best_word))
					.setText(MyApp.userScoreStats.best_word_made + " ("
							+ MyApp.userScoreStats.best_words_score + ")");
			((TextView) activity.findViewById(R.id.highest_score))
					.setText("" + MyApp.userScoreStats.highest_score_made);
			activity.findViewById(R.id.userstats_screen).setVisibility(
					View.VISIBLE);
		} else {
			activity.findViewById(R.id.userstats_screen).setVisibility(
					View.INVISIBLE);
		}
	}

	// opens the publisher's page in the market app
	private View.OnClickListener onIconClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// If no app can handle the market link, the ActivityNotFoundException is caught
				// and nothing happens.
				activity.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:Example Studio")));
			} catch (ActivityNotFoundException anfe) {
			}
		}
	};

	// if the other game is installed, offer to launch it and return true,
	// else return false
	private boolean processIfNetworkNotAvailable(final String message) {
		// getApplicationInfo throws when the other package is not installed, and then the method
		// returns false. Otherwise it posts the dialog and returns true at once, before the user
		// answers it.
		boolean success = false;
		try {
			activity.getPackageManager().getApplicationInfo(
					"com.nortalor.wordament", PackageManager.GET_META_DATA);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							activity);
					// The dialog shows the error message, then a line break, then the offer to
					// play the other game.
					String alertMessage = message
							+ "\n"
							+ activity.getResources().getString(
									R.string.message_to_play_other_game);
					alertBuilder.setMessage(alertMessage);
					alertBuilder.setPositiveButton(activity.getResources()
							.getString(R.string.Play),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// launch the other installed game
									Intent LaunchIntent = activity
											.getPackageManager()
											.getLaunchIntentForPackage(
													"com.nortalor.wordament");
									// Starts the other app's launch activity, then finishes this
									// activity.
									activity.startActivity(LaunchIntent);
									// exit the application as other
									// application is opened for playing
									activity.finish();
								}
							});
					alertBuilder.setNegativeButton(activity.getResources()
							.getString(R.string.dismiss),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					alertBuilder.show();
				}
			});
			success = true;
		} catch (Exception e) {
			return success;
		}
		return success;
	}

	private void set_listener() {
		// A touch listener is used instead of a click listener, so the press and release looks can
		// be drawn by hand.
		activity.findViewById(R.id.play_btn).setOnTouchListener(playTouch);
	}

	private View.OnTouchListener playTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, every child text view gets the green background with white text. Each
			// child must be a TextView, or the cast throws.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				LinearLayout ll = (LinearLayout) v;
				int n = ll.getChildCount();
				for (int i = 0; i < n; i++) {
					TextView tv = (TextView) ll.getChildAt(i);
					tv.setBackgroundResource(R.drawable.green);
					tv.setTextColor(activity.getResources().getColor(
							R.color.white));
				}
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Release on the play button runs the play action. Any other view using this
				// listener just gets the idle look back.
				if (v.getId() == R.id.play_btn) {
					onClickAction(1, v);
				} else {
					LinearLayout ll = (LinearLayout) v;
					int n = ll.getChildCount();
					for (int i = 0; i < n; i++) {
						TextView tv = (TextView) ll.getChildAt(i);
						tv.setBackgroundResource(R.drawable.white);
						tv.setTextColor(activity.getResources().getColor(
								R.color.grey));
					}
				}
				return true;
			}
			// Returning true for every action keeps the rest of the gesture coming to this
			// listener.
			return true;
		}
	};

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		// Registers again, because onPause unregistered. The countdown only restarts when a new
		// callback calls startCounting.
		ContinuousGameEngineController continuousGameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler
				.getGameEngineController("wordathon");
		continuousGameEngineController.registerForAvailableGameStatus(activity);
		FullGameActivity fullGameActivity = (FullGameActivity) activity;
		// Calls FullGameActivity.resumePlusButton each time this screen resumes.
		fullGameActivity.resumePlusButton();
	}
	
	@Override
	public int onBackPressed() {
		// Back on the home screen opens the exit screen.
		return MyConstants.SCREEN_EXIT;
	}

	@Override
	public void onLeaveScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity
				.findViewById(R.id.application_parent_framelayout);
		FrameLayout currentFrameLayout = (FrameLayout) applicationParentFrameLayout
				.findViewById(R.id.home_screen);
		// The home views are removed first, then the icon task is cancelled, and finally the timer
		// is stopped and the listener unregistered.
		applicationParentFrameLayout.removeView(currentFrameLayout);
		setIcon.cancel(true);
		stopGameEngineActionForThisScreen();
	}

	@Override
	public void onPause() {
		// A paused screen keeps no timer or registration, and a pending play request is dropped,
		// so resuming never joins a game by itself.
		stopGameEngineActionForThisScreen();
		if (userAskedToPlay) {
			userAskedToPlay = false;
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
	}
}
