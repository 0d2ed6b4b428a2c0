/*
 * Asks the server for promotion-icon settings, downloads the promoted image in the background, and
 * then sets either that image or a bundled fallback on the promotion_icon view of a
 * FullGameActivity. doInBackground runs three steps in order and stops at the first that fails:
 * the connectivity check, getIconParams, then the download. getIconParams fills img_path, isOn,
 * url and icon_id, which onPostExecute and onIconClick read later. The click listener opens
 * whatever url holds at tap time, so the fallback branches can retarget it after the listener is
 * attached.
 */
package com.nortalor.wordathon.wf.notification;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nortalor.wordathon.wf.FullGameActivity;
import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SetIcon extends AsyncTask<String, Void, Integer> {
	AlertDialog.Builder alertBuilder;
	AlertDialog dialog;
	Context context;
	String img_path="";
	/**
	 * Only the value "1" enables the download; if the server settings are not applied, this stays
	 * "0".
	 */
	String isOn = "0";
	String url="";
	int icon_id = 0;
	Bitmap bitmap;
	
	public SetIcon(Context c)
	{
		context=c;
	}
	@Override
	protected Integer doInBackground(String... params) {
		Log.i("Notif","In doInBg");
		ConnectivityManager conMgr = (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// Because of short-circuit evaluation, the server call in getIconParams runs only when a
		// network is connected, and isOn is tested only after getIconParams has had the chance to
		// update it.
		if(activeNetwork!=null && 
		 activeNetwork.isConnected()&&
		 getIconParams()&&
		 isOn.equals("1"))
		{
			// getBitmapFromURL returns null on IOException; then the bundled image is shown.
			bitmap = getBitmapFromURL(img_path);
			return bitmap != null ? 1 : 0;
		}
		else
		{
			return 0;
		}
		
	}
	@Override
	protected void onPostExecute(Integer result) {
		Log.i("Notif","In post execute");
		// A result of 1 means doInBackground decoded a non-null bitmap; every other outcome shows
		// the bundled image.
		if(result==1)
		{
			// If the cast, the view lookup or saving the id throws, the catch shows the bundled
			// image instead, so the icon id is saved only after the remote image has been set.
			try {
				ImageView image = (ImageView) ((FullGameActivity)context).findViewById(R.id.promotion_icon);
				image.setImageBitmap(bitmap);
				image.setOnClickListener(onIconClick);
				ServerInteraction.saveIconId(icon_id);
			} catch (Exception e) {
				ImageView image = (ImageView) ((FullGameActivity)context).findViewById(R.id.promotion_icon);
				image.setImageResource(R.drawable.moregames);
				image.setOnClickListener(onIconClick);
				url = "https://play.google.com/store/apps/developer?id=Example+Game+Maker";
			}
		}
		else
		{
			ImageView image = (ImageView) ((FullGameActivity)context).findViewById(R.id.promotion_icon);
			image.setImageResource(R.drawable.moregames);
			image.setOnClickListener(onIconClick);
			url = "https://play.google.com/store/apps/developer?id=Example+Game+Maker";
		}
		
	}
	
	
	
	/**
	 * The listener reads url when it is clicked, not when it is attached, so it follows the
	 * fallback address assigned in onPostExecute.
	 */
	View.OnClickListener onIconClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			
			try {
				Uri uri = Uri.parse(url);
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    // The event is sent before startActivity, so a click is recorded even when no app
			    // can handle the URI and the ActivityNotFoundException below is swallowed.
			    NotificationUtils.sendNotificationEvent("wordathonwf",NotificationUtils.ICON_CLICKED,url);
				Map<String, String> params = new HashMap<String, String>();
				params.put(NotificationUtils.FLURRY_PROMOTED_URL, url);
			    ((FullGameActivity)context).startActivity(intent);

				
			} catch (ActivityNotFoundException e) {
				
			}
		}
		
	};
			
	/**
	 * Blocks on network I/O, so it must be called off the main thread, as doInBackground does.
	 * decodeStream yields null for data that is not an image, and the finally block disconnects on
	 * both the success and the error path.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		try {
		    URL url = new URL(src);
		    connection = (HttpURLConnection) url.openConnection();
		    connection.setDoInput(true);
		    connection.connect();
		    InputStream input = connection.getInputStream();
		    Bitmap bitmap = BitmapFactory.decodeStream(input);
		    return bitmap;
		} catch (IOException e) {
		    e.printStackTrace();
		    return null;
		} finally {
		    if (connection != null) connection.disconnect();
		}
	}
	
	boolean getIconParams()
	{
		boolean result = false;
		HashMap<String, String> map = ServerInteraction.callServiceToGetIconParams(getVersion());
		String icon_id_str = "0";
		// The size check counts entries but does not confirm that the expected keys are present;
		// any map with four or more entries sets result to true.
		if(map!=null && map.size()>=4)
		{
			try {
				img_path = map.get("image_path");
				isOn = map.get("is_on");
				url = map.get("url");
				icon_id_str = (map.get("id"));
				result = true;
			} catch (Exception e) {
				
			}
			
			try {
				// A missing or non-numeric id, such as "abc", makes parseInt throw, which leaves
				// icon_id at 0.
				icon_id = Integer.parseInt(icon_id_str);
			} catch (Exception e) {
				icon_id = 0;
			}
			Log.i("PopUp_Tag_WordAthon","Parameters rcvd  " );
			
		}
		return result;
	}
	
	/**
	 * The installed version name is sent with the settings request; "1.0" is used if the app's own
	 * package cannot be looked up.
	 */
	public String getVersion()
	{
		String version = "";
		try {
			PackageInfo pInfo = MyApp.getContext().getPackageManager().getPackageInfo(MyApp.getContext().getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			version = "1.0";
			e.printStackTrace();
		}
		return version;
	}
}
