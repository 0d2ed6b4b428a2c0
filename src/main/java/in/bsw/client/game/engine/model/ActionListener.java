package in.bsw.client.game.engine.model;

public interface ActionListener 
{
	void postAction(int errorCode, Object response, int actionId);
}
