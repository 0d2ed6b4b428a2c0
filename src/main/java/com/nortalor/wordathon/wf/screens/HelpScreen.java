/*
 * Shows the static help layout inside the application frame when it becomes current, and removes
 * it when the screen is left. Back returns the home screen id, and the other callbacks do nothing.
 */
package com.nortalor.wordathon.wf.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.TrackerUtil;

public class HelpScreen implements Screen
{	
	private Activity activity = null;
	
	public HelpScreen( Activity act , Object contObject)
	{
		activity=act;
	}
	
	@Override
	public void onClickAction( int p_id , View p_view )
	{
		
	}
	
	@Override
	public boolean onCreate( Bundle savedInstanceState )
	{
		return true;
	}
	
	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState )
	{
		
	}
	
	@Override
	public void onCurrentScreen()
	{
		FrameLayout applicationParentFrameLayout = (FrameLayout)activity.findViewById(R.id.application_parent_framelayout);
		// The layout is inflated on each onCurrentScreen call, and onLeaveScreen removes it again,
		// so a single copy is present while the screen is shown.
		LayoutInflater.from(activity).inflate(R.layout.help , applicationParentFrameLayout);
		LinearLayout helpLayout = (LinearLayout) applicationParentFrameLayout.findViewById(R.id.help_screen);
		helpLayout.setVisibility(LinearLayout.VISIBLE);
		
		TrackerUtil.trackScreen("HelpScreen");
	}
	
	@Override
	public void onStart()
	{
		
	}

	@Override
	public void onResume()
	{
		
	}
	
	@Override
	public int onBackPressed()
	{
		// Returning the id does not switch by itself; the caller uses it to pick the next screen.
		return MyConstants.SCREEN_HOME;
	}
	
	@Override
	public void onLeaveScreen()
	{
		FrameLayout applicationParentFrameLayout = ( FrameLayout )activity.findViewById( R.id.application_parent_framelayout );
		LinearLayout helpLayout = (LinearLayout) applicationParentFrameLayout.findViewById(R.id.help_screen);
		applicationParentFrameLayout.removeView( helpLayout );
	}
	
	@Override
	public void onPause()
	{
		
	}
	
	@Override
	public void onStop()
	{
		
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		
	}
	
	@Override
	public void onDestroy()
	{
		
	}
}
