package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortalor.wordathon.wf.screens.ScreenSwitchHandler;
import com.nortalor.wordathon.wf.utility.MyConstants;

import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.GameEngineRequestHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServers;

/**
 * Starts FullGameActivity under Robolectric, pointed by the server setting at an in-process
 * stand-in server (or at a closed port), and cleans the process-wide handlers afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected StandInServers server;
	protected ActivityController<FullGameActivity> controller;
	protected FullGameActivity activity;

	protected void startServer(long playMillis, long waitMillis, long firstStartDelayMillis) {
		server = StandInServers.start(0, playMillis, waitMillis, firstStartDelayMillis);
		System.setProperty("wordathon.server", server.baseUrl());
	}

	/** Points the app at a loopback port where nothing listens. */
	protected void noServer() {
		System.setProperty("wordathon.server", "http://127.0.0.1:9");
	}

	/** The device id that CommonUtil.getDeviceID reads. */
	protected void setDeviceId(String deviceId) {
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ANDROID_ID, deviceId);
	}

	protected FullGameActivity launch() {
		controller = Robolectric.buildActivity(FullGameActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		GameEngineControllerHandler.cleanUp();
		ScreenSwitchHandler.clean();
		GameEngineRequestHandler.cleanUpHandler();
		if (server != null) {
			server.stop();
		}
	}

	/** Runs what is due on the main looper, moving its clock on by the given time. */
	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets real time and the looper clock pass together until the condition holds; the looper
	 * runs every few milliseconds, as a device's main thread would.
	 */
	protected void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMillis;
		long last = System.currentTimeMillis();
		while (!condition.getAsBoolean()) {
			long now = System.currentTimeMillis();
			assertTrue("timed out waiting for " + what, now < end);
			idle(now - last);
			last = now;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Drags a finger over the given tiles (row-major indices) on the grid's touch overlay and
	 * lifts it on the last one.
	 */
	protected void drag(int... tiles) {
		ViewGroup overlay = (ViewGroup) activity.findViewById(R.id.my_canvas_layout);
		View touchView = overlay.getChildAt(0);
		View grid = activity.findViewById(R.id.grid);
		long downTime = SystemClock.uptimeMillis();
		for (int i = 0; i <= tiles.length; i++) {
			int tile = tiles[Math.min(i, tiles.length - 1)];
			View tileView = activity.findViewById(MyConstants.tile_ids[tile]);
			View rowView = activity.findViewById(MyConstants.gridrow_ids[tile / 4]);
			float x = grid.getLeft() + tileView.getLeft() + tileView.getWidth() / 2f;
			float y = grid.getTop() + rowView.getTop() + tileView.getHeight() / 2f;
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == tiles.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
			touchView.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** The visible button labelled with the given string. */
	protected View button(int labelId) {
		String label = activity.getString(labelId);
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
				return view;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** A finger pressed and lifted on the view, as the touch listeners of the play and exit buttons expect. */
	protected void tap(int id) {
		View view = activity.findViewById(id);
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(time, time, action, 1, 1, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Launches the app once without a server and closes it again: the first launch in a JVM loads
	 * the framework and can take seconds, longer than a timed test can wait.
	 */
	protected void warmUp() {
		noServer();
		launch();
		waitUntil("warm-up launch", 5000,
				() -> text(R.id.liveGameInfoTextView).equals(activity.getString(R.string.ERROR)));
		tearDown();
	}

	protected int currentScreen() {
		return ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreenID();
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected boolean visible(int id) {
		View view = activity.findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
