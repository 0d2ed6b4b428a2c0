package com.nortalor.wordathon.wf.screens;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalor.wordathon.wf.AppTestSupport;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.StorageHandler;

/** Joins a live round the way a player does, and touches the round's grid. */
abstract class RoundTestSupport extends AppTestSupport {

	private static boolean warm;

	/** Player Ann on device dev-1 in country DE joins game g0, which starts 1.5 s after the server. */
	void enterRound(long playMillis, long waitMillis) {
		setDeviceId("dev-1");
		StorageHandler.setPlayerName("Ann");
		if (!warm) { // the first launch in a JVM is slow
			warmUp();
			warm = true;
		}
		startServer(playMillis, waitMillis, 1500);
		launch();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("de");
		joinRound();
	}

	/** From home, plays the game in progress. */
	void joinRound() {
		waitUntil("jump in", 8000, () -> text(R.id.liveGameInfoTextView).startsWith("Game in"));
		tap(R.id.play_btn);
		waitUntil("round", 10000, () -> currentScreen() == MyConstants.SCREEN_GAME);
	}

	/** Drags over a word and lets the tiles reset (100 ms after the finger lifts). */
	void find(int... tiles) {
		drag(tiles);
		idle(150);
	}

	/** One touch event of the given action on the centre of a tile. */
	void touch(int action, int tile) {
		View tileView = activity.findViewById(MyConstants.tile_ids[tile]);
		View grid = activity.findViewById(R.id.grid);
		View row = activity.findViewById(MyConstants.gridrow_ids[tile / 4]);
		float x = grid.getLeft() + tileView.getLeft() + tileView.getWidth() / 2f;
		float y = grid.getTop() + row.getTop() + tileView.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		((ViewGroup) activity.findViewById(R.id.my_canvas_layout)).getChildAt(0).dispatchTouchEvent(event);
		event.recycle();
	}

	/** The drawable resource a tile's background was made from. */
	int background(int tile) {
		return shadowOf(activity.findViewById(MyConstants.tile_ids[tile]).getBackground()).getCreatedFromResId();
	}

	/** The texts of the given views, joined by commas. */
	String texts(int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(text(id));
		}
		return sb.toString();
	}

	/** The text view in the tree under root showing exactly this text, or null. */
	static TextView withText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
