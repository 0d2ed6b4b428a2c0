/*
 * Fetches popup-message settings from the server in the background and shows a Yes/No AlertDialog
 * only when a network is connected, the server switches the popup on, the package named in the
 * settings is not installed, and the stored popup date differs from today. getPopupParams fills
 * message, isOn, url, pckg, cn and message_id, which onPostExecute and the two button listeners
 * read later. On Yes, PopupClicked is started with a url or class-name extra, with url taking
 * priority, and the message id is saved; on No, the dialog is cancelled. Every path that shows the
 * dialog records analytics events and saves today's popup date, which the next run compares
 * against.
 */
package com.nortalor.wordathon.wf.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetPopUp extends AsyncTask<String, Void, Integer> {
	AlertDialog.Builder alertBuilder;
	AlertDialog dialog;
	Context context;
	String message="";
	/**
	 * doInBackground requires the value "1", so this default keeps the popup off until the server
	 * settings say otherwise.
	 */
	String isOn = "no";
	String cn="";
	String url="";
	String pckg="";
	int message_id = 0;
	
	public SetPopUp(Context c)
	{
		context=c;
	}
	@Override
	protected Integer doInBackground(String... params) {
		Log.i("Notif","In doInBg");
		ConnectivityManager conMgr = (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// Because of short-circuit evaluation, the server is queried only when connected, and isOn
		// is checked only after getPopupParams has updated it.
		if(activeNetwork!=null && 
		 activeNetwork.isConnected()&&
		 getPopupParams()&&
		 isOn.equals("1"))
		{
			boolean pckg_chk_result = false;
			// An empty package_check skips the installed-app scan, so the popup is treated as
			// promoting an app that is not installed.
			if(pckg.length()>0)
				pckg_chk_result = isPackageExists(pckg);
			Log.i("PopUp_Tag_WordAthon","Package Exists : "+pckg_chk_result);
			// If the promoted package is already installed, the task falls through and returns 0,
			// so no dialog is shown.
			if(!pckg_chk_result)
			{
				// The popup is shown at most once per day
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			    Date now = new Date();
			    String today = sdfDate.format(now);
			    String lastShown = ServerInteraction.getPopupDate();
			    Log.i("PopUp_Tag_WordAthon", "Last shown: "+lastShown);
			    Log.i("PopUp_Tag_WordAthon", "Today: "+today);
			    // Both values are compared as yyyy-MM-dd strings, so any stored value from a
			    // different day returns 1; ignoring case has no effect on the digits.
			    if(lastShown.compareToIgnoreCase(today)!=0)
			    {
			    	return 1;
			    }
			    else
			    {
			    	Log.i("PopUp_Tag_WordAthon", "Popup was shown earlier today!" );
			    }
			}
		} 
		// Being offline, missing settings, a switched-off popup, an installed package or a popup
		// already shown today all end here with 0.
		return 0;
	}
	@Override
	protected void onPostExecute(Integer result) {
		Log.i("Notif","In post execute");
		if(result==1)
		{	
			Map<String, String> params = new HashMap<String, String>();
			// The url is preferred over the class name as the event label, matching the order the
			// Yes handler uses for the intent extra.
			if(url!=null && url.length()>0)
			{
				params.put(NotificationUtils.FLURRY_PROMOTED_URL, url);
				NotificationUtils.sendNotificationEvent("wordathonwf",NotificationUtils.POPUP_SHOWN,url);
			}
			else
			{
				params.put(NotificationUtils.FLURRY_PROMOTED_URL, cn);
				NotificationUtils.sendNotificationEvent("wordathonwf",NotificationUtils.POPUP_SHOWN,cn);
			}
			
			// The builder needs a context that can host a dialog, since the dialog is created and
			// shown right here.
			alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	  	           public void onClick(DialogInterface dialog, int id) {
	  	        	    // The intent gets at most one extra: "url" if url is non-empty, else "cn"
	  	        	    // if cn is non-empty, else no extra at all.
	  	        	    Intent intent = new Intent(context,PopupClicked.class);
	  	        	  
	  	        	   if(url!=null && url.length()>0)
	 	        	   {
	 	        		NotificationUtils.sendNotificationEvent("wordathonwf",NotificationUtils.POPUP_CLICKED_YES,url);
		   					Map<String, String> params = new HashMap<String, String>();
		   					params.put(NotificationUtils.FLURRY_PROMOTED_URL, url);
	 	        		   Log.i("PopUp_Tag_WordAthon", "Url is : "+url );
	 	        		   intent.putExtra("url", url);
	 	        	   }
	 	        	   else if(cn!=null && cn.length()>0 ) 
	 	        	   {
	 	        		NotificationUtils.sendNotificationEvent("wordathonwf",NotificationUtils.POPUP_CLICKED_YES,cn);
		   					Map<String, String> params = new HashMap<String, String>();
		   					params.put(NotificationUtils.FLURRY_PROMOTED_URL, cn);
	 	        		   Log.i("PopUp_Tag_WordAthon", "classname is : "+cn);
	 	        		  intent.putExtra("cn", cn);
	 	        	   }
	 	        	   
	 	        	   // The message id is saved only on Yes, not when the dialog is shown or
	 	        	   // declined.
	 	        	   ServerInteraction.savePopupMsgId(message_id);
	 	        	   context.startActivity(intent);
	 	            }
	 	        })
	 	        .setNegativeButton("No", new DialogInterface.OnClickListener() {
	 	        	           public void onClick(DialogInterface dialog, int id) {
	 	        	                // Declining only cancels the dialog and records an event;
	 	        	                // nothing is saved and no activity is started.
	 	        	                dialog.cancel();
	 	        	                if(url!=null && url.length()>0)
		 	        				{
		 	        					NotificationUtils.sendNotificationEvent("wordathonwf",NotificationUtils.POPUP_CLICKED_NO,url);
		 	        				}
		 	        				else if(cn!=null && cn.length()>0)
	 	        				{
		 	        					NotificationUtils.sendNotificationEvent("wordathonwf",NotificationUtils.POPUP_CLICKED_NO,cn);
	 	        				}
	 	        	            }
	 	               
	 	        	       }).setTitle("Download!").setIcon(R.drawable.ic_launcher);        
	 	        dialog = alertBuilder.create();
	 	        dialog.show();
	 	        // The date is saved as soon as the dialog is shown, whichever button is pressed
	 	        // later, so the date check in doInBackground suppresses it for the rest of today.
	 	        ServerInteraction.savePopupDate();
		}
	}
	
	
	/**
	 * Scans the full installed-application list linearly and stops at the first exact package-name
	 * match; flag 0 requests no extra metadata.
	 */
	public boolean isPackageExists(String targetPackage){ 
		boolean exist = false;
	    PackageManager pm = MyApp.getContext().getPackageManager();
	    List<ApplicationInfo> packages = pm.getInstalledApplications(0);
	    Log.i("PopUp_Tag_WordAthon","No of pckgs : "+packages.size());
	    for (ApplicationInfo packageInfo : packages) { 
	        if(packageInfo.packageName.equals(targetPackage)) 
	        {
	        	exist = true;
	            break;
	        }
	    }
	    return exist; 
	}
	/**
	 * Does nothing if the dialog was never created or is no longer showing, so it can be called
	 * before the task has finished.
	 */
	public void dismissDialog()
	{
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
	}
	boolean getPopupParams()
	{
		
		boolean result = false;
		Log.i("PopUp_Tag_WordAthon","Getting popup params" );
		HashMap<String, String> map = ServerInteraction.callServiceToGetPopupParams(getVersion());
		if(map!=null)
		{
			Log.i("PopUp_Tag_WordAthon","Got map from server of size "+map.size());
		}
		else
		{
			Log.i("PopUp_Tag_WordAthon","Got null map");
		}
		String message_id_str="0";
		// At least six entries are required; as in the icon task, the keys themselves are not
		// checked before result becomes true.
		if(map!=null && map.size()>=6)
		{
			try {
				message=map.get("message");
				isOn=map.get("is_on");
				url = map.get("url");
				pckg = map.get("package_check");
				cn = map.get("activity_name");
				message_id_str = (map.get("id"));
				result = true;
			} catch (Exception e) {
			}
			
			try {
				// A missing or non-numeric id leaves message_id at 0, which is then saved if the
				// user presses Yes.
				message_id = Integer.parseInt(message_id_str);
				
			} catch (Exception e) {
				message_id = 0;
			}
			Log.i("PopUp_Tag_WordAthon","Parameters rcvd  " );
			
		}
		return result;
	}
	
	/**
	 * Sends the installed version name with the popup request, with "1.0" used if the app's own
	 * package lookup fails.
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
			Log.i("PopUp_Tag_WordAthon","Err in gettting config file name : "+e.getMessage());
			e.printStackTrace();
		}
		return version;
	}
}
