/*
 * Blocking network and text helpers. postHttp sends form fields as a POST and getWebPage does a
 * plain fetch; both read the body through inputStreamToString. postHttp signals failure with null,
 * while getWebPage returns an "Error:" text in place of the page. generateUUID returns a random
 * UUID string.
 */
package com.dalvatix.saymyname;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HelperClass 
{

	static public StringBuilder inputStreamToString(InputStream is)
	{
		String line = "";
		// Lines are joined with "\n" and no trailing break is added, so "a\r\nb\n" becomes "a\nb".
		String sBreak = "";		// the line break that readLine() took off, put back before each next line
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try
		{
			while ((line = rd.readLine()) != null)
			{
				total.append(sBreak).append(line);
				sBreak = "\n";
			}
		} 
		catch (IOException e)
		{
			// If reading fails partway, the text read so far is still returned.
			e.printStackTrace();
		}
		finally
		{
			// Closing the reader also closes the stream passed in.
			try { rd.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		return total;
	}
	
	
	// Create a HttpClient and setup it to make a POST		
	static public StringBuilder postHttp(String sUrl, List<NameValuePair> nameValuePairs)
	{
		// Stays null when the request or the read throws an IOException or
		// ClientProtocolException, and callers test for null.
		StringBuilder builder = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost 	httppost  = new HttpPost(sUrl);

		try {
			
		// setup POST data
	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	    // This is blocking
	    HttpResponse httpresponse = httpclient.execute(httppost);
	    // Blocks until the whole response body has been read.
	    builder = inputStreamToString(httpresponse.getEntity().getContent());
			
		}
		catch (ClientProtocolException e) { }
		catch (IOException e) { }
		finally { httpclient.getConnectionManager().shutdown(); }
		
		// The connection manager has already been shut down, so a new client is built on the next
		// call.
		return builder;
	}
	
	
	// setup web connection
	private static HttpURLConnection getURLConnection(String sUrl)
	{
		HttpURLConnection urlConnection;
		
	    // setup our URL string
		try {
			URL url = new URL(sUrl);
			
			// connect
			urlConnection = (HttpURLConnection) url.openConnection();
		}
		catch (MalformedURLException e2) 
		{
			e2.printStackTrace();
			// A malformed URL or a failure opening the connection both give null.
			return null;
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
			urlConnection = null;
		}
		
		return urlConnection;
	}
	
		
	static public String getWebPage(String sUrl)
	{
		HttpURLConnection httpconn = getURLConnection(sUrl);
	    // A failed connection gives an error message in place of the page, not null.
	    if (httpconn == null)
	    	return new String("Error: Cannot connect to website!" );

	    StringBuilder response = new StringBuilder();
	    
	    try 
	    {
	    	// HttpURLConnection throws here for error statuses, so the error text below is
	    	// appended to an empty builder.
	    	response = inputStreamToString(httpconn.getInputStream());
	    	
	    } 
	    catch (IOException e)
	    {
		    e.printStackTrace();
		    response.append("Error: " );
		    response.append(e.getMessage() );
	    }
	    finally 
	    {
	    	// Disconnects on both success and failure.
	    	httpconn.disconnect();
	    }
	    
	    return response.toString();
	}
	
	
	public static final String generateUUID()
	{
		UUID uuid = UUID.randomUUID();		// create random UUID
		return uuid.toString();
	}
	
}
