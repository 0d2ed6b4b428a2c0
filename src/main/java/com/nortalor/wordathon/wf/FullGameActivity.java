/*
 * Runs the whole game in one activity whose visible content is a Screen object chosen by the
 * ScreenSwitchHandler singleton. onCreate prepares ads, trackers, a pop-up task and the shared
 * game engine controller, then picks the first screen: the one saved in the state bundle, the name
 * intro when no player name is stored, or home. Every lifecycle callback and back press is passed
 * on to the current screen. The public View handlers turn button taps into numbered onClickAction
 * calls, but only while the matching screen is active. onSaveInstanceState stores the screen ID
 * that onCreate reads back after recreation, and onDestroy clears the screen handler and engine
 * controller so the next onCreate builds them afresh.
 */
package com.nortalor.wordathon.wf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nortalor.wordathon.wf.notification.SetPopUp;
import com.nortalor.wordathon.wf.screens.Screen;
import com.nortalor.wordathon.wf.screens.ScreenSwitchHandler;
import com.nortalor.wordathon.wf.utility.MyConstants;
import com.nortalor.wordathon.wf.utility.StorageHandler;
import com.nortalor.wordathon.wf.utility.TrackerUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusOneButton;

import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.GameEngineRequestHandler;
import in.bsw.client.game.engine.model.continuous.ContinuousGameEngineController;

