/*
 * Static registry that maps caller-chosen ids to continuous or discrete engine controllers. The
 * create methods add at most one controller per id, getGameEngineController looks one up, and
 * cleanUp tears them all down and empties the map. The registry also maps short service status
 * words to localized messages.
 */
package in.bsw.client.game.engine.model;

import android.content.Context;

import in.bsw.client.game.engine.model.continuous.ContinuousGameEngineController;
import in.bsw.client.game.engine.model.discrete.DiscreteGameEngineController;

import java.util.HashMap;
import java.util.Iterator;

public class GameEngineControllerHandler 
{
	/**
	 * A single map is shared by all callers for as long as the class is loaded.
	 */
	private static HashMap<String, GameEngineController> hashMapOfGameEngineControllers = new HashMap<String, GameEngineController>();

	public static boolean createContinuousGameEngineController(String controllerID, 
			String applicationName, String applicationVersion, String gamePlayID) 
	{
		boolean success = false;

		// An id that already exists, of either kind, keeps its controller and returns false. For
		// example, creating a discrete "a" after a continuous "a" fails, and get("a") still
		// returns the continuous one.
		if(!hashMapOfGameEngineControllers.containsKey(controllerID)) 
		{
			ContinuousGameEngineController gameEngineController = new ContinuousGameEngineController(applicationName, applicationVersion, gamePlayID);

			hashMapOfGameEngineControllers.put(controllerID, gameEngineController);
			success = true;
		}

		return success;
	}

	public static boolean createDiscreteGameEngineController(String controllerID, 
			String applicationName, String applicationVersion, String gamePlayID) 
	{
		boolean success = false;

		if(!hashMapOfGameEngineControllers.containsKey(controllerID)) 
		{
				DiscreteGameEngineController gameEngineController = new DiscreteGameEngineController(applicationName, applicationVersion, gamePlayID);

			hashMapOfGameEngineControllers.put(controllerID, gameEngineController);
			success = true;
		}

		return success;
	}

	/**
	 * The result is null for an unknown id, and for every id once cleanUp has run.
	 */
	public static GameEngineController getGameEngineController(String controllerID) 
	{
		return hashMapOfGameEngineControllers.get(controllerID);
	}

	public static void cleanUp() 
	{
		Iterator<String> iterator = hashMapOfGameEngineControllers.keySet().iterator();

		while (iterator.hasNext()) 
		{
			String key = iterator.next();

			GameEngineController gameEngineController = hashMapOfGameEngineControllers.get(key);
			// The map is only read during the loop, so the iterator stays valid. Clearing the map
			// happens after every controller has been cleaned up.
			gameEngineController.cleanUp();
		}

		hashMapOfGameEngineControllers.clear();
	}

	/**
	 * The match ignores case, so "NA" and "na" both select the first message. A word not listed
	 * here returns null, and a null message throws NullPointerException.
	 */
	public static String getServiceErrorMessage(String message, Context context) 
	{
		String returnMessage = null;
		
		if(message.equalsIgnoreCase("na")) 
		{
			returnMessage = context.getResources().getString(R.string.NO_GAME_PLAY_AVAILABLE_MESSAGE);
		} 
		else if(message.equalsIgnoreCase("off")) 
		{
			returnMessage = context.getResources().getString(R.string.GAME_PLAY_OFF_MESSAGE);
		} 
		else if(message.equalsIgnoreCase("problem")) 
		{
			returnMessage = context.getResources().getString(R.string.SOME_PROBLEM_ON_SERVER);
		} 
		else if(message.equalsIgnoreCase("success")) 
		{
			returnMessage = context.getResources().getString(R.string.SCORE_SUBMISSION_UNSUCCESSFULL);
		} 
		else if(message.equalsIgnoreCase("no_more")) 
		{
			returnMessage = context.getResources().getString(R.string.GAME_NO_MORE_AVAILABLE);
		}
		
		return returnMessage;
	}
}
