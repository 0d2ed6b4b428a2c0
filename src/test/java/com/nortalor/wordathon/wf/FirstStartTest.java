package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortalor.wordathon.wf.utility.MyConstants;

import org.junit.Test;

public class FirstStartTest extends AppTestSupport {

	@Test
	public void newPlayerSeesTheNameScreen() {
		noServer();
		launch();
		assertEquals(MyConstants.SCREEN_INTRO_NAME, currentScreen());
		assertTrue(visible(R.id.intro_screen));
	}
}