public class FullGameActivity extends Activity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener
		 {
	 
	 

	int ACTIVE_SCREEN = MyConstants.SCREEN_HOME;
	
	/**
	 * Set to true at the end of setup in onCreate and back to false in onStop.
	 */
	private boolean onCreateCalled=false;
	private AdView adView_allScreen;
	private AdView adView_exitScreen;
	
        /********Google  plus one***********/
    	private PlusOneButton mPlusOneSmall;
    	/**
    	 * Passed together with PLUS_ONE_REQUEST_CODE to PlusOneButton.initialize, both when the
    	 * button is first built and in resumePlusButton.
    	 */
    	public static String GOOGLT_PLUS_URL="https://play.google.com/store/apps/details?id=com.nortalor.wordathon.wf";
    	public static int PLUS_ONE_REQUEST_CODE=0;
	 
    	/**
    	 * Started at the end of onCreate's setup; onStop cancels it and dismisses its dialog.
    	 */
    	private SetPopUp setPopUp;
    	
    	/**
    	 * Created in init_admob_ads, so loadInterstial and displayInterstial need that call to
    	 * have run first.
    	 */
    	private InterstitialAd interstitial;
    	
	@Override
	public void onCreate(Bundle savedInstanceState){
			
		super.onCreate(savedInstanceState);
		
		// Title removal must come before setContentView, or Android throws when the feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The layout must be set before init_admob_ads, which looks up R.id.ad_layout in
                // it.
                setContentView(R.layout.fullgame_layout);    
		// Both counters go back to zero each time the activity is created, including after
		// recreation.
		StorageHandler.game_count=0;
		StorageHandler.gameCountInCurrentSession=0; //this keeps track of number games played in this session
		TrackerUtil.getTracker(this.getApplication());
		TrackerUtil.getNotificationTracker(this.getApplication());
		init_admob_ads();
		onCreateCalled=true;
		// set pop up
		setPopUp=new SetPopUp(this);
		setPopUp.execute("");
		
		// The controller is looked up by its key and built only when none exists, so a recreated
		// activity reuses a live one; onDestroy calls cleanUp, after which this creates a new one.
		ContinuousGameEngineController controller=(ContinuousGameEngineController) GameEngineControllerHandler.getGameEngineController("wordathon");
		if(controller==null)
		{
			GameEngineControllerHandler.createContinuousGameEngineController("wordathon", "wordathon", "1.0.0", "wordathongameplayidv2");
		}
		
		//set wordathon game engine address
		GameEngineRequestHandler.setGameEngineServiceURL(MyConstants.getServerAddress()+"/GlobalGameDistributor/distributor?");
		
		//when we dont get null value(object) that means we are just recreating after backgrounding app and there is already a window active//
		//this is something like onResumeCalled
		int activeScreenID = MyConstants.SCREEN_HOME;
		
		// A non-null bundle means the activity is being recreated, so the screen saved by
		// onSaveInstanceState is restored, or home if no ID was saved.
		if(savedInstanceState != null){
			
			activeScreenID = savedInstanceState.getInt(MyConstants.BUNDLE_ACTIVE_SCREEN, MyConstants.SCREEN_HOME);
		}
		else{
			
			String sName = StorageHandler.getPlayerName();
			
			// On a fresh start with a null or empty stored player name, the name intro screen
			// opens instead of home.
			if(sName == null || sName.length() == 0){
				
				activeScreenID = MyConstants.SCREEN_INTRO_NAME;
			}
		}
		
		ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
		
		screenSwitchHandler.setCurrentScreenID(activeScreenID, this, null);
		
		Screen screen = screenSwitchHandler.getCurrentScreen();
		
		// onCurrentScreen runs only when the screen's onCreate returns true.
		boolean bOriginator = screen.onCreate(savedInstanceState);
		
		if(bOriginator){
		
			screen.onCurrentScreen();
		}
	}

	public void initBsWAds(Bundle savedInstanceState)
	{
		Log.i("BsWInterstitialsMediation", "#*& Initilizing BsW ads *$#@");
	}
	/**
	 * Puts a smart banner using MyConstants.ADMOB_KEY into the ad_layout container, then creates
	 * the interstitial and starts its first load.
	 */
	public void init_admob_ads(){
		adView_allScreen = new AdView(this);
		adView_allScreen.setAdSize(AdSize.SMART_BANNER);
		adView_allScreen.setAdUnitId(MyConstants.ADMOB_KEY);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		
		 adView_allScreen.loadAd(adRequest);
		 LinearLayout lay_admob_home = (LinearLayout)findViewById(R.id.ad_layout);
		 lay_admob_home.addView( adView_allScreen);
		 
		 //interstitial setting up
		 interstitial = new InterstitialAd(this);
		 interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		 
		 // Create ad request.
		 loadInterstial();
		 
		 
		
	}
	/**
	 * Each request marks the emulator as a test device, then starts loading into the same
	 * interstitial instance.
	 */
	void loadInterstial(){
		 AdRequest adRequest = new AdRequest.Builder()
         .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		 .build();

		 // Begin loading your interstitial.
		 interstitial.loadAd(adRequest);
	}
	/**
	 * Shows the interstitial only if a load has finished, and starts another load in both
	 * branches, so a call made before loading ends only queues a new load and shows nothing.
	 */
	public void displayInterstial(){
		 if (interstitial.isLoaded()) {
			 interstitial.show();
			 loadInterstial(); //again load interstitial
		 }else{
			 loadInterstial();
		 }

		
	}
	/**
	 * Only on API level 8 or higher and when Google Play services reports SUCCESS is the +1 button
	 * layout inflated into google_plus_parent; otherwise mPlusOneSmall stays null.
	 */
	public  void init_google_plus(){
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
		// Check that Google Play services is available

			   int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode)
		{

		        //init google plus
				// Inflate the layout containing the plus one button
				LinearLayout lay_home_for_gplus= (LinearLayout)findViewById(R.id.google_plus_parent);
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View plusOneRootView = inflater.inflate(R.layout.google_plus_layout, null);
				lay_home_for_gplus.addView(plusOneRootView);
				
			mPlusOneSmall = (PlusOneButton) plusOneRootView.findViewById(R.id.plus_one_button);
			mPlusOneSmall.initialize(GOOGLT_PLUS_URL, PLUS_ONE_REQUEST_CODE);
		
				// A tap is logged as a tracker event before the button's intent is started for
				// result with request code 0.
				mPlusOneSmall.setOnPlusOneClickListener(new PlusOneButton.OnPlusOneClickListener() {
    				@Override
    				public void onPlusOneClick(Intent intent) {
    					TrackerUtil.trackEventHit("social_event", "google +1", "when user press +1 button");
    					FullGameActivity.this.startActivityForResult(intent,0);
    				}
    		});

		} // end of if
		}//end of android version check
	}
	 
	/**
	 * Does nothing unless init_google_plus has built the button.
	 */
	public void resumePlusButton(){
		if(mPlusOneSmall!=null)
			mPlusOneSmall.initialize(GOOGLT_PLUS_URL, PLUS_ONE_REQUEST_CODE);
	}
	

	 @Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			
		}

		@Override
		public void onDisconnected() {
			
		}

		@Override
		public void onConnected(Bundle arg0) {
			
		}
       
      /************GooglePlus **********/
		public void onConnected(){}
		
		
		/**
		 * Passes the restored bundle to the current screen, if there is one.
		 */
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
				
				super.onRestoreInstanceState(savedInstanceState);
				
				Screen screen = ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreen();
				
				if(screen != null){
					
					screen.onRestoreInstanceState(savedInstanceState);
				}
		}

		
		/**
		 * The current screen gets onStart after the activity's own.
		 */
		@Override
		protected void onStart() {
			super.onStart();
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			Screen screen = screenSwitchHandler.getCurrentScreen();
			
			if(screen != null){
				
				screen.onStart();
			}
			
			
		}
		
		/**
		 * The screen resumes first, then the banner, if init_admob_ads has created it.
		 */
		@Override
		protected void onResume() {
			
				super.onResume();
				
				ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
				
				Screen screen = screenSwitchHandler.getCurrentScreen();
				
				if(screen != null){
					
					screen.onResume();
				}
				
				 if (adView_allScreen != null) {
						adView_allScreen.resume();
				 }
		}

		/**
		 * super is not called, so back never finishes the activity by itself; the current screen
		 * returns the next screen ID, and any negative value such as -1 keeps the present screen.
		 */
		@Override
		public void onBackPressed() {
			
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			Screen screen = screenSwitchHandler.getCurrentScreen();
			
			if(screen != null){
				
				int nextScreenID = screen.onBackPressed();
				
				if(nextScreenID >= 0){
					
					// The new screen is made current before onCurrentScreen is called on it.
					screenSwitchHandler.setCurrentScreenID(nextScreenID, this, null);
					
					Screen nextScreenObj = screenSwitchHandler.getCurrentScreen();
					
					nextScreenObj.onCurrentScreen();
				}
			}

			
		}

		/**
		 * Unlike onResume, the banner is paused before the screen.
		 */
		@Override
		protected void onPause() {
				
				super.onPause();
				
				if (adView_allScreen != null) {
					adView_allScreen.pause();
				}
				
				ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
				
				Screen screen = screenSwitchHandler.getCurrentScreen();
				
				if(screen != null){
					
					screen.onPause();
				}
				

				
		}

		/**
		 * Stops the pop-up task and its dialog before the screen gets onStop.
		 */
		@Override
		protected void onStop() {
			
				super.onStop();
				if(setPopUp!=null){
					setPopUp.cancel(true);
					setPopUp.dismissDialog();
				}
			
					onCreateCalled=false;
		
			 ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
				
				Screen screen = screenSwitchHandler.getCurrentScreen();
				
				if(screen != null){
					
					screen.onStop();
				}
	
		}
		
		/**
		 * The screen ID is written only when a current screen exists; onCreate falls back to home
		 * when the key is missing.
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {
				
				super.onSaveInstanceState(outState);
				
				ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
				
				Screen screen = screenSwitchHandler.getCurrentScreen();
				
				if(screen != null){
					
					outState.putInt(MyConstants.BUNDLE_ACTIVE_SCREEN, screenSwitchHandler.getCurrentScreenID());
					
					screen.onSaveInstanceState(outState);
				}
		}

		
		/**
		 * Destroys the banner and then clears both singletons, so nothing of this activity stays
		 * in them.
		 */
		@Override
		protected void onDestroy() {
			
				super.onDestroy();
				
				if (adView_allScreen != null) {
					adView_allScreen.destroy();
				}
				
				ScreenSwitchHandler.clean();
				GameEngineControllerHandler.cleanUp();
		}

		/**
		 * Vibrates for 200 ms only when StorageHandler.getSound() is true; any failure, such as a
		 * missing vibrator service, is swallowed.
		 */
		public static void vibrate(Activity activity)
		{
		      if(StorageHandler.getSound())
		      {
		    	  try{
		    		  ((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
		    	  }catch(Exception e){}
		      }
		 }

		
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
		}
		
		/**
		 * Sends action 1 to the current screen only while home is active; taps on other screens
		 * are dropped.
		 */
		public void onClickPlay(View v)
		{
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_HOME){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(1, v);
				}
			}
		}
		
		/**
		 * Home screen action 2; ignored on any other screen.
		 */
		public void onClickFB(View v)
		{
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_HOME){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(2, v);
				}
			}
		}
		
		/**
		 * Home screen action 3; ignored on any other screen.
		 */
		public void onClickHelp(View v)
		{
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_HOME){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(3, v);
				}
			}
		}
		
		/**
		 * Home screen action 4; ignored on any other screen.
		 */
		public void onClickSound(View v)
		{
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_HOME){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(4, v);
				}
			}
		}
		
		/**
		 * Home screen action 5; ignored on any other screen.
		 */
		public void onClickName(View v)
		{
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_HOME){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(5, v);
				}
			}
		}
		
		/**
		 * Exit screen action 1; codes are numbered per screen, so they overlap with home's.
		 */
		public void onClickExitYes(View v)
		{
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_EXIT){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(1, v);
				}
			}
		}
		
		/**
		 * Exit screen action 2; ignored on any other screen.
		 */
		public void onClickExitNo(View v)
		{
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_EXIT){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(2, v);
				}
			}
		}
		
		
		
		/**
		 * Game screen action 1; ignored on any other screen.
		 */
		public void rotate(View v){
			
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_GAME){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(1, v);
				}
			}
		}
		
		
		/**
		 * Name intro screen action 1; ignored on any other screen.
		 */
		public void onClickSkip(View v){
			
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_INTRO_NAME){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(1, v);
				}
			}
		}
		
		/**
		 * Name intro screen action 2; ignored on any other screen.
		 */
		public void onClickContinue(View v){
			
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
			
			if(screenSwitchHandler != null){
				
				int currentScrID = screenSwitchHandler.getCurrentScreenID();
				
				if(currentScrID == MyConstants.SCREEN_INTRO_NAME){
					
					Screen screen = screenSwitchHandler.getCurrentScreen();
					
					screen.onClickAction(2, v);
				}
			}
		}
		
		/**
		 * Opens the app's store listing through a market URI; when no installed app handles that
		 * URI, the ActivityNotFoundException is swallowed and nothing happens.
		 */
		public static void launchMarket(Activity activity)
		{
	        try {
		        Uri uri = Uri.parse("market://details?id=com.nortalor.wordathon.wf");
		        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
		        activity.startActivity(mIntent);
	        } catch (ActivityNotFoundException e) {
			
	        }
		}
		
		
}// end of class
