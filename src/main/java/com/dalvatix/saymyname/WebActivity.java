/*
 * Loads a raw HTML resource picked by the launching intent into a transparent WebView over a faint
 * logo, then hides the busy bar.
 */
package com.dalvatix.saymyname;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class WebActivity extends Activity
{
	private WebView m_WebView;

    @Override
    public void onCreate( final Bundle savedInstanceState ) 
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.web );
    
        m_WebView = (WebView) findViewById( R.id.webkitWebView1 );
        // Transparency lets the logo in the layout show through behind the page.
        m_WebView.setBackgroundColor( Color.TRANSPARENT );

        // The raw HTML resource to show is passed in by the caller; defaults to the about page
        Intent i = getIntent();
        final int iRawID = i.getIntExtra( "RawID", R.raw.about);
        
        final Resources res = getResources();
        // The whole resource is read into memory, and an unknown RawID makes openRawResource
        // throw.
        final StringBuilder str = HelperClass.inputStreamToString( res.openRawResource( iRawID ) );
        
        m_WebView.loadData( str.toString(), "text/html", "utf-8" );
        
        
        final ProgressBar progress = (ProgressBar) findViewById( R.id.busy_bar );
        // INVISIBLE still reserves the bar's space, so the layout does not shift.
        progress.setVisibility( View.INVISIBLE );

        final ImageView ivLogo = (ImageView) findViewById( R.id.ivLogo );
        // The int overload takes 0 to 255, so 32 gives about 12.5% opacity.
        ivLogo.setAlpha(32);
    }
}
