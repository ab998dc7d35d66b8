/*
 * Fetches the player's leaderboard page from the game server and shows it in a WebView. Each
 * onResume starts a background task that posts a "getscore" request with the player's UUID, puts
 * the caller's "scoretext" extra into the returned HTML, and loads the result. The busy bar shows
 * while the request is running, and only onPreExecute and onPostExecute, which run on the UI
 * thread, touch the views.
 */
package com.dalvatix.saymyname;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LeaderboardsActivity extends Activity 
{
	private WebView 	m_WebView;
	private ProgressBar m_BusyBar;
	private ImageView 	m_Logo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.web);

	    // get handle to our WebView so we can eventually update it
	    m_WebView = (WebView) findViewById(R.id.webkitWebView1);
	    m_WebView.setBackgroundColor(Color.TRANSPARENT);   // transparent background
	    
	    m_BusyBar 	= (ProgressBar) findViewById(R.id.busy_bar);
	    m_Logo		= (ImageView)	findViewById(R.id.ivLogo);
	    // Alpha 32 out of 255 leaves the logo faint behind the page.
	    m_Logo.setAlpha(32);
	}
	
	
	@Override
	protected void onResume() 
	{
	    super.onResume();
	    // Started on every resume, not only at creation, so the page is fetched again each time
	    // the activity comes back.
	    new LoadPageTask().execute(""); 
	}

	
	private class LoadPageTask extends AsyncTask<String, Void, String>
	{
	    @Override
	    protected String doInBackground(String... args)
	    {
	    	return getPage();
	    }

	    @Override
	    protected void onPreExecute()						// Before doInBackground()
	    {
	    	m_BusyBar.setVisibility(ProgressBar.VISIBLE);
	    }

	    @Override
	    protected void onPostExecute(String result)			// After doInBackground()
	    {
	    	// Error text from getPage is loaded the same way as a real page.
	    	m_WebView.loadData(result, "text/html", "utf-8");
	        m_BusyBar.setVisibility(ProgressBar.INVISIBLE);
	    }
	}
	
	
	private String getPage()
	{
		// Add your data
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    nameValuePairs.add(new BasicNameValuePair("func","getscore"));
	    nameValuePairs.add(new BasicNameValuePair("playerid", Globals.g_Globals.UUID));
	    StringBuilder result = HelperClass.postHttp(Globals.getServerUrl(),nameValuePairs);
	    // A null result means postHttp failed, so a readable message is shown in place of the
	    // page.
	    if (result == null)		// no response from the server
	    {
	       return 
	    		"Error: Could not connect to the database! " +
	    		"Please check your internet connection and " +
	    		"re-launch the game.";
	    }
				
		// put the passed-in score text in place of the first four-space run
		{
			// Only a four-space run starting after index 10 is replaced: at index 25, characters
			// 25 to 28 become the score text; a run at index 4, or a missing extra, leaves the
			// page unchanged.
			int iPos = result.indexOf("    ");
			if (iPos > 10)
			{
				Intent intent = getIntent();
				String sScores = intent.getStringExtra("scoretext");
				if (sScores != null)
					result.replace(iPos,iPos+4, sScores);
			}	
		}
		
	    return result.toString();
	}
}
