/*
 * Holds one leaderboard entry: a rank, a name, an imeiid, a score and a map of string attributes.
 * The three constructors read the same five-position layout (rank, name, imeiid, score,
 * attributes) from an ArrayList, a Vector or a JSONArray, and toVector writes the fields back out
 * in that same order, so a Vector from toVector can rebuild an equal User. The no-argument
 * constructor leaves every field at its default, to be filled through the setters.
 */
package in.bsw.client.game.engine.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class User {
	/**
	 * Stays -1 until a list constructor or setRank supplies a rank.
	 */
	private int rank = -1;
	private String name = null;
	private String imeiid = null;
	private int score = 0;
	/**
	 * Null after the no-argument constructor, and no setter fills it, so getAttributeValue needs
	 * one of the list constructors to have run first.
	 */
	HashMap<String, String> attributes = null;
	public User(){
		
	}
	/**
	 * Element positions are fixed: 0 rank, 1 name, 2 imeiid, 3 score, 4 attribute map; a wrong
	 * element type throws ClassCastException. The map is stored by reference, so later changes to
	 * it show in this User.
	 */
	public User(ArrayList<Object> leaderBoard){
		this.rank = (Integer)leaderBoard.get(0);
		this.name = (String)leaderBoard.get(1);
		this.imeiid = (String)leaderBoard.get(2);
		this.score = (Integer)leaderBoard.get(3);
		this.attributes = (HashMap<String, String>) leaderBoard.get(4);
	}
	public User(Vector<Object> leaderBoard){
		this.rank = (Integer)leaderBoard.elementAt(0);
		this.name = (String)leaderBoard.elementAt(1);
		this.imeiid = (String)leaderBoard.elementAt(2);
		this.score = (Integer)leaderBoard.elementAt(3);
		this.attributes = (HashMap<String, String>) leaderBoard.elementAt(4);
	}
	/**
	 * Unlike the other constructors, this one copies the attributes: each key of the JSON object
	 * at position 4 is read with getString into a new HashMap. A missing or mismatched element
	 * makes the org.json getters throw.
	 */
	public User(JSONArray leaderBoard) throws Exception{
		this.rank = leaderBoard.getInt(0);
		this.name = leaderBoard.getString(1);
		this.imeiid = leaderBoard.getString(2);
		this.score = leaderBoard.getInt(3);
		this.attributes = new HashMap<String, String>();
		JSONObject attributes = leaderBoard.getJSONObject(4);
		Iterator<String> keys = attributes.keys();
		while(keys.hasNext()){
			String key = keys.next();
			this.attributes.put(key, attributes.getString(key));
		}
	}
	/**
	 * The attribute map goes into the Vector by reference, not as a copy.
	 */
	public Vector toVector(){
		Vector leadBoardVector = new Vector();
		leadBoardVector.add(new Integer(this.rank));
		leadBoardVector.add(this.name);
		leadBoardVector.add(this.imeiid);
		leadBoardVector.add(new Integer(this.score));
		leadBoardVector.add(this.attributes);
		return leadBoardVector;
	}
	
	public String getAttributeValue(String key){
		return this.attributes.get(key);
	}
	public void setImeiid(String imeiid) {
		this.imeiid = imeiid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getImeiid() {
		return imeiid;
	}
	public String getName() {
		return name;
	}
	public int getRank() {
		return rank;
	}
	public int getScore() {
		return score;
	}
	
}
