/*
 * Callback that receives an action's id, its response object and an error code.
 */
package in.bsw.client.game.engine.model;

public interface ActionListener 
{
	void postAction(int actionId, Object response, int errorCode);
}
