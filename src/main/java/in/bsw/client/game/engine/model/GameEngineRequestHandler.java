/*
 * Builds and sends game-service requests and routes their replies back to the caller's listener.
 * Each request method makes a key of the current milliseconds, a colon and the action ID, and
 * stores the caller's ActionListener under that key in the shared singleton map. It then fills a
 * JSON content map and a query-parameter map and passes both to requestGameEngineService, which
 * builds the URL and starts a ServiceInteractionThread. Replies come back through the static
 * responseHandler, which removes the listener by key, parses the bytes with
 * JSONHandler.encodeObject and calls postAction with the action ID cut from the key.
 */
package in.bsw.client.game.engine.model;

import android.content.Context;

import in.blacklight.network.interaction.ResponseListener;
import in.blacklight.network.interaction.ServiceInteractionThread;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GameEngineRequestHandler {

	/**
	 * Pending requests keyed by "millis:actionID", e.g. "1234:7"; an entry leaves when
	 * responseHandler takes it, through removeActionListener, or through cleanUpHandler.
	 */
	private HashMap<String,ActionListener> hashmapOfActionListeners = new HashMap<String,ActionListener>();
	/**
	 * Created lazily by getGameEngineRequestHandler and set back to null by cleanUpHandler, so the
	 * next access builds a fresh, empty instance.
	 */
	private static GameEngineRequestHandler gameEngineRequestHandler = null;
	/**
	 * Every request method prefixes its query with this value, and parameters are appended
	 * straight after it with no separator added, so a replacement URL needs its own trailing '?'.
	 */
	private static String GAME_ENGINE_SERVICE_URL = "http://203.0.113.5:8080/GlobalGameDistributor/distributor?";
	/**
	 * Sent as the serviceVersion query parameter on every call.
	 */
	private static String GAME_ENGINE_SERVICE_VERSION = "2";
	
	/**
	 * Returns the shared instance, creating it on first use or after cleanUpHandler.
	 */
	public static GameEngineRequestHandler getGameEngineRequestHandler()
	{
		if(gameEngineRequestHandler == null)
		{
			gameEngineRequestHandler = new GameEngineRequestHandler();
		}
		
		return gameEngineRequestHandler;
	}
	
	/**
	 * Only requests built after this call use the new URL, because each request reads the field
	 * when it is built.
	 */
	public static void setGameEngineServiceURL(String gameEngineServiceURL)
	{
		GAME_ENGINE_SERVICE_URL = gameEngineServiceURL;
	}
	
	public static void cleanUpHandler()
	{
		// Goes through the getter rather than the field, so if no instance exists one is created
		// just to be cleared; the field is then nulled so the next getter call starts empty.
		getGameEngineRequestHandler().cleanUp();
		
		gameEngineRequestHandler = null;
	}
	
	//Response Listener for all Request
	public static void responseHandler(String callname,String requestID,Object responseObject,int errorType)
	{
		// Called by the response listener of every request and uses the current singleton, so a
		// reply that arrives after cleanUpHandler finds a new, empty map and is dropped.
		GameEngineRequestHandler gameEngineRequestHandler = GameEngineRequestHandler.getGameEngineRequestHandler();
		
		HashMap<String,ActionListener> hashmapOfActionListeners= gameEngineRequestHandler.getHashmapOfActionListeners();
		
		// IDs not in the map, such as ones already answered or removed, are ignored and no
		// listener is called.
		if(hashmapOfActionListeners.containsKey(requestID))
		{
			// Removing before dispatch means each listener is called at most once per request ID.
			ActionListener actionListener = hashmapOfActionListeners.remove(requestID);
			
			try
			{
				// Extracting ActionID from RequestID
				int typeOfAction = Integer.parseInt(requestID.substring(requestID.indexOf(':')+1));
				
				// The action ID comes from the text after the colon, e.g. "1234:7" gives
				// indexOf(':') = 4, substring "7", action 7. A null, empty or unparseable body
				// parses to null, and a response that is not a byte[] throws ClassCastException
				// into the catch below.
				Object object = JSONHandler.encodeObject(callname, (byte[])responseObject);
				
				// The listener is called even when the parsed object is null, so it has to check
				// errorType and the object itself.
				actionListener.postAction(typeOfAction, object , errorType);
			}
			catch(Exception e)
			{
				// Any failure here, including one thrown by postAction, is printed and swallowed;
				// the listener has already been removed, so it gets no further call for this ID.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the request key, or null when that key is already pending, which happens when two
	 * calls with one actionID fall in the same millisecond; in that case nothing is sent.
	 */
	public String requestGameOfContinuousGamePlay(Context context,ActionListener actionListener,int actionID,String applicationName,String applicationVersion,String globalGamePlayID,HashMap<String, String> biasingFactors)
	{
		String mapID = System.currentTimeMillis()+":"+actionID;
		
		if(!hashmapOfActionListeners.containsKey(mapID))
		{
			hashmapOfActionListeners.put(mapID, actionListener);
			
			// Copies biasingFactors first so the fixed fields below overwrite any factor with the
			// same name; a null map throws NullPointerException here, after the listener has been
			// registered.
			HashMap<String, String> requestContent = new HashMap<String, String>(biasingFactors);
			
			requestContent.put("appName", applicationName);
			requestContent.put("appVersion", applicationVersion);
			requestContent.put("gamePlayID", globalGamePlayID);
			
			String callName = "initiateContinuousGamePlay";
			HashMap<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("callName", callName);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion",GAME_ENGINE_SERVICE_VERSION);
			
			// The reply is routed through responseHandler under mapID.
			requestGameEngineService(context,callName,mapID,GAME_ENGINE_SERVICE_URL,requestParameters,requestContent);
		}
		else
		{
			mapID = null;
		}
		
		return mapID;
	}
	
	/**
	 * Uses the same key and duplicate rules as requestGameOfContinuousGamePlay.
	 */
	public String requestToSubmitScoreForContinuousGamePlay(Context context,ActionListener actionListener,int actionID,String applicationName,String applicationVersion,String globalGamePlayID,String gameID,String playerName,String imeiid,int score,HashMap<String, String> attributes)
	{
		String mapID = System.currentTimeMillis()+":"+actionID;
		
		if(!hashmapOfActionListeners.containsKey(mapID))
		{
			hashmapOfActionListeners.put(mapID, actionListener);
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("appName", applicationName);
			requestContent.put("appVersion", applicationVersion);
			requestContent.put("gamePlayID", globalGamePlayID);
			requestContent.put("gameID", gameID);
			requestContent.put("playerName", playerName);
			requestContent.put("imeiid", imeiid);
			requestContent.put("score", String.valueOf(score));
			
			// Attributes go in after the fixed fields, so an attribute with one of their names,
			// e.g. "score", replaces it; null attributes add nothing.
			if(attributes != null)
			{
				Iterator<String> attributeKeysIT = attributes.keySet().iterator();
				
				while(attributeKeysIT.hasNext())
				{
					String key = attributeKeysIT.next();
					
					requestContent.put(key, attributes.get(key));
				}
			}
			
			String callName = "submitScoreForContinuousGamePlay";
			HashMap<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("callName", callName);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion",GAME_ENGINE_SERVICE_VERSION);
			
			requestGameEngineService(context,callName,mapID,GAME_ENGINE_SERVICE_URL,requestParameters,requestContent);
		}
		else
		{
			mapID = null;
		}
		
		return mapID;
	}
	
	/**
	 * JSONHandler parses the reply into nextGame, leaderBoard, message and server time entries.
	 */
	public String requestContinuousGamePlayLeaderBoard(Context context,ActionListener actionListener,int actionID,String applicationName,String applicationVersion,String globalGamePlayID,String gameID)
	{
		String mapID = System.currentTimeMillis()+":"+actionID;
		
		if(!hashmapOfActionListeners.containsKey(mapID))
		{
			hashmapOfActionListeners.put(mapID, actionListener);
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("appName", applicationName);
			requestContent.put("appVersion", applicationVersion);
			requestContent.put("gamePlayID", globalGamePlayID);
			requestContent.put("gameID", gameID);
			
			String callName = "globalLeaderBoardForContinuousGamePlay";
			HashMap<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("callName", callName);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion",GAME_ENGINE_SERVICE_VERSION);
			
			requestGameEngineService(context,callName,mapID,GAME_ENGINE_SERVICE_URL,requestParameters,requestContent);
		}
		else
		{
			mapID = null;
		}
		
		return mapID;
	}
	
	public String getDiscreteGameIDsStillAlive(Context context,ActionListener actionListener,int actionID,String applicationName,String applicationVersion,String globalGamePlayID, String imeiid, String gameID,String timeZone,HashMap<String,String> biasingFactors)
	{
		String mapID = System.currentTimeMillis()+":"+actionID;
		
		if(!hashmapOfActionListeners.containsKey(mapID))
		{
			hashmapOfActionListeners.put(mapID, actionListener);
			
			// As in the other biased requests, a null biasingFactors throws here, and fixed fields
			// win over factors with the same name.
			HashMap<String, String> requestContent = new HashMap<String, String>(biasingFactors);
			requestContent.put("appName", applicationName);
			requestContent.put("appVersion", applicationVersion);
			requestContent.put("gamePlayID", globalGamePlayID);
			requestContent.put("imeiid", imeiid);
			requestContent.put("gameID", gameID);
			requestContent.put("timeZone", timeZone);
			
			String callName = "allAliveGameIDs";
			HashMap<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("callName", callName);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion",GAME_ENGINE_SERVICE_VERSION);
			
			requestGameEngineService(context,callName,mapID,GAME_ENGINE_SERVICE_URL,requestParameters,requestContent);
		}
		else
		{
			mapID = null;
		}
		
		return mapID;
	}
	
	/**
	 * Sends the same content as getDiscreteGameIDsStillAlive; only the call name differs, and that
	 * name also decides how JSONHandler parses the reply.
	 */
	public String requestGameOfDiscreteGamePlay(Context context,ActionListener actionListener,int actionID,String applicationName,String applicationVersion,String globalGamePlayID, String imeiid, String gameID,String timeZone,HashMap<String,String> biasingFactors)
	{
		String mapID = System.currentTimeMillis()+":"+actionID;
		
		if(!hashmapOfActionListeners.containsKey(mapID))
		{
			hashmapOfActionListeners.put(mapID, actionListener);
			
			HashMap<String, String> requestContent = new HashMap<String, String>(biasingFactors);
			requestContent.put("appName", applicationName);
			requestContent.put("appVersion", applicationVersion);
			requestContent.put("gamePlayID", globalGamePlayID);
			requestContent.put("imeiid", imeiid);
			requestContent.put("gameID", gameID);
			requestContent.put("timeZone", timeZone);
			
			String callName = "askForGameInDiscreteGamePlay";
			HashMap<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("callName", callName);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion",GAME_ENGINE_SERVICE_VERSION);
			
			requestGameEngineService(context,callName,mapID,GAME_ENGINE_SERVICE_URL,requestParameters,requestContent);
		}
		else
		{
			mapID = null;
		}
		
		return mapID;
	}
	
	/**
	 * Check the argument order: timeZone comes before gameID, playerName and imeiid, which differs
	 * from the continuous submit.
	 */
	public String requestToSubmitScoreForDiscreteGamePlay(Context context,ActionListener actionListener,int actionID,String applicationName,String applicationVersion,String globalGamePlayID,String timeZone,String gameID,String playerName,String imeiid,int score,HashMap<String, String> attributes)
	{
		String mapID = System.currentTimeMillis()+":"+actionID;
		
		if(!hashmapOfActionListeners.containsKey(mapID))
		{
			hashmapOfActionListeners.put(mapID, actionListener);
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("appName", applicationName);
			requestContent.put("appVersion", applicationVersion);
			requestContent.put("gamePlayID", globalGamePlayID);
			requestContent.put("timeZone", timeZone);
			requestContent.put("imeiid", imeiid);
			requestContent.put("gameID", gameID);
			requestContent.put("playerName", playerName);
			requestContent.put("score", String.valueOf(score));
			
			if(attributes != null)
			{
				Iterator<String> attributeKeysIT = attributes.keySet().iterator();
				
				while(attributeKeysIT.hasNext())
				{
					String key = attributeKeysIT.next();
					
					requestContent.put(key,attributes.get(key));
				}
			}
			
			String callName = "submitScoreForDiscreteGamePlay";
			HashMap<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("callName", callName);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion",GAME_ENGINE_SERVICE_VERSION);
			
			requestGameEngineService(context,callName,mapID,GAME_ENGINE_SERVICE_URL,requestParameters,requestContent);
		}
		else
		{
			mapID = null;
		}
		
		return mapID;
	}
	
	public String requestHighestScoresOfDiscreteGamePlay(Context context,ActionListener actionListener,int actionID,String applicationName,String applicationVersion,String globalGamePlayID,String timeZone,String gameID,String imeiid)
	{
		String mapID = System.currentTimeMillis()+":"+actionID;
		
		if(!hashmapOfActionListeners.containsKey(mapID))
		{
			hashmapOfActionListeners.put(mapID, actionListener);
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("appName", applicationName);
			requestContent.put("appVersion", applicationVersion);
			requestContent.put("gamePlayID", globalGamePlayID);
			requestContent.put("timeZone", timeZone);
			requestContent.put("imeiid", imeiid);
			requestContent.put("gameID", gameID);
			
			String callName = "gameHighestScoreDetails";
			HashMap<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("callName", callName);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion",GAME_ENGINE_SERVICE_VERSION);
			
			requestGameEngineService(context,callName,mapID,GAME_ENGINE_SERVICE_URL,requestParameters,requestContent);
		}
		else
		{
			mapID = null;
		}
		
		return mapID;
	}
	
	public String requestToAddPokeEntries(Context context,ActionListener actionListener,int actionID,String applicationName,String applicationVersion,String globalGamePlayID,String imeiid,String playerName,Vector<String> listOfUserPoked)
	{
		String mapID = System.currentTimeMillis()+":"+actionID;
		
		if(!hashmapOfActionListeners.containsKey(mapID))
		{
			hashmapOfActionListeners.put(mapID, actionListener);
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("appName", applicationName);
			requestContent.put("appVersion", applicationVersion);
			requestContent.put("gamePlayID", globalGamePlayID);
			requestContent.put("imeiid", imeiid);
			requestContent.put("playerName", playerName);
			
			// Each poked user becomes its own key, poked0, poked1 and so on, in vector order; an
			// empty vector adds none, and a null one throws after the listener is registered.
			for(int index = 0; index < listOfUserPoked.size(); index++)
			{
				requestContent.put("poked"+index,listOfUserPoked.get(index));
			}
			
			String callName = "addPokedList";
			HashMap<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("callName", callName);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion",GAME_ENGINE_SERVICE_VERSION);
			
			requestGameEngineService(context,callName,mapID,GAME_ENGINE_SERVICE_URL,requestParameters,requestContent);
		}
		else
		{
			mapID = null;
		}
		
		return mapID;
	}
	
	public String requestToGetPokedList(Context context,ActionListener actionListener,int actionID,String applicationName,String applicationVersion,String globalGamePlayID,String imeiid)
	{
		String mapID = System.currentTimeMillis()+":"+actionID;
		
		if(!hashmapOfActionListeners.containsKey(mapID))
		{
			hashmapOfActionListeners.put(mapID, actionListener);
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("appName", applicationName);
			requestContent.put("appVersion", applicationVersion);
			requestContent.put("gamePlayID", globalGamePlayID);
			requestContent.put("imeiid", imeiid);
			
			String callName = "getPokedList";
			HashMap<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("callName", callName);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion",GAME_ENGINE_SERVICE_VERSION);
			
			requestGameEngineService(context,callName,mapID,GAME_ENGINE_SERVICE_URL,requestParameters,requestContent);
		}
		else
		{
			mapID = null;
		}
		
		return mapID;
	}

	/**
	 * Appends every request parameter, URL-encoded as UTF-8, to the base URL, turns the content
	 * map into JSON, and starts a ServiceInteractionThread carrying both together with a listener
	 * that forwards to responseHandler.
	 */
	private void requestGameEngineService(Context context,String callName,String requestID,String requestURL,HashMap<String,String> requestParameters,HashMap<String,String> requestContent)
	{
		StringBuilder finalRequestURL = new StringBuilder(requestURL);
		
		// This changes the caller's parameter map; each request method passes a freshly built map,
		// so no other call sees the added entry.
		requestParameters.put("format", "JSON");
		
		// Pair order follows HashMap iteration, not insertion order.
		Iterator<String> iterator = requestParameters.keySet().iterator();
		
		String key = null;
		String value = null;
		
		try
		{
			while(iterator.hasNext())
			{
				// key is null only before the first pair, so '&' goes between pairs and never
				// before the first, e.g. base?callName=getPokedList&format=JSON; URLEncoder writes
				// a value "a b" as "a+b".
				if(key != null)
				{
					finalRequestURL.append("&");
				}
				
				key = iterator.next();
				value = requestParameters.get(key);
				
				finalRequestURL.append(URLEncoder.encode(key, "UTF-8"));
				finalRequestURL.append("=");
				finalRequestURL.append(URLEncoder.encode(value, "UTF-8"));
				
			}
			
			// Dispatching through the static method means each reply is looked up in whichever
			// instance is current when it arrives.
			ResponseListener responseListener = new ResponseListener() {
				
				@Override
				public void hanldleResponse(String callname, String requestID, Object responseObject,int errorStatus) {
					GameEngineRequestHandler.responseHandler(callname, requestID, responseObject, errorStatus);
				}
			};
			
			// The content goes as a JSON object whose values are all strings.
			String jsoncontent = JSONHandler.decodeHashMap(callName, requestContent);
			
			ServiceInteractionThread engineServiceInteractionThread = new ServiceInteractionThread(context, callName, requestID, finalRequestURL.toString(), jsoncontent, responseListener);
			engineServiceInteractionThread.start();
		}
		catch (Exception e) {
			// An encoding error or a null parameter value ends here: no thread is started, and the
			// listener entry stays in the map until it is removed.
			e.printStackTrace();
		}
	}
	
	/**
	 * Lets a caller abandon a request, after which responseHandler drops its reply.
	 */
	public synchronized void removeActionListener(String key)
	{
		hashmapOfActionListeners.remove(key);
	}
	
	/**
	 * Swaps in a new listener for a key that is still pending; keys that are not pending are not
	 * added, so an answered or removed request cannot get a listener again.
	 */
	public synchronized void updateActionListener(String key,ActionListener actionListener)
	{
		if(hashmapOfActionListeners.containsKey(key))
		{
			hashmapOfActionListeners.put(key, actionListener);
		}
	}
	
	/**
	 * Used by the static responseHandler, which reaches the map through the singleton.
	 */
	private HashMap<String,ActionListener> getHashmapOfActionListeners()
	{
		return hashmapOfActionListeners;
	}
	
	private void cleanUp()
	{
		// Only cleanUpHandler calls this, just before the instance is discarded.
		hashmapOfActionListeners.clear();
	}
}
