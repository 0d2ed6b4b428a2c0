/*
 * Covers home's help and change-name buttons, with a name stored and no server. Help swaps in the
 * help screen, and back returns to home. The name button opens the name screen with the current
 * name filled in, where Continue with a new name updates home.
 */
package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.StorageHandler;


import org.junit.Test;

/** Home's help and name buttons. */
public class HomeNavigationTest extends AppTestSupport {

	@Test
	public void helpOpensTheHelpScreenAndBackReturnsHome() {
		StorageHandler.setPlayerName("Ann");
		noServer();
		launch();
		button(R.string.help_label).performClick();
		// No looper run is needed here: the switch has already happened when the click returns.
		assertEquals(MyConstants.SCREEN_HELP, currentScreen());
		assertTrue(visible(R.id.help_screen));
		assertFalse(visible(R.id.home_screen));
		activity.onBackPressed();
		idle();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertTrue(visible(R.id.home_screen));
		assertFalse(visible(R.id.help_screen));
	}

	@Test
	public void nameButtonOpensTheNameScreenPrefilledAndAChangeShowsOnHome() {
		StorageHandler.setPlayerName("Ann");
		noServer();
		launch();
		button(R.string.change_name).performClick();
		assertEquals(MyConstants.SCREEN_INTRO_NAME, currentScreen());
		assertTrue(visible(R.id.intro_screen));
		// text reads the EditText too, since an EditText is a TextView.
		assertEquals("Ann", text(R.id.player_tv));
		((EditText) activity.findViewById(R.id.player_tv)).setText("Bob");
		button(R.string.continue_label).performClick();
		idle();
		assertEquals(MyConstants.SCREEN_HOME, currentScreen());
		assertEquals("Bob", text(R.id.player_name));
	}
}
