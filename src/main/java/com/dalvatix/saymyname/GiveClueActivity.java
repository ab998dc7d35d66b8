package com.dalvatix.saymyname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class GiveClueActivity extends Activity {

	private Button 					m_buttonLockInClue;
	private EditText 				m_edittextClue;
	private TextView 				m_textViewClueInfo;
	private TextView 				m_textviewDebug;
	private String					m_sTargetWord;
	private String					m_sSentenceWord;
	private Long					m_NameIndex;
	private String KEY_NAMEINDEX 	= "keyNameIndex";



	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.giveclue);
	    
	    // debug
        m_textviewDebug = (TextView) findViewById(R.id.textViewDebug);
        m_textviewDebug.setText("");
        
		Intent intent = getIntent();
		String sNames = intent.getStringExtra("names");
		TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('^');
		splitter.setString(sNames);

	    // Restore state and get clue index
	    int iClueIndex;		
	    m_NameIndex = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable(KEY_NAMEINDEX);
		if (m_NameIndex == null)
		{
			iClueIndex = new Random().nextInt(1000); 	// brand new! random clue index
			m_NameIndex = new Long(iClueIndex);			
		}
		else
		{
			iClueIndex = m_NameIndex.intValue();		// clue index was in our saved state
		}

		// go to into our list and pick out the clue we need!
		while (splitter.hasNext())
		{
			String sNamePair = splitter.next();

			// not the proper word?
			if (--iClueIndex > 0)
				continue;
		
			// break it out
			{
				TextUtils.SimpleStringSplitter splitter2 = new TextUtils.SimpleStringSplitter('|');
				splitter2.setString(sNamePair);
				splitter2.next();							// first field is not used here
				m_sSentenceWord = splitter2.next();
				m_sTargetWord = splitter2.next();
			}
			
			// since we found our word,
			break;
		}

		
		// Describe what user must do.
		m_textViewClueInfo = (TextView) findViewById(R.id.textViewClueInfo);
		m_textViewClueInfo.setText(String.format("You must use '%s' to get them to say '%s'",m_sSentenceWord,m_sTargetWord));
		
		
	    // Lock in clue button
	    m_buttonLockInClue = (Button) findViewById(R.id.buttonLockInClue);
	    m_buttonLockInClue.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		Globals.g_Globals.playButtonClick();
	    		
	    		// Grab and massage our clue
	    		String sClue 	 = m_edittextClue.getText().toString().trim();	    		
	    		String sClueLc   = sClue.toLowerCase();
	    		
	    		// clue cannot be short or just one word (what's the point of that?)
	    		if (sClue.length() < 8)
	    		{
	    			Toast.makeText(getApplicationContext(), getString(R.string.kPleaseReasonableClue), Toast.LENGTH_LONG).show();
	    		}
	    		
	    		// clue cannot be short or just one word (what's the point of that?)
	    		else if (!sClue.contains(" "))
	    		{
	    			Toast.makeText(getApplicationContext(), getString(R.string.kPleaseReasonableClue), Toast.LENGTH_LONG).show();
	    		}
	    		
	    		// clue must include our SENTENCE word
	    		else if (!sClueLc.contains(m_sSentenceWord.toLowerCase()))
	    		{
	    			Toast.makeText(getApplicationContext(), "You must include '"+m_sSentenceWord+"' in your clue!", Toast.LENGTH_LONG).show();	    			
	    		}
	    		
	    		// clue cannot include our TARGET
	    		else  if (sClueLc.contains(m_sTargetWord.toLowerCase()))
	    		{
	    			Toast.makeText(getApplicationContext(), "You cannot include '"+m_sTargetWord+"' in your clue!", Toast.LENGTH_LONG).show();
	    		}
	    		
	    		// OK.  Now we can return this for real!
	    		else
	    		{
	        		// Setup our return data
	        	    Intent respIntent  = getIntent();
	        	    respIntent.putExtra("clue", sClue);
	        	    respIntent.putExtra("sentenceword",m_sSentenceWord);
	        	    respIntent.putExtra("targetword",m_sTargetWord);

	        	    // - return our intent -
	        		setResult(RESULT_OK, respIntent);
	        		
	        		// return back to previous activity
	        		finish();

	    		}
	    	}
	    });
	    

	    // get a handle on our EditText UI item
	    m_edittextClue = (EditText) findViewById(R.id.editTextClue);  
	    m_edittextClue.setHint("<type clue here>");

	    // setup a listener to catch <enter> and clear focus
	    m_edittextClue.setOnKeyListener(new View.OnKeyListener(){
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // If the event is a key-down event on the "enter" button
	            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
	                (keyCode == KeyEvent.KEYCODE_ENTER)) {           
	            	m_edittextClue.clearFocus();
	                return true;
	            }
	            return false;
	        }
	    });     
	    
	}
	
	
	// save our clue number
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	    outState.putSerializable(KEY_NAMEINDEX, m_NameIndex);
	}	
}
