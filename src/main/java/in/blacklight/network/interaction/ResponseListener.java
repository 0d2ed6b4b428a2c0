/*
 * Declares a callback that receives a network call's result data, tagged by call name and request
 * ID, with an error code.
 */
package in.blacklight.network.interaction;

public interface ResponseListener 
{
	public final static int ERROR_INTERNET_NOT_AVAILABLE	= 1;
	public final static int ERROR_IN_CONNECTING_TO_SERVICE	= 2;
	public final static int ERROR_COMING_FROM_SERVICE		= 3;
	public final static int ERROR_PROBLEM_ON_SERVICE		= 4;
	
	public void hanldleResponse(String callName, String requestID, Object responseData, int error);
}
