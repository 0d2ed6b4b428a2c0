/*
 * Converts between the string maps sent to the game service and the Java objects handed back to
 * listeners. decodeHashMap turns a request content map into JSON text for the request body.
 * encodeObject parses a reply body into a HashMap whose entries depend on the call name, wrapping
 * game arrays in ContinuousGameObject or DiscreteGameObject. GameEngineRequestHandler calls the
 * first when it builds a request and the second in responseHandler with the same call name.
 */
package in.bsw.client.game.engine.model;

import in.bsw.client.game.engine.model.continuous.ContinuousGameObject;
import in.bsw.client.game.engine.model.discrete.DiscreteGameObject;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHandler {

	/**
	 * Each pair becomes a string-valued JSON member, and with org.json a null value leaves its key
	 * out. On an exception the error is printed and the members added so far are still returned,
	 * so an empty map gives "{}".
	 */
	protected static String decodeHashMap(String callName,HashMap<String, String> requestContent) {

		JSONObject jsonObject = new JSONObject();
		
		try
		{
			Iterator<String> iterator = requestContent.keySet().iterator();
			
			String key   = null;
			String value = null;
			
			while(iterator.hasNext())
			{
				key   = iterator.next();
				value = requestContent.get(key);
				
				jsonObject.put(key, value);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	
		return jsonObject.toString();
	}

	/**
	 * Returns null for a null or empty body, for a call name that matches none of the branches, or
	 * when parsing fails; call names are compared ignoring case.
	 */
	protected static Object encodeObject(String callName,byte[] content) {
		
		Object object = null;
		
		if(content != null && content.length > 0)
		{
			try
			{
				if("submitScoreForContinuousGamePlay".equalsIgnoreCase(callName))
				{
					// Bytes are decoded with the platform default charset. getString and getLong
					// throw when a key is missing, and object is set only after every read, so
					// such a reply gives null rather than a partial map.
					JSONObject jsonObject = new JSONObject(new String(content));
					
					HashMap<String,Object> responseHashMap = new HashMap<String, Object>();
					
					responseHashMap.put("message",jsonObject.getString("message"));
					responseHashMap.put("currentTimeInMilliseconds",jsonObject.getLong("currentTimeInMilliseconds"));
					
					object = responseHashMap;
				}
				else if("initiateContinuousGamePlay".equalsIgnoreCase(callName))
				{
					JSONObject jsonObject = new JSONObject(new String(content));
					
					HashMap<String,Object> responseHashMap = new HashMap<String, Object>();
					
					// Optional, but when present currentGame and nextGame must be JSON arrays,
					// since getJSONArray throws otherwise; each becomes a ContinuousGameObject.
					if(jsonObject.has("currentGame"))
					{
						JSONArray gameJsonObject = jsonObject.getJSONArray("currentGame");
						
						responseHashMap.put("currentGame",new ContinuousGameObject(gameJsonObject));
					}
					
					if(jsonObject.has("nextGame"))
					{
						JSONArray gameJsonObject = jsonObject.getJSONArray("nextGame");
						
						responseHashMap.put("nextGame",new ContinuousGameObject(gameJsonObject));
					}
					
					responseHashMap.put("message",jsonObject.getString("message"));
					responseHashMap.put("currentTimeInMilliseconds",jsonObject.getLong("currentTimeInMilliseconds"));
					
					object = responseHashMap;
				}
				else if("globalLeaderBoardForContinuousGamePlay".equalsIgnoreCase(callName))
				{
					JSONObject jsonObject = new JSONObject(new String(content));
					
					HashMap<String,Object> responseHashMap = new HashMap<String, Object>();
					
					if(jsonObject.has("nextGame"))
					{
						JSONArray gameJsonObject = jsonObject.getJSONArray("nextGame");
						
						responseHashMap.put("nextGame",new ContinuousGameObject(gameJsonObject));
					}
					
					if(jsonObject.has("leaderBoard"))
					{
						// The leader board is passed on as the raw JSONArray for the listener to
						// read.
						responseHashMap.put("leaderBoard",jsonObject.getJSONArray("leaderBoard"));
					}
					
					responseHashMap.put("message",jsonObject.getString("message"));
					responseHashMap.put("currentTimeInMilliseconds",jsonObject.getLong("currentTimeInMilliseconds"));
					
					object = responseHashMap;
				}
				else if("allAliveGameIDs".equalsIgnoreCase(callName))
				{
					JSONObject jsonObject = new JSONObject(new String(content));
					
					HashMap<String,Object> responseHashMap = new HashMap<String, Object>();
					
					// Here message is required, but unlike the continuous calls no server time is
					// read.
					responseHashMap.put("message",jsonObject.getString("message"));
					
					if(jsonObject.has("gameIDs"))
					{
						responseHashMap.put("gameIDs", jsonObject.getJSONArray("gameIDs"));
					}
					
					object = responseHashMap;
				}
				else if("askForGameInDiscreteGamePlay".equalsIgnoreCase(callName))
				{
					JSONObject jsonObject = new JSONObject(new String(content));
					
					HashMap<String,Object> responseHashMap = new HashMap<String, Object>();
					
					if(jsonObject.has("currentGame"))
					{
						JSONArray gameJsonObject = jsonObject.getJSONArray("currentGame");
						
						responseHashMap.put("currentGame",new DiscreteGameObject(gameJsonObject));
					}
					
					responseHashMap.put("message",jsonObject.getString("message"));
					
					// The map is made even when gameHSDetails is absent but is stored only when
					// present, so callers still have to check for the key.
					HashMap<String,Integer> scoreDetails = new HashMap<String,Integer>();
					
					if(jsonObject.has("gameHSDetails"))
					{
						JSONObject scoreDetailsJsonObject = jsonObject.getJSONObject("gameHSDetails");
						
						Iterator<String> keys = scoreDetailsJsonObject.keys();
						String key = null;
						
						while(keys.hasNext())
						{
							key = keys.next();
							
							// Each high-score value is read with getInt, e.g. {"best":120} gives
							// best -> 120, while a non-numeric value throws and the whole reply
							// becomes null.
							scoreDetails.put(key, scoreDetailsJsonObject.getInt(key));
						}
						
						responseHashMap.put("gameHSDetails",scoreDetails);
					}
					
					object = responseHashMap;
				}
				else if("submitScoreForDiscreteGamePlay".equalsIgnoreCase(callName))
				{
					JSONObject jsonObject = new JSONObject(new String(content));
					
					HashMap<String,Object> responseHashMap = new HashMap<String, Object>();
					
					responseHashMap.put("message",jsonObject.getString("message"));
					
					if(jsonObject.has("gameHSDetails"))
					{
						HashMap<String,Integer> scoreDetails = new HashMap<String,Integer>();
						
						JSONObject scoreDetailsJsonObject = jsonObject.getJSONObject("gameHSDetails");
						Iterator<String> keys = scoreDetailsJsonObject.keys();
						String key = null;
						
						while(keys.hasNext())
						{
							key = keys.next();
							
							scoreDetails.put(key, scoreDetailsJsonObject.getInt(key));
						}
						
						responseHashMap.put("gameHSDetails",scoreDetails);
					}
					
					object = responseHashMap;
				}
				else if("gameHighestScoreDetails".equalsIgnoreCase(callName))
				{
					JSONObject jsonObject = new JSONObject(new String(content));
					
					HashMap<String,Object> responseHashMap = new HashMap<String, Object>();

					responseHashMap.put("message",jsonObject.getString("message"));
					
					if(jsonObject.has("currentGame"))
					{
						JSONArray gameJsonObject = jsonObject.getJSONArray("currentGame");
						
						responseHashMap.put("currentGame", gameJsonObject != null ? new DiscreteGameObject(gameJsonObject) : null );
					}
					
					if(jsonObject.has("gameHSDetails"))
					{
						HashMap<String,Integer> scoreDetails = new HashMap<String,Integer>();
						
						JSONObject scoreDetailsJsonObject = jsonObject.getJSONObject("gameHSDetails");
						Iterator<String> keys = scoreDetailsJsonObject.keys();
						String key = null;
						
						while(keys.hasNext())
						{
							key = keys.next();
							
							scoreDetails.put(key, scoreDetailsJsonObject.getInt(key));
						}
						
						responseHashMap.put("gameHSDetails",scoreDetails);
					}
					
					object = responseHashMap;
				}
				else if("addPokedList".equalsIgnoreCase(callName))
				{
					JSONObject jsonObject = new JSONObject(new String(content));
					
					HashMap<String,Object> responseHashMap = new HashMap<String, Object>();
					
					// For this call only the message is returned.
					responseHashMap.put("message",jsonObject.getString("message"));
					
					object = responseHashMap;
				}
				else if("getPokedList".equalsIgnoreCase(callName))
				{
					JSONObject jsonObject = new JSONObject(new String(content));
					
					HashMap<String,Object> responseHashMap = new HashMap<String, Object>();
					
					responseHashMap.put("message",jsonObject.getString("message"));
					
					if(jsonObject.has("list"))
					{
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						
						// The poked list is returned as the raw JSONArray.
						responseHashMap.put("list", jsonArray);
					}
					
					object = responseHashMap;
				}
			}
			catch(Exception e)
			{
				// A parse failure in any branch lands here and leaves object null.
				e.printStackTrace();
			}
		}
		
		return object;
	}
}
