/*
 * Shows the end-of-game summary: it fills a small letter grid, lists every puzzle word under
 * Common and Obscure subheads with its score, repeats the words the player found with their counts
 * and totals, and counts down to the next step. The constructor takes a Vector whose element 0 is
 * the CurrentGame and element 2 the continuous-game content, hooks its listener into the
 * "wordathon" engine controller, inflates the layout and builds the lists. The engine then drives
 * the screen through that listener, from waiting for the leaderboard to the local score step and
 * on to the global leaderboard screen or home. onPause and onLeaveScreen undo the registration and
 * timer, and onResume redoes them according to which deadline in the game data still lies ahead.
 * Callbacks post their UI work to the UI thread and re-check that this screen is still current
 * before switching.
 */
package com.nortalor.wordathon.wf.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalor.wordathon.wf.DictionaryActivity;
import com.nortalor.wordathon.wf.FullGameActivity;
import com.nortalor.wordathon.wf.HelveticaFontTextView;
import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.game.CurrentGame;
import com.nortalor.wordathon.wf.game.WordInPuzzle;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.StorageHandler;
import com.nortalor.wordathon.wf.utility.TrackerUtil;

import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.continuous.AvailableGameStatusListener;
import in.bsw.client.game.engine.model.continuous.ContinuousGameEngineController;
import in.bsw.client.game.engine.model.continuous.ContinuousGameObject;
import in.bsw.client.game.engine.model.continuous.ScreenSwitchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;

/**
 * Implements the Screen lifecycle; the fields are set in the constructor and then read by the
 * listener, the timer thread and the lifecycle methods.
 */
public class GameOverScreen implements Screen {
	private Activity activity = null;
	/**
	 * Element 0 of the constructor data; supplies the grid letters, the word list and the stored
	 * common and obscure totals.
	 */
	private CurrentGame game = null;
	/**
	 * At most one countdown timer exists: setTimerTask replaces it and cancelTimer sets it back to
	 * null.
	 */
	private Timer timer = null;
	/**
	 * Built from element 2 of the constructor data; its two deadlines decide what onResume and
	 * onPause register and what the countdown measures. It stays null when the constructor data is
	 * null.
	 */
	private ContinuousGameObject continuousGameData = null;

