/*
 * With no player name stored, launch lands on the name screen, and these tests cover its Continue
 * and Skip buttons. Continue with text saves the name and goes home showing it. Continue with an
 * empty field shows a toast, stays put and saves nothing. Skip goes home with the default player
 * label and no stored name. All tests run without a server, since none of these paths depends on
 * one.
 */
package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.StorageHandler;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FirstStartTest extends AppTestSupport {

	@Test
	public void newPlayerSeesTheNameScreen() {
		noServer();
		launch();
		assertEquals(MyConstants.SCREEN_INTRO_NAME, currentScreen());
		assertTrue(visible(R.id.intro_screen));
	}

	@Test
	public void continueWithANameSavesItAndGoesHome() {
		noServer();
		launch();
		((EditText) activity.findViewById(R.id.player_tv)).setText("Ann");
		// Clicked directly, unlike the play and exit buttons, which are driven through touch
		// events.
		button(R.string.continue_label).performClick();
		idle();
		assertEquals("Ann", StorageHandler.getPlayerName());
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertFalse(visible(R.id.intro_screen));
		assertEquals("Ann", text(R.id.player_name));
	}

	@Test
	public void continueWithoutANameShowsTheToastAndStays() {
		noServer();
		launch();
		button(R.string.continue_label).performClick();
		idle();
		assertEquals(activity.getString(R.string.intro_provide_name_message),
				ShadowToast.getTextOfLatestToast());
		assertEquals(MyConstants.SCREEN_INTRO_NAME, currentScreen());
		assertTrue(visible(R.id.intro_screen));
		// Null is getPlayerName's default, so this shows nothing was written.
		assertNull(StorageHandler.getPlayerName());
	}

	@Test
	public void skipGoesHomeWithoutSavingAName() {
		noServer();
		launch();
		button(R.string.skip_label).performClick();
		idle();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertTrue(visible(R.id.home_screen));
		assertFalse(visible(R.id.intro_screen));
		assertNull(StorageHandler.getPlayerName());
		assertEquals(activity.getString(R.string.player_default), text(R.id.player_name));
	}
}
