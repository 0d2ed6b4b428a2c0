/*
 * Holds one game's ID and its JSON content, with getters, setters and a copy constructor.
 */
package in.bsw.client.game.engine.model;

import java.util.Vector;

import org.json.JSONObject;

public class GameObject {
	
	private String gameID = null;		
	private JSONObject gameContent = null;

	public GameObject()
	{
		
	}
	
	/**
	 * Copies references, so the copy and the source share one JSONObject.
	 */
	public GameObject(GameObject gameObject)
	{
		this.gameID = gameObject.getGameID();
		this.gameContent = gameObject.getGameContent();
	}
	
	public void setGameContent(JSONObject gameContent)
	{
		this.gameContent = gameContent;
	}
	
	public void setGameID(String gameID)
	{
		this.gameID = gameID;
	}
	
	public String getGameID()
	{
		return gameID;
	}
	
	public JSONObject getGameContent()
	{
		return gameContent;
	}
	
	public Vector<Object> toVector()
	{
		return null;
	}
	
}
