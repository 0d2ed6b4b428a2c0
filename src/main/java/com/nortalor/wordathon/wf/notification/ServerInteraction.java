/*
 * Fetches notification, alarm-time, popup, icon and exit-popup settings from a remote notification
 * service by HTTP GET, and keeps per-kind message ids, a random minute and popup dates in one
 * private SharedPreferences file. Each fetch method reads the stored id for its kind, adds one,
 * and sends it with the version as query parameters. The response bytes go to deserialize, which
 * resolves only the HashMap and String classes. Any network or parse failure yields null, or a
 * fallback hour for the time call. The fetch methods never write ids back; only the save methods
 * do, so a kind's id advances only when a caller saves it.
 */
package com.nortalor.wordathon.wf.notification;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.utility.MyConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerInteraction {
	/**
	 * Name of the private preferences file shared by every getter and saver below; the PREFS_ keys
	 * that follow are entries inside it.
	 */
	public static final String SHARED_PREFS = "notif_prefs";
	public static final String PREFS_MSG = "msgId";
	public static final String PREFS_MINS = "minute";
	public static final String PREFS_POPUP_ID = "popup_msgId";
	public static final String PREFS_ICON_ID = "icon_id";
	public static final String PREFS_EXIT_POPUP_ID = "exit_popup_msgId";
	public static final String PREFS_POPUP_DATE = "popup_date";
	public static final String PREFS_EXIT_POPUP_DATE = "exit_popup_date";

	/**
	 * Returns the server's notification parameters as a String map, or null if the request fails,
	 * the body does not deserialize, or the result is not a HashMap.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String,String> callServiceToGetNotificationParams(String versionStr){
		DefaultHttpClient httpClient =  null;
		HashMap<String,String> map = null;

		try
		{
			// Asks for the id after the last saved one: with nothing stored, getMsgId gives 0 and
			// id=1 is sent. Nothing is saved here, so repeated calls without saveMsgId send the
			// same id.
			int mId = getMsgId()+1;

			Log.i("Notification_Tag_WordAthon", "***MessageId :" + mId);

			String vals = "id=" +mId;

			HttpParams httpParameters = new BasicHttpParams();
			// Connect timeout is 60000 ms (60 s), socket read timeout 90000 ms (90 s), so a
			// stalled server can block this call for minutes; it must run off the UI thread.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);

			String encUrl = MyConstants.getServerAddress()+"/NotificationService/NotificationClientInteraction?appName=wordathonwf&callName=notification&version="+versionStr+"&"+vals;

			HttpGet hGet = new HttpGet(encUrl);
			HttpResponse hResponse = httpClient.execute(hGet);

			HttpEntity he = hResponse.getEntity();
			final byte[] bytes = EntityUtils.toByteArray(he);
			try{
				map = (HashMap<String, String>) deserialize(bytes);
				// If deserialize returned null, map.size() throws; the catch below turns that into
				// a null map and the "Map is null" log line.
				Log.i("Notification_Tag_WordAthon", "***Map Size "+map.size());
			}
			catch(Exception e){
				map = null;
				Log.i("Notification_Tag_WordAthon", "***Map is null");
			}
		}
		catch (UnsupportedEncodingException e) {e.printStackTrace();}
		catch (ClientProtocolException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
		finally {
			// Shutting down the connection manager releases the client's connections on every
			// path, including after an IOException from execute.
			if (httpClient != null && httpClient.getConnectionManager() != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static int callServiceToGetTime(String versionStr){
		DefaultHttpClient httpClient =  null;
		int time = 0;

		try
		{
			// Uses the same notification message id as callServiceToGetNotificationParams, so both
			// requests for one cycle carry the same id.
			int mId = getMsgId()+1;

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);
			
			String encUrl = MyConstants.getServerAddress()+"/NotificationService/NotificationClientInteraction?appName=wordathonwf&callName=time&version="+versionStr+"&id="+mId;

			HttpGet hGet = new HttpGet(encUrl);
			HttpResponse hResponse = httpClient.execute(hGet);
			HttpEntity he = hResponse.getEntity();

			final byte[] bytes = EntityUtils.toByteArray(he);
			try{
				HashMap<String, String> timeMap = (HashMap<String, String>) deserialize(bytes);
				// A null timeMap makes containsKey throw, which the catch maps to DEFAULT_HOUR; a
				// value of "9" yields 9, while "abc" throws NumberFormatException and also falls
				// back.
				if (timeMap.containsKey("time")) {
					String timeValStr = timeMap.get("time");
					time = Integer.parseInt(timeValStr);
				} else {
					time = SetAlarmTask.DEFAULT_HOUR;
				}
			}
			catch(Exception e){
				time = SetAlarmTask.DEFAULT_HOUR;
			}
		}
		catch (UnsupportedEncodingException e) {e.printStackTrace();}
		catch (ClientProtocolException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
		finally {
			if (httpClient != null && httpClient.getConnectionManager() != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return time;
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String,String> callServiceToGetPopupParams(String versionStr){
		DefaultHttpClient httpClient =  null;
		HashMap<String,String> map = null;
		// Initialised outside the try but only read inside it.
		String encUrl = "";

		try
		{
			// Stored popup id 4 makes this request id=5; savePopupMsgId is what moves the counter
			// on.
			int mId = getPopupMsgId()+1;

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);
			
			encUrl = MyConstants.getServerAddress()+"/NotificationService/NotificationClientInteraction?appName=wordathonwf&callName=popup&version="+versionStr+"&id="+mId;
			HttpGet hGet = new HttpGet(encUrl);
			HttpResponse hResponse = httpClient.execute(hGet);
			HttpEntity he = hResponse.getEntity();

			final byte[] bytes = EntityUtils.toByteArray(he);
			try{
				// A body holding a plain serialized String passes deserialize's class check but
				// fails this cast with ClassCastException, so map stays null.
				map = (HashMap<String, String>) deserialize(bytes);
			}
			catch(Exception e){
				map = null;
			}
		}
		catch (UnsupportedEncodingException e) {e.printStackTrace();}
		catch (ClientProtocolException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
		finally {
			if (httpClient != null && httpClient.getConnectionManager() != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String,String> callServiceToGetIconParams(String versionStr){
		DefaultHttpClient httpClient =  null;
		HashMap<String,String> map = null;

		try
		{
			// With no stored icon id the request carries id=1.
			int mId = getIconId()+1;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);
			
			String encUrl = MyConstants.getServerAddress()+"/NotificationService/NotificationClientInteraction?appName=wordathonwf&callName=icon&version="+versionStr+"&id="+mId;
			HttpGet hGet = new HttpGet(encUrl);
			HttpResponse hResponse = httpClient.execute(hGet);
			HttpEntity he = hResponse.getEntity();

			final byte[] bytes = EntityUtils.toByteArray(he);
			try{
				map = (HashMap<String, String>) deserialize(bytes);
			}
			catch(Exception e){
				map = null;
			}
		}
		catch (UnsupportedEncodingException e) {e.printStackTrace();}
		catch (ClientProtocolException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
		finally {
			if (httpClient != null && httpClient.getConnectionManager() != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String,String> callServiceToGetExitPopupParams(String versionStr){
		DefaultHttpClient httpClient =  new DefaultHttpClient();
		HashMap<String,String> map = null;

		try
		{
			// Uses the exit-popup counter, independent of the popup counter, so the two popups
			// advance separately.
			int mId = getExitPopupMsgId()+1;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);

			String encUrl = MyConstants.getServerAddress()+"/NotificationService/NotificationClientInteraction?appName=wordathonwf&callName=exitpopup&version="+versionStr+"&id="+mId;
			HttpGet hGet = new HttpGet(encUrl);
			HttpResponse hResponse = httpClient.execute(hGet);
			HttpEntity he = hResponse.getEntity();

			final byte[] bytes = EntityUtils.toByteArray(he);
			try{
				map = (HashMap<String, String>) deserialize(bytes);
			}
			catch(Exception e){
				map = null;
			}
		}
		catch (UnsupportedEncodingException e) {e.printStackTrace();}
		catch (ClientProtocolException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
		finally {
			if (httpClient != null && httpClient.getConnectionManager() != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return map;
	}

	/**
	 * Reads exactly one serialized object from the bytes and returns it, or null if reading fails
	 * or a class outside the allowed pair appears anywhere in the stream.
	 */
	static Object deserialize(byte[] bytes){
		Object o = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ObjectInput in = null;
		try {
			in = new ObjectInputStream(bis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					// resolveClass runs for every class descriptor in the stream, including
					// classes nested inside the map, so a HashMap holding anything but String keys
					// and values is rejected.
					if (!"java.util.HashMap".equals(name) && !"java.lang.String".equals(name)) {
						throw new InvalidClassException(name, "Unexpected serialized class");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					// Proxy classes are always refused, so a stream describing a dynamic proxy
					// fails before any class is loaded.
					throw new InvalidClassException("Unexpected serialized proxy class");
				}
			};
			// An exception from the stream constructor or readObject is swallowed by the empty
			// catch, leaving o null.
			o = in.readObject(); 
		}
		catch (Exception e) {}
		finally{
			// bis is closed before in; if the stream constructor threw, in is still null and the
			// resulting exception is swallowed.
			try {
				bis.close();
				in.close();
			} catch (Exception ex) {}
		}
		return o;
	}

	/**
	 * Persists the notification id with commit(), which writes synchronously, so a later getMsgId
	 * sees it at once.
	 */
	public static void saveMsgId(int id){
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		Editor e = sharePref.edit();
		e.putInt(PREFS_MSG, id);
		Log.i("Notification_Tag_WordAthon", "***" +id + " msgid saved!");
		e.commit();
	}

	/**
	 * Returns the last saved notification id, or 0 if none was ever saved.
	 */
	public static int getMsgId(){
		int id = 0;
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		if(sharePref.contains(PREFS_MSG)){
			id = sharePref.getInt(PREFS_MSG, 0);
		}
		Log.i("Notification_Tag_WordAthon", "***" +id + " msgid returned!");
		return id;
	}

	/**
	 * Returns a minute in 0..59 chosen at random on first use and stored, so later calls keep
	 * returning the same value for this installation's data.
	 */
	public static int getMins(){
		int mins = 0;
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		if (sharePref.contains(PREFS_MINS)) {
			mins = sharePref.getInt(PREFS_MINS, 0);
		} else {
			Random random = new Random();
			// nextInt(60) excludes 60, so the value always fits a minute-of-hour field.
			mins = random.nextInt(60);
			Editor e = sharePref.edit();
			e.putInt(PREFS_MINS, mins);
			e.commit();
		}
		return mins;
	}

	/**
	 * Saves the exit-popup id under its own key, leaving the popup id untouched.
	 */
	public static void saveExitPopupMsgId(int id){
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		Editor e = sharePref.edit();
		e.putInt(PREFS_EXIT_POPUP_ID, id);
		Log.i("ExitPopUp_Tag_WordAthon", id + " popid saved!");
		e.commit();
	}
	
	public static void savePopupMsgId(int id){
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		Editor e = sharePref.edit();
		e.putInt(PREFS_POPUP_ID, id);
		Log.i("PopUp_Tag_WordAthon", id + " popid saved!");
		e.commit();
	}
	
	/**
	 * Stores the icon id that callServiceToGetIconParams adds one to on its next request.
	 */
	public static void saveIconId(int id){
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		Editor e = sharePref.edit();
		e.putInt(PREFS_ICON_ID, id);
		e.commit();
	}

	/**
	 * Stores today's date as yyyy-MM-dd text in the device's default time zone under the
	 * exit-popup date key.
	 */
	public static void saveExitPopupDate(){
		// Four-digit year, two-digit month and two-digit day, so stored dates of this form compare
		// correctly as plain strings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date();
		String todayStr = sdf.format(today);
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		Editor e = sharePref.edit();
		e.putString(PREFS_EXIT_POPUP_DATE, todayStr);
		Log.i("ExitPopUp_Tag_WordAthon", todayStr + " date saved!");
		e.commit();
	}
	
	/**
	 * Same date write as saveExitPopupDate but under the regular popup key.
	 */
	public static void savePopupDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date();
		String todayStr = sdf.format(today);
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		Editor e = sharePref.edit();
		e.putString(PREFS_POPUP_DATE, todayStr);
		Log.i("PopUp_Tag_WordAthon", todayStr + " date saved!");
		e.commit();
	}
	
	/**
	 * Returns the saved exit-popup id, or 0 if none.
	 */
	public static int getExitPopupMsgId(){
		int id = 0;
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		if(sharePref.contains(PREFS_EXIT_POPUP_ID)){
			id = sharePref.getInt(PREFS_EXIT_POPUP_ID, 0);
		}
		Log.i("ExitPopUp_Tag_WordAthon", id + " popupid returned!");
		return id;
	}
	
	/**
	 * Returns the saved popup id, or 0 if none; callServiceToGetPopupParams asks for this plus
	 * one.
	 */
	public static int getPopupMsgId(){
		int id = 0;
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		if(sharePref.contains(PREFS_POPUP_ID)){
			id = sharePref.getInt(PREFS_POPUP_ID, 0);
		}
		Log.i("PopUp_Tag_WordAthon", id + " popupid returned!");
		return id;
	}
	
	/**
	 * Returns the saved icon id, or 0 if none.
	 */
	public static int getIconId(){
		int id = 0;
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		if(sharePref.contains(PREFS_ICON_ID)){
			id = sharePref.getInt(PREFS_ICON_ID, 0);
		}
		return id;
	}
	
	/**
	 * Returns the saved exit-popup date string, or an empty string if no date was ever saved.
	 */
	public static String getExitPopupDate(){
		String date = "";
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		if(sharePref.contains(PREFS_EXIT_POPUP_DATE)){
			date = sharePref.getString(PREFS_EXIT_POPUP_DATE, "");
		}
		Log.i("ExitPopUp_Tag_WordAthon", date + " date returned!");
		return date;
	}
	
	/**
	 * Returns the saved popup date, or an empty string if none, so a caller comparing it with
	 * today's formatted date finds no match on first run.
	 */
	public static String getPopupDate(){
		String date = "";
		SharedPreferences sharePref = MyApp.getContext().getSharedPreferences(SHARED_PREFS, Activity.MODE_PRIVATE);
		if(sharePref.contains(PREFS_POPUP_DATE)){
			date = sharePref.getString(PREFS_POPUP_DATE, "");
		}
		Log.i("PopUp_Tag_WordAthon", date + " date returned!");
		return date;
	}
}
