/*
 * Runs an exit prompt inside FullGameActivity, showing the exit_screen view while it is the
 * current screen and hiding it on leave. onCurrentScreen attaches one shared touch listener to
 * three button containers. A press paints their child TextViews green with white text. A release
 * maps the button id to action 1, 2 or 3, runs onClickAction, then repaints the children white
 * with grey text. Back from this screen yields SCREEN_HOME.
 */
package com.nortalor.wordathon.wf.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.wordathon.wf.FullGameActivity;
import com.nortalor.wordathon.wf.R;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.StorageHandler;

public class ExitScreen implements Screen
{
	private Activity activity = null;
	public ExitScreen(final Activity activity, Object dataPassedIn)
	{
		this.activity = activity;
	}

	@Override
	public void onClickAction(final int action, View view) 
	{
		// Codes come only from buttonTouch: 1 is yes_btn, 2 is no_btn, 3 is review_btn; any other
		// value does nothing.
		if (action == 1)
		{
			activity.finish();
		}
		else if (action == 2)
		{
			// Casts assume every child of the container is a TextView and the activity is a
			// FullGameActivity; otherwise a ClassCastException is thrown.
			LinearLayout ll1 = (LinearLayout) activity.findViewById(R.id.no_btn);
			int len = ll1.getChildCount();
			for (int i = 0; i < len; ++i)
			{
				TextView t = (TextView) ll1.getChildAt(i);
				t.setBackgroundResource(R.drawable.white);
				t.setTextColor(activity.getResources().getColor(R.color.grey));
			}
			((FullGameActivity)activity).onBackPressed();
		}
		else if (action == 3)
		{
			// Clears the stored flag before launchMarket is called.
			StorageHandler.setIsReviewed(false);
			LinearLayout ll1 = (LinearLayout) activity.findViewById(R.id.review_btn);
			int len = ll1.getChildCount();
			for (int i = 0; i < len; ++i)
			{
				TextView t = (TextView) ll1.getChildAt(i);
				t.setBackgroundResource(R.drawable.white);
				t.setTextColor(activity.getResources().getColor(R.color.grey));
			}
			FullGameActivity.launchMarket(activity);
		}
	}
	
	/**
	 * One instance serves all three buttons, so the view id picks the action.
	 */
	private View.OnTouchListener buttonTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
       			LinearLayout ll1 = (LinearLayout) v;
       			int len = ll1.getChildCount();
       			for (int i = 0; i < len; ++i)
				{
					TextView t = (TextView) ll1.getChildAt(i);
					t.setBackgroundResource(R.drawable.green);
					t.setTextColor(activity.getResources().getColor(R.color.white));
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// An unmatched id skips dispatch, but the colours are still reset below.
				if (v.getId() == R.id.yes_btn)
				{
					onClickAction(1, v);
				}
				else if (v.getId() == R.id.no_btn)
				{
					onClickAction(2, v);
				}
				else if (v.getId() == R.id.review_btn)
				{
					onClickAction(3, v);
				}
				LinearLayout ll = (LinearLayout) v;
       			int len = ll.getChildCount();
       			for (int i = 0; i < len; ++i)
				{
					TextView t = (TextView) ll.getChildAt(i);
					t.setBackgroundResource(R.drawable.white);
					t.setTextColor(activity.getResources().getColor(R.color.grey));
				}
			}
			// Consuming every event keeps DOWN and UP flowing to this listener.
			return true;
		}
	};

	/**
	 * Runs on every onCurrentScreen; setOnTouchListener replaces the previous listener, so repeat
	 * visits do not stack handlers.
	 */
	private void set_listener() 
	{
		//set listener
		activity.findViewById(R.id.review_btn).setOnTouchListener(buttonTouch);
		activity.findViewById(R.id.yes_btn).setOnTouchListener(buttonTouch);
		activity.findViewById(R.id.no_btn).setOnTouchListener(buttonTouch);
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState) 
	{
		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{

	}

	@Override
	public void onCurrentScreen() 
	{
		set_listener();
		activity.findViewById(R.id.exit_screen).setVisibility(View.VISIBLE);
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
		activity.findViewById(R.id.exit_screen).setVisibility(View.INVISIBLE);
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
	public void onSaveInstanceState(Bundle outState) 
	{

	}

	@Override
	public void onDestroy() 
	{

	}
}