	/**
	 * Engine callbacks; each branch posts UI work with runOnUiThread and switches screens only if
	 * the game over screen is still current, since the user may have left it meanwhile.
	 */
	private ScreenSwitchListener screenSwitchListener = new ScreenSwitchListener() {
		@Override
		public void moveToNextScreen(Object data, int presentScreenType, int nextScreenType) {
			// It registers for type 4 on the UI thread, only if this screen is still current, and
			// then requests the leaderboard.
			if (presentScreenType == ScreenSwitchListener.LEADER_BOARD_REQUEST_WAITING && nextScreenType == ScreenSwitchListener.LOCAL_SCORE_SCREEN) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
						ContinuousGameEngineController gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler.getGameEngineController("wordathon");
						if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_GAMEOVER) {
							gameEngineController.registerForScreenSwitch(activity, nextScreenType);
						}
						// Only after the registration, which times type 4 by the game just played:
						// the reply moves the engine on to the next game.
						gameEngineController.requestForLeaderBoard();
					}
				});
			} else if (presentScreenType == ScreenSwitchListener.LOCAL_SCORE_SCREEN && nextScreenType == ScreenSwitchListener.GLOBAL_SCORE_SCREEN) {
				// The countdown is stopped first because the screen is about to be replaced by the
				// leaderboard or home.
				cancelTimer();
				// The payload is a Vector with the game object at index 0 and the leaderboard JSON
				// array at index 1.
				Vector<Object> content = (Vector<Object>) data;
				ContinuousGameObject object = (ContinuousGameObject) content.elementAt(0);
				final JSONArray leaderBoard = (JSONArray) content.elementAt(1);

				if (leaderBoard != null) {
					// The global leaderboard screen gets a two-element Vector: this screen's game
					// data as a new list, then the leaderboard array.
					final Vector<Object> globalLeaderScreenData = new Vector<Object>();
					globalLeaderScreenData.add(new ArrayList<Object>(continuousGameData.toVector()));
					globalLeaderScreenData.add(leaderBoard);

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
							if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_GAMEOVER) {
								screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_GLOBAL_LEADERBOARD, activity, globalLeaderScreenData);
								screenSwitchHandler.getCurrentScreen().onCurrentScreen();
							}
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// With no leaderboard in the reply, an error event is tracked and the
							// app falls back to the home screen.
							TrackerUtil.trackEventHit("error", "Game Over: leader board not available", "Game Over: leader board not available");
							ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
							if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_GAMEOVER) {
								screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_HOME, activity, null);
								screenSwitchHandler.getCurrentScreen().onCurrentScreen();
							}
						}
					});
				}
			}

		}

		@Override
		public void errorMessage(String message, int typeOfError) {
			// The toast text is chosen by error type; service and connection errors share one
			// text, and any other type shows the engine's own message.
			if (typeOfError == AvailableGameStatusListener.ERROR_INTERNET_NOT_AVAILABLE) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, "Internet is not available! We are unable to connect you with \"Wordathon Friends\" server.", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (typeOfError == AvailableGameStatusListener.ERROR_IN_CONNECTING_TO_SERVICE) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, "Connection Failure! We are unable to connect you with \"Wordathon Friends\" server.", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (typeOfError == AvailableGameStatusListener.ERROR_PROBLEM_ON_SERVICE) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, "Connection Failure! We are unable to connect you with \"Wordathon Friends\" server.", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
			// After any error, the countdown stops, the engine leaves game play, and the app goes
			// home if this screen is still current.
			cancelTimer();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ContinuousGameEngineController gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler.getGameEngineController("wordathon");
					gameEngineController.exitingGamePlay();

					ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
					if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_GAMEOVER) {
						screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_HOME, activity, null);
						screenSwitchHandler.getCurrentScreen().onCurrentScreen();
					}
				}
			});
		}
	};

	/**
	 * With null data, every field except activity stays null and no view is built. Otherwise the
	 * order matters: the listener is set before registering so callbacks reach it, and the layout
	 * is inflated before init_small_grid and gameOver look up its views.
	 */
	public GameOverScreen(Activity activity, Object data) {
		this.activity = activity;
		Vector<Object> gameOverData = (Vector<Object>) data;
		if (gameOverData != null) {
			this.game = (CurrentGame) gameOverData.elementAt(0);
			ArrayList<Object> gameContent = (ArrayList<Object>) gameOverData.elementAt(2);

			continuousGameData = new ContinuousGameObject(gameContent);

			ContinuousGameEngineController gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler.getGameEngineController("wordathon");
			gameEngineController.setScreenSwitchListener(screenSwitchListener);
			gameEngineController.registerForScreenSwitch(this.activity, ScreenSwitchListener.LEADER_BOARD_REQUEST_WAITING);

			FrameLayout applicationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
			LayoutInflater.from(activity).inflate(R.layout.game_over_layout, applicationParentFrameLayout);
			LinearLayout screenLayout = (LinearLayout) applicationParentFrameLayout.findViewById(R.id.game_over_screen);
			screenLayout.setVisibility(View.VISIBLE);

			init_small_grid();
			gameOver();
			setTimerTask();

			// Increments the static game counter held in StorageHandler once per summary shown.
			StorageHandler.game_count++;

			TrackerUtil.trackEventHit("info", "game_over", "game_over");
		}
	}

	@Override
	public void onClickAction(int viewID, View view) {

	}

	/**
	 * A non-null saved state means the activity was recreated; the screen is not rebuilt from it,
	 * so it switches home and returns false.
	 */
	@Override
	public boolean onCreate(Bundle savedInstanceState) {
		boolean result = true;
		if (savedInstanceState != null) {
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_HOME, activity, null);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
			result = false;
		}
		return result;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Inflates the layout again only when its root view is gone, as after onLeaveScreen removes
	 * it; otherwise it just makes the existing view visible.
	 */
	@Override
	public void onCurrentScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		LinearLayout screenLayout = (LinearLayout) applicationParentFrameLayout.findViewById(R.id.game_over_screen);
		if (screenLayout == null) {
			LayoutInflater.from(activity).inflate(R.layout.game_over_layout, applicationParentFrameLayout);
			screenLayout = (LinearLayout) applicationParentFrameLayout.findViewById(R.id.game_over_screen);
		}
		screenLayout.setVisibility(View.VISIBLE);

		// Analytics
		TrackerUtil.trackScreen("GameOverScreen");
		Log.e("inerttial", "called");
	}

	@Override
	public void onStart() {
	}

	/**
	 * Chooses the phase by comparing the stored deadlines with the synced clock. Before the
	 * leaderboard wait ends it re-registers for that step, before the local score wait ends for
	 * the local score step, and past both it goes home. Example: if the leaderboard deadline has
	 * passed but the local one is 20 s away, it registers LOCAL_SCORE_SCREEN and restarts the
	 * countdown.
	 */
	@Override
	public void onResume() {
		ContinuousGameEngineController gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler.getGameEngineController("wordathon");

		if (continuousGameData.getWaitingForLeaderBoardAfterGameFinishOn() > ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced()) {
			gameEngineController.registerForScreenSwitch(activity, ScreenSwitchListener.LEADER_BOARD_REQUEST_WAITING);
			setTimerTask();
		} else if (continuousGameData.getWaitingOnLocalScoreScreenFinishOn() > ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced()) {
			gameEngineController.registerForScreenSwitch(activity, ScreenSwitchListener.LOCAL_SCORE_SCREEN);
			setTimerTask();
		} else {
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID(MyConstants.SCREEN_HOME, activity, null);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		}

	}

	/**
	 * Releases the registration and timer through onPause, shows the interstitial through the
	 * host, which must be a FullGameActivity, and returns the home ID for the caller to switch to.
	 */
	@Override
	public int onBackPressed() {
		TrackerUtil.trackEventHit("info", "exit_game_play", "from_game_over");
		onPause();
		((FullGameActivity) activity).displayInterstial();
		return MyConstants.SCREEN_HOME;
	}

	/**
	 * Removes the inflated root so that onCurrentScreen inflates a fresh copy next time, and stops
	 * the countdown.
	 */
	@Override
	public void onLeaveScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		LinearLayout screenLayout = (LinearLayout) applicationParentFrameLayout.findViewById(R.id.game_over_screen);
		applicationParentFrameLayout.removeView(screenLayout);
		cancelTimer();
	}

	/**
	 * Mirrors onResume: it unregisters only the step whose deadline still lies ahead, which
	 * matches the registration onResume made for the same clock reading.
	 */
	@Override
	public void onPause() {
		ContinuousGameEngineController gameEngineController = (ContinuousGameEngineController) GameEngineControllerHandler.getGameEngineController("wordathon");
		if (continuousGameData.getWaitingForLeaderBoardAfterGameFinishOn() > ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced()) {
			gameEngineController.unRegisterForScreenSwitch(ScreenSwitchListener.LEADER_BOARD_REQUEST_WAITING);
		} else if (continuousGameData.getWaitingOnLocalScoreScreenFinishOn() > ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced()) {
			gameEngineController.unRegisterForScreenSwitch(ScreenSwitchListener.LOCAL_SCORE_SCREEN);
		}
		cancelTimer();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the game ID is saved; onCreate does not read it back and goes home instead.
		outState.putString(MyConstants.BUNDLE_LIVE_GAME, continuousGameData.getGameID());
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * The loop bound comes from tile_ids but the views come from small_tile_ids, so small_tile_ids
	 * and game.game.grid must each be at least as long as tile_ids.
	 */
	private void init_small_grid() {
		for (int i = 0; i < MyConstants.tile_ids.length; i++) {
			String letter = game.game.grid[i];
			TextView tileView = (TextView) activity.findViewById(MyConstants.small_tile_ids[i]);
			tileView.setBackgroundResource(R.drawable.smallboard_tiles);
			tileView.setTextColor(activity.getResources().getColor(R.color.white));
			tileView.setTypeface(MyApp.tf_helvetica, Typeface.NORMAL);
			tileView.setText(letter.toUpperCase(Locale.ENGLISH));
		}// for i ends

	}

	private void gameOver() {

		// Sorts the word array in place; the inner loop walks it from the end, so each list shows
		// words in reverse of their sorted order.
		Arrays.sort(game.wordsInPuzzle);

		int bestwordsScore = 0;
		// userScore sums only found words, while totalScore sums every word in the puzzle, both
		// across both categories.
		int userScore = 0;
		int totalScore = 0;
		int common_words = 0;
		int obscure_words = 0;

		LinearLayout found = (LinearLayout) activity.findViewById(R.id.listofFound);
		LinearLayout present = (LinearLayout) activity.findViewById(R.id.listofPresent);
		String subhead = "";
		int id = 0;

		found.removeAllViews();
		present.removeAllViews();
		Resources resources = activity.getResources();

		// Two passes over the same array: k 0 keeps common words and k 1 obscure ones, so each
		// word lands under exactly one subhead.
		for (int k = 0; k <= 1; k++) {

			// fixed ids let the found-list subheads be looked up again once the counts are known
			if (k == 0) {
				id = 13500;
				subhead = "Common";
			} else if (k == 1) {
				id = 13600;
				subhead = "Obscure";
			}

			TextView present_subhead = new TextView(activity);
			if (k == 0) {
				// Present subheads use the game's stored totals; the found subheads get their
				// counts only after both passes.
				present_subhead.setText(subhead + " (" + game.common_words + ")");
			} else {
				present_subhead.setText(subhead + " (" + game.obscure_words + ")");
			}
			present_subhead.setTypeface(null, Typeface.BOLD);
			present_subhead.setTextColor(resources.getColor(R.color.orange));
			present_subhead.setTextSize(resources.getDimension(R.dimen.gameover_lists_text));
			present_subhead.setPadding(5, 2, 0, 2);

			TextView found_subhead = new TextView(activity);
			found_subhead.setText(subhead);
			found_subhead.setTypeface(null, Typeface.BOLD);
			found_subhead.setTextColor(resources.getColor(R.color.orange));
			found_subhead.setTextSize(resources.getDimension(R.dimen.gameover_lists_text));
			found_subhead.setPadding(5, 2, 0, 2);
			found_subhead.setId(id);

			present.addView(present_subhead);
			found.addView(found_subhead);

			for (int i = game.wordsInPuzzle.length - 1; i >= 0; i--) {

				WordInPuzzle ob = game.wordsInPuzzle[i];

				LinearLayout fineLine = new LinearLayout(activity);
				// A width of -1 (MATCH_PARENT) and a height of 1 make a one-pixel full-width
				// divider below each row.
				LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(-1, 1);
				fineLine.setLayoutParams(line_lp);
				fineLine.setBackgroundColor(resources.getColor(R.color.less_transparent_white));

				LinearLayout present_row = new LinearLayout(activity);
				present_row.setBackgroundResource(R.drawable.bg_word_list);
				present_row.setPadding(0, 2, 0, 2);
				// A width of 0 with weights 0.80 and 0.2 gives the word four fifths of the row and
				// the score one fifth; the same params objects are reused for the found rows.
				LinearLayout.LayoutParams word_lp = new LinearLayout.LayoutParams(0, -2, 0.80f);
				LinearLayout.LayoutParams score_lp = new LinearLayout.LayoutParams(0, -2, 0.2f);

				HelveticaFontTextView present_word = new HelveticaFontTextView(activity);
				HelveticaFontTextView present_score = new HelveticaFontTextView(activity);

				present_word.setLayoutParams(word_lp);
				present_word.setSingleLine(true);
				present_word.setGravity(Gravity.LEFT);
				present_word.setTextSize(resources.getDimension(R.dimen.gameover_lists_text));
				present_word.setPadding(5, 0, 0, 0);

				present_score.setLayoutParams(score_lp);
				present_score.setSingleLine(true);
				present_score.setGravity(Gravity.RIGHT);
				present_score.setTextSize(resources.getDimension(R.dimen.gameover_lists_text));
				present_score.setPadding(0, 0, 9, 0);

				// Row views are created for every word on both passes, but they are added only
				// when the word matches the pass's category.
				if ((k == 0 && ob.isCommon) || (k == 1 && !ob.isCommon)) {

					present_word.setText(ob.word);
					present_score.setText("  " + ob.score);

					// The word is copied into a final local for the listener; both the present row
					// and the found row open DictionaryActivity with it as the "word" extra.
					final String word = ob.word;

					View.OnClickListener ocl = new View.OnClickListener() {

						@Override
						public void onClick(View clickedView) {

							Intent intent = new Intent(activity.getApplicationContext(), DictionaryActivity.class);
							intent.putExtra("word", word);
							activity.startActivity(intent);

						}
					};

					present_row.setOnClickListener(ocl);
					present_row.addView(present_word);
					present_row.addView(present_score);
					present.addView(present_row);
					present.addView(fineLine);

					if (ob.isFound) {
						// Tracks the highest single score among found words.
						if (bestwordsScore < ob.score) {
							bestwordsScore = ob.score;
						}

						LinearLayout found_row = new LinearLayout(activity);
						HelveticaFontTextView found_word = new HelveticaFontTextView(activity);
						HelveticaFontTextView found_score = new HelveticaFontTextView(activity);

						found_row.setBackgroundResource(R.drawable.bg_word_list);
						found_row.setOnClickListener(ocl);

						LinearLayout found_fineLine = new LinearLayout(activity);
						LinearLayout.LayoutParams found_line_lp = new LinearLayout.LayoutParams(-1, 1);
						found_fineLine.setLayoutParams(found_line_lp);
						found_fineLine.setBackgroundColor(resources.getColor(R.color.less_transparent_white));

						found_row.setPadding(0, 2, 0, 2);

						found_word.setLayoutParams(word_lp);
						found_word.setSingleLine(true);
						found_word.setGravity(Gravity.LEFT);
						found_word.setTextSize(resources.getDimension(R.dimen.gameover_lists_text));
						found_word.setPadding(5, 0, 0, 0);

						found_score.setLayoutParams(score_lp);
						found_score.setSingleLine(true);
						found_score.setGravity(Gravity.RIGHT);
						found_score.setTextSize(resources.getDimension(R.dimen.gameover_lists_text));
						found_score.setPadding(0, 0, 9, 0);

						found_word.setText(ob.word);
						found_score.setText("  " + ob.score);

						found_row.addView(found_word);
						found_row.addView(found_score);
						found.addView(found_row);
						found.addView(found_fineLine);
						userScore += ob.score;

						if (ob.isCommon) {
							common_words++;
						} else {
							obscure_words++;
						}
					}
					// Example: a found word worth 5 and a missed word worth 3 give userScore 5 and
					// totalScore 8.
					totalScore += ob.score;
				}

			}
		}

		// The subheads are found again by their fixed IDs and get the found counts appended;
		// "Common" with four found common words becomes "Common (4)".
		String cf = ((TextView) activity.findViewById(13500)).getText().toString() + " (" + common_words + ")";
		((TextView) activity.findViewById(13500)).setText(cf);
		String of = ((TextView) activity.findViewById(13600)).getText().toString() + " (" + obscure_words + ")";
		((TextView) activity.findViewById(13600)).setText(of);

		String finalScore = resources.getString(R.string.final_score);
		// The resource strings hold 000 and 111 as slots. The index of 000 is taken before any
		// replacement, so the green span covers the inserted number only if 000 comes before 111
		// in the string. Example: 000 at index 10 with userScore 125 gives a span from 10 to 13.
		int start_score = finalScore.indexOf("000");
		int len_score = String.valueOf(userScore).length();
		finalScore = finalScore.replace("000", String.valueOf(userScore));
		finalScore = finalScore.replace("111", String.valueOf(totalScore));

		String finalWords = resources.getString(R.string.final_words);
		int start_words = finalWords.indexOf("000");
		// Found words are the common and obscure counts added together, shown against the full
		// puzzle size in the 111 slot.
		int len_words = String.valueOf(obscure_words + common_words).length();
		finalWords = finalWords.replace("000", String.valueOf(obscure_words + common_words));
		finalWords = finalWords.replace("111", String.valueOf(game.wordsInPuzzle.length));

		// TextToSpan
		Spannable scoretoSpan = new SpannableString(finalScore);
		scoretoSpan.setSpan(new ForegroundColorSpan(resources.getColor(R.color.green)), start_score, start_score + len_score, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) activity.findViewById(R.id.finalScore)).setText(scoretoSpan);

		Spannable wordtoSpan = new SpannableString(finalWords);
		wordtoSpan.setSpan(new ForegroundColorSpan(resources.getColor(R.color.green)), start_words, start_words + len_words, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) activity.findViewById(R.id.finalWordsFound)).setText(wordtoSpan);

		// Shows the summary and hides the game board view, which keeps its space because it is
		// INVISIBLE rather than GONE.
		activity.findViewById(R.id.game_over_screen).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.game_screen).setVisibility(View.INVISIBLE);
	}

	/**
	 * Cancelling first keeps a single timer ticking. The first tick comes after one second and
	 * then one every second. It counts down to the local score deadline, not the leaderboard one,
	 * and cancels itself once that deadline has passed.
	 */
	private void setTimerTask() {
		cancelTimer();

		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if (continuousGameData != null) {
					long timeLeft = continuousGameData.getWaitingOnLocalScoreScreenFinishOn() - ContinuousGameEngineController.getCurrentTimeInMilliSecondsSynced();
					if (timeLeft <= 0) {
						cancelTimer();
					} else {
						// The cast happens before the division: 65,400 ms left becomes 65 seconds.
						setTimeInTextView((int) timeLeft / 1000);
					}
				}
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * Runs from the timer's own thread as well as from other callers, so the null check and the
	 * reset are done under the object's lock.
	 */
	private synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * The text is updated on the UI thread and only while the game over screen is current.
	 * Example: 65 seconds gives 1 minute and 5 seconds, padded to "1:05"; 130 seconds gives
	 * "2:10".
	 */
	private void setTimeInTextView(final int secondsLeft) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
				if (screenSwitchHandler.getCurrentScreenID() == MyConstants.SCREEN_GAMEOVER) {
					int min = secondsLeft / 60;
					int sec = secondsLeft % 60;

					String time;
					if (sec < 10) {
						time = min + ":0" + sec;
					} else {
						time = min + ":" + sec;
					}

					TextView timer_tv = (TextView) activity.findViewById(R.id.timer_gameover);
					timer_tv.setText(time);
				}
			}
		});
	}
}
