/*
 * Lets the player enter a display name, prefilled from storage. The layout goes into
 * application_outer_parent rather than the inner application frame. Click ids map 1 to back, 2 to
 * continue and 3 to check, and the check action does nothing. Continue stores a non-empty name and
 * then goes back through the activity, which, per onBackPressed, leads to the home screen.
 */
package com.nortalor.wordathon.wf.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.StorageHandler;
import com.nortalor.wordathon.wf.utility.TrackerUtil;

public class IntroAndNameScreen implements Screen
{	
	private Activity activity = null;
	
	public IntroAndNameScreen( Activity act , Object contObject)
	{
		activity=act;
	}
	
	@Override
	public void onClickAction( int p_id , View p_view )
	{
		// Ids other than 1, 2 and 3 are ignored.
		if( p_id == 1 )
		{
			activity.onBackPressed();
		}
		else if( p_id == 2 )
		{
			onClickContinue();
		}
		else if( p_id == 3 )
		{
			onClickCheck();
		}
	}
	
	private void onClickCheck()
	{
		
	}
	
	private void onClickContinue()
	{
		EditText playerNameEditText = ( EditText )activity.findViewById( R.id.player_tv );
		String playerName = playerNameEditText.getText().toString();
		
		// Only an empty string is rejected; any other text, spaces included, is stored exactly as
		// typed.
		if( playerName.length() == 0 )
		{
			Toast.makeText( activity , activity.getResources().getString( R.string.intro_provide_name_message ) , Toast.LENGTH_SHORT ).show();
		}
		else
		{
			StorageHandler.setPlayerName( playerName );
			// Leaving goes through the activity's back handling instead of switching screens
			// directly.
			activity.onBackPressed();
		}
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
		FrameLayout applicationParentFrameLayout = ( FrameLayout )activity.findViewById( R.id.application_outer_parent );
		LayoutInflater.from( activity ).inflate( R.layout.intro_name_layout , applicationParentFrameLayout );
		LinearLayout introLayout = ( LinearLayout )applicationParentFrameLayout.findViewById( R.id.intro_screen );
		introLayout.setVisibility( LinearLayout.VISIBLE );
		
		String playerName = StorageHandler.getPlayerName();
		
		// A null or empty saved name leaves the field at its layout default.
		if( playerName != null && playerName.length() > 0 )
		{
			EditText playerNameEditText = ( EditText )activity.findViewById( R.id.player_tv );
			playerNameEditText.setText( playerName );
		}
		
		TrackerUtil.trackScreen("IntroAndNameScreen");
		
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
		return MyConstants.SCREEN_HOME;
	}
	
	@Override
	public void onLeaveScreen()
	{
		FrameLayout applicationParentFrameLayout = ( FrameLayout )activity.findViewById( R.id.application_outer_parent );
		LinearLayout introLayout = ( LinearLayout )applicationParentFrameLayout.findViewById( R.id.intro_screen );
		// The view must be removed from the same outer parent it was inflated into.
		applicationParentFrameLayout.removeView( introLayout );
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
