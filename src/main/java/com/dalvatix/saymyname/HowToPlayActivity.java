package com.dalvatix.saymyname;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.InputStream;

public class HowToPlayActivity extends Activity 
{
	private WebView m_WebView;
	
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.howtoplay);

	    // get handle to our WebView so we can eventually update it
	    m_WebView = (WebView) findViewById(R.id.webkitWebView1);
	    m_WebView.setBackgroundColor(Color.TRANSPARENT);   // transparent background
	    
	    // load the local html page and stuff it into our WebView
	    Resources resources = getResources();
	    InputStream inputStream = resources.openRawResource(R.raw.howtoplay);
	    StringBuilder data = HelperClass.inputStreamToString(inputStream);
        m_WebView.loadData(data.toString(), "text/html", "utf-8");
	}
	
}
