/*
 * Abstract base that holds the application name, version and game-play id. Subclasses set these
 * through initialise and release their resources in cleanUp. The getters are package-private, so
 * only this package can read the values.
 */
package in.bsw.client.game.engine.model;

public abstract class GameEngineController 
{
	protected String applicationName = null;
	protected String applicationVersion = null;
	protected String gamePlayID = null;

	protected void initialise(String aName, String aVersion, String playID) 
	{
		applicationName = aName;
		applicationVersion = aVersion;
		gamePlayID = playID;
	}

	public abstract void cleanUp();

	String getApplicationName() 
	{
		return applicationName;
	}

	String getApplicationVersion() 
	{
		return applicationVersion;
	}

	String getGamePlayID() 
	{
		return gamePlayID;
	}

}
