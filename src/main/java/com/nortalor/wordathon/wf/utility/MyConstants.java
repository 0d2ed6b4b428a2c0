package com.nortalor.wordathon.wf.utility;

import com.nortalor.wordathon.wf.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen ids, bundle keys, view-id tables and the scoring table shared by the screens.
 */
public class MyConstants {

	// Screen ids; a negative id from onBackPressed means "stay", so these are all >= 0.
	public static final int SCREEN_HOME = 0;
	public static final int SCREEN_INTRO_NAME = 1;
	public static final int SCREEN_GAME = 2;
	public static final int SCREEN_GAMEOVER = 3;
	public static final int SCREEN_HELP = 4;
	public static final int SCREEN_EXIT = 5;
	public static final int SCREEN_GLOBAL_LEADERBOARD = 6;

	public static final String BUNDLE_ACTIVE_SCREEN = "active_screen";
	public static final String BUNDLE_LIVE_GAME = "live_game";
	public static final String BUNDLE_GAME_INDEX = "game_index";
	public static final String BUNDLE_TIME = "time";
	public static final String BUNDLE_WORDS_FOUND = "words_found";
	public static final String BUNDLE_TOPS = "tops";
	public static final String BUNDLE_BOTTOMS = "bottoms";
	public static final String BUNDLE_LEFTS = "lefts";
	public static final String BUNDLE_RIGHTS = "rights";
	public static final String BUNDLE_TV_WIDTH = "tv_width";
	public static final String BUNDLE_TV_HEIGHT = "tv_height";

	public static final String ADMOB_KEY = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	// Grid types as the game content's grid_type gives them.
	public static final int GRID_NORMAL = 0;
	public static final int GRID_DIGRAM = 1;
	public static final int GRID_STARTSWITH = 2;
	public static final int GRID_ENDSSWITH = 3;

	// Row-major: tile 4*row+col.
	public static final int[] tile_ids = { R.id.tile_0, R.id.tile_1, R.id.tile_2, R.id.tile_3,
			R.id.tile_4, R.id.tile_5, R.id.tile_6, R.id.tile_7, R.id.tile_8, R.id.tile_9,
			R.id.tile_10, R.id.tile_11, R.id.tile_12, R.id.tile_13, R.id.tile_14, R.id.tile_15 };
	public static final int[] small_tile_ids = { R.id.small_tile_0, R.id.small_tile_1,
			R.id.small_tile_2, R.id.small_tile_3, R.id.small_tile_4, R.id.small_tile_5,
			R.id.small_tile_6, R.id.small_tile_7, R.id.small_tile_8, R.id.small_tile_9,
			R.id.small_tile_10, R.id.small_tile_11, R.id.small_tile_12, R.id.small_tile_13,
			R.id.small_tile_14, R.id.small_tile_15 };
	public static final int[] gridrow_ids = { R.id.grid_row_0, R.id.grid_row_1, R.id.grid_row_2,
			R.id.grid_row_3 };
	public static final int[] word_col_ids = { R.id.word_col_0, R.id.word_col_1, R.id.word_col_2,
			R.id.word_col_3 };

	// Seconds in a round before the server's finish time replaces it.
	public static final int GAME_DURATION = 120;

	// Points of each upper-case letter.
	public static final Map<String, Integer> alpha_points;
	static {
		int[] points = { 1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10 };
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < points.length; i++) {
			map.put(String.valueOf((char) ('A' + i)), points[i]);
		}
		alpha_points = Collections.unmodifiableMap(map);
	}

	// Word-length slabs, longest first, with their multipliers and special-word bonuses.
	public static final int slab1 = 8;
	public static final int slab2 = 6;
	public static final int slab3 = 5;
	public static final int slab4 = 3;
	public static final int multiplier1 = 4;
	public static final int multiplier2 = 3;
	public static final int multiplier3 = 2;
	public static final int multiplier4 = 1;
	public static final int spcl_score1 = 40;
	public static final int spcl_score2 = 30;
	public static final int spcl_score3 = 20;
	public static final int spcl_score4 = 10;

	/**
	 * Base address of the game and notification servers: the system property wordathon.server,
	 * else the production address.
	 */
	public static String getServerAddress() {
		return System.getProperty("wordathon.server", "http://203.0.113.5:8080");
	}
}
