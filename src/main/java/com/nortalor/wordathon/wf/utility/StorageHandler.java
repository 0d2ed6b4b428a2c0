package com.nortalor.wordathon.wf.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortalor.wordathon.wf.MyApp;

/**
 * Player settings kept in the app's shared preferences, and the game counters of this process.
 */
public class StorageHandler {
	private static final String PREFS = "wordathon_prefs";
	private static final String KEY_PLAYER_NAME = "player_name";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_IS_REVIEWED = "is_reviewed";

	// Games finished since the activity was created, and home visits after one of them.
	public static int game_count = 0;
	public static int gameCountInCurrentSession = 0;

	private static SharedPreferences prefs() {
		return MyApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Null until a name is set.
	 */
	public static String getPlayerName() {
		return prefs().getString(KEY_PLAYER_NAME, null);
	}

	public static void setPlayerName(String playerName) {
		prefs().edit().putString(KEY_PLAYER_NAME, playerName).commit();
	}

	/**
	 * Sound is on until the player turns it off.
	 */
	public static boolean getSound() {
		return prefs().getBoolean(KEY_SOUND, true);
	}

	public static void setSound(boolean on) {
		prefs().edit().putBoolean(KEY_SOUND, on).commit();
	}

	/**
	 * True while the review prompt may still be offered; "Now" sets it false.
	 */
	public static boolean getIsReviewed() {
		return prefs().getBoolean(KEY_IS_REVIEWED, true);
	}

	public static void setIsReviewed(boolean isReviewed) {
		prefs().edit().putBoolean(KEY_IS_REVIEWED, isReviewed).commit();
	}
}
