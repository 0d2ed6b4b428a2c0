/*
 * Callbacks every app screen implements; ScreenSwitchHandler holds one as current and calls
 * onLeaveScreen on it before replacing it.
 */
package com.nortalor.wordathon.wf.screens;

import android.os.Bundle;
import android.view.View;

public interface Screen
{
	boolean onCreate( Bundle bundle );
	
	void onRestoreInstanceState( Bundle bundle );
	
	void onCurrentScreen();
	
	void onPause();
	
	void onStop();
	
	void onSaveInstanceState( Bundle outState );
	
	void onDestroy();

	/**
	 * Returns the id of the screen to show next.
	 */
	int onBackPressed();

	void onClickAction( int p_id , View p_view );
	
	void onStart();
	
	void onResume();

	void onLeaveScreen();
}
