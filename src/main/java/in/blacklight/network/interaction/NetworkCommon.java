/*
 * Static helpers for the service calls: a connectivity check, draining a stream into bytes, and
 * converting objects to and from bytes. ServiceInteractionThread checks connectivity first, then
 * uses serialize for the request body and getBytesFrom for the reply. The three byte helpers
 * report a failure by printing its stack trace and returning null instead of throwing.
 */
package in.blacklight.network.interaction;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class NetworkCommon 
{
	public static boolean isNetworkAvailable(Context context) 
	{
		boolean result = false;
		// Get a reference to the ConnectivityManager to check state of
		// network connectivity
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Get details on the currently active default data network
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// The result is false both when there is no active network at all and when there is one
		// but isAvailable rejects it.
		if (networkInfo != null && networkInfo.isAvailable())
		{
			result = true;
		}

		return result;
	}
	
	public static byte[] getBytesFrom(InputStream inputStream)
	{
		byte[] returnByteArrayFromStream = null;
		
		try
		{
			ByteArrayOutputStream outputStreamForResponse = new ByteArrayOutputStream();
			
			int inputStermBufferIncrementSize = 1024;
			
			byte[] buffer = new byte[inputStermBufferIncrementSize];
			int bytesRead = -1;
			// Each pass appends only the count actually read, up to 1024 bytes. An empty stream
			// gives an empty array, not null, and the stream stays open for the caller to close.
			while((bytesRead = inputStream.read(buffer)) != -1)
			{
				outputStreamForResponse.write(buffer, 0, bytesRead);
			}
			
			returnByteArrayFromStream = outputStreamForResponse.toByteArray(); 
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return returnByteArrayFromStream;
	}
	
	public static Object deSerialize(byte[] yourBytes) 
	{
		Object o = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(yourBytes);
		ObjectInputStream in = null;
		try 
		{
			in = new ObjectInputStream(bis);
			// Bytes that are not in object-stream form, or that name an unknown class, leave o
			// null, so a null result cannot be told apart from a serialized null.
			o = in.readObject();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			try 
			{
				if (in != null) 
				{
					in.close();
				}
			} 
			catch (Exception ex) 
			{
			}
			try 
			{
				if (bis != null) 
				{
					bis.close();
				}
			} 
			catch (Exception ex) 
			{
			}
		}
		return o;
	}

	public static byte[] serialize(Object object) 
	{
		byte[] dataInBytes = null;
		// A String becomes its raw bytes in the platform default charset, without an object-stream
		// header, so "ab" yields just two bytes.
		if (object instanceof String)
		{
			dataInBytes = ((String) object).getBytes();
		}
		else
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = null;
			try 
			{
				out = new ObjectOutputStream(bos);
				out.writeObject(object);
				dataInBytes = bos.toByteArray();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			finally 
			{
				try 
				{
					if (bos != null) 
					{
						bos.close();
					}
				} 
				catch (Exception ex) 
				{
				}
				try 
				{
					if (out != null)
					{
						out.close();
					}
				} 
				catch (Exception ex) 
				{
				}
			}
		}
		return dataInBytes;
	}
}
