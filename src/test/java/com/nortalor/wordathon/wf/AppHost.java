/*
 * Drives one timed run of the app and dumps each screen it reaches. Each pass of the loop moves
 * the main looper's clock on by the real time passed since the previous pass, so timers the app
 * posts fire much as they would on a device. It also polls ScreenSwitchHandler for the current
 * screen id, and a change of id triggers a text dump and a picture. After the deadline the
 * activity is paused, stopped and destroyed before the server started here is stopped.
 */
package com.nortalor.wordathon.wf;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalor.wordathon.wf.screens.ScreenSwitchHandler;
import com.nortalor.wordathon.wf.utility.StorageHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServers;

/**
 * Starts the app the way its host does here: FullGameActivity under Robolectric, against the
 * stand-in servers (started in-process unless -Dwordathon.server names others). It runs for
 * apphost.seconds (with apphost.player as the stored player name, if given), printing the text of each screen it shows and saving a picture of it under
 * target/apphost/. Not part of the test suite: run it with -Dtest=AppHost (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void run() throws Exception {
		StandInServers server = null;
		if (System.getProperty("wordathon.server") == null) {
			// Play and wait lengths come from apphost.play and apphost.wait in seconds, 60 and 20
			// by default, turned into milliseconds; the first-start delay is zero.
			server = StandInServers.start(0, Long.getLong("apphost.play", 60) * 1000,
					Long.getLong("apphost.wait", 20) * 1000, 0);
			// Set before the activity is built, so MyConstants.getServerAddress returns this
			// server's address.
			System.setProperty("wordathon.server", server.baseUrl());
		}
		System.out.println("servers at " + System.getProperty("wordathon.server"));
		if (System.getProperty("apphost.player") != null) {
			StorageHandler.setPlayerName(System.getProperty("apphost.player"));
		}
		ActivityController<FullGameActivity> controller = Robolectric.buildActivity(FullGameActivity.class).setup();
		File pictures = new File("target/apphost");
		pictures.mkdirs();
		long end = System.currentTimeMillis() + Long.getLong("apphost.seconds", 60) * 1000;
		long last = System.currentTimeMillis();
		// -2 matches none of the MyConstants screen ids, which run from 0 to 6, so the screen
		// shown at start is dumped on the first pass.
		int shown = -2;
		while (System.currentTimeMillis() < end) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			int screen = ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreenID();
			if (screen != shown) {
				shown = screen;
				// Half a second more of looper time lets the new screen's layout and posted work
				// settle before it is read and drawn.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				View root = controller.get().getWindow().getDecorView();
				StringBuilder text = new StringBuilder();
				collectText(root, text);
				System.out.println("screen " + screen + ":" + text);
				// Bitmap sized to the decor view; the NATIVE graphics mode makes draw produce real
				// pixels.
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(new File(pictures, "screen-" + screen + ".png"))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			// A short sleep keeps the loop from spinning while real time moves on.
			Thread.sleep(5);
		}
		controller.pause().stop().destroy();
		if (server != null) {
			server.stop();
		}
	}

	private static void collectText(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
