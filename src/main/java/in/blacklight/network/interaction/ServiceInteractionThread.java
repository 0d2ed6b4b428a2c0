/*
 * Runs one HTTP POST per thread. run checks connectivity, POSTs the serialized request content as
 * text/xml, reads the whole reply into bytes, and then passes the bytes and an error code to the
 * listener. The listener is called on this worker thread, not on the thread that called start.
 */
package in.blacklight.network.interaction;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceInteractionThread extends Thread 
{
	private Context context = null;
	
	private String callName = null, requestID = null, url = null;
	
	private Object requestContent = null;
	
	private ResponseListener responseListener = null;
	
	public ServiceInteractionThread(Context context, String callName, String requestID, String url, 
	Object requestContent, ResponseListener responseListener)
	{
		this.context			= context;
		
		this.callName		= callName;
		this.requestID		= requestID;
		this.url			= url;
		
		this.requestContent = requestContent;
		
		this.responseListener = responseListener;
	}
	
	@Override
	public void run() 
	{
		processRequest();
	}
	
	private void processRequest()
	{
		byte[] responseData = null;
		
		// A value of 0 means no error, and it stays 0 only when the reply was read in full.
		int resquestProcessingError = 0;
		
		if (NetworkCommon.isNetworkAvailable(context)) 
		{
			HttpURLConnection connection = null;
			
			InputStream inputStream			= null;
			OutputStream outputStream		= null;
			
			try 
			{
				URL url		= new URL(this.url);

				connection	= (HttpURLConnection) url.openConnection();
				
				connection.setRequestMethod("POST");
				// Each limit is 5000 ms. When either one expires, the exception is caught below
				// and reported as ERROR_IN_CONNECTING_TO_SERVICE.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				
				connection.setDoOutput(true);
				
				connection.setRequestProperty("Content-Type", "text/xml");
				
				String requestLanguage = "en-US";
				
				connection.setRequestProperty("Content-Language", requestLanguage);
				
				outputStream = connection.getOutputStream();

				byte[] dataInByteArray = NetworkCommon.serialize(requestContent);

				outputStream.write(dataInByteArray);
				outputStream.flush();

				// HttpURLConnection throws here for error statuses such as 404, so a body the
				// server sends with such a status is discarded and reported as a connection error.
				inputStream = new BufferedInputStream(connection.getInputStream());
				
				responseData = NetworkCommon.getBytesFrom(inputStream);
				// getBytesFrom returns null when the reply breaks off while it is read.
				if(responseData == null) resquestProcessingError = ResponseListener.ERROR_IN_CONNECTING_TO_SERVICE;
			}
			catch (Exception e) 
			{
				// This keeps partial data from reaching the listener together with an error code.
				responseData = null;
				e.printStackTrace();
				resquestProcessingError = ResponseListener.ERROR_IN_CONNECTING_TO_SERVICE;
			}
			finally
			{
				try 
				{
					if(inputStream != null) inputStream.close();
				}
				catch(Exception ex){}
				try 
				{
					if (outputStream != null) outputStream.close();
				}
				catch (Exception ex) {}					
				// The streams are closed before disconnecting, and each close swallows its own
				// failure so that the next cleanup step still runs.
				if (connection != null) connection.disconnect();
			}
		}
		else
		{
			resquestProcessingError = ResponseListener.ERROR_INTERNET_NOT_AVAILABLE;
		}
		
		// Every path ends here, including the no-network case, where the data is null. When no
		// listener was given, the result is dropped.
		if(responseListener != null) responseListener.hanldleResponse(callName, requestID, responseData, resquestProcessingError);
	}
}
