/*
 * Shows a clue passed in by the caller, takes a one-word guess, compares it with the target word,
 * and sends the outcome back as the activity result. onCreate splits the "cluedata" extra into
 * fields and wires the controls; a guess or report button leads through doDialog and showDialog
 * into onCreateDialog, whose Continue or Report buttons call returnToMain. The report flag set in
 * the report dialog is read and cleared by returnToMain, which then sets the result and finishes.
 */
package com.dalvatix.saymyname;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class GetClueActivity extends Activity 
{
	/**
	 * Dialog ids passed to showDialog and matched by the switch in onCreateDialog; each must stay
	 * distinct.
	 */
	private final static int DIALOG_ID_CORRECT 		= 1;
	private final static int DIALOG_ID_WRONG 		= 2;
	private final static int DIALOG_ID_REPORTCLUE	= 3;
	private final static int DIALOG_ID_REPORTEDCLUE = 4;

	private final boolean 	DEBUG_LOG_ANSWERS 		= false;
	private final boolean 	DEBUG_SHOW_ANSWERS 		= false;

	private TextView		m_textviewClue;
	private TextView		m_textviewDebug;
	private EditText		m_edittextGuess;
	private Button			m_buttonGuess;	
	private Button			m_buttonReport;
	
	// clue data
	private String			m_sPlayerId;
	/**
	 * The four strings below and m_sPlayerId are filled once in onCreate from the "cluedata"
	 * extra, and returnToMain sends them back on a correct guess.
	 */
	private String			m_sClue;
	private String			m_sClueId;
	private String			m_sSentenceWord;
	private String			m_sTargetWord;

	// misc variables
	private boolean 		m_bReportClue 			= false;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.getclue);
        
        // debug
        m_textviewDebug = (TextView) findViewById(R.id.textViewDebug);
        m_textviewDebug.setText("");

        // get clue data from our intent
        Intent intent = getIntent();
        // The extra holds '|'-separated fields in a fixed order: clue id, clue text, sentence
        // word, target word, an unused field, player id; for example "7|It barks|barks|dog|x|p1"
        // gives clue id "7" and target word "dog".
        String sClueData = intent.getStringExtra("cluedata");
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('|');
        splitter.setString(sClueData);
        m_sClueId = splitter.next();
        m_sClue = splitter.next();
        m_sSentenceWord = splitter.next();
        m_sTargetWord = splitter.next();
        // This next() call must stay so the sixth field, not the fifth, lands in the player id.
        splitter.next();	// skip this field
        m_sPlayerId = splitter.next();

        
        // display clue text
		m_textviewClue = (TextView) findViewById(R.id.textViewClue);

		// editText to type answer
		m_edittextGuess = (EditText) findViewById(R.id.editTextGuess);
		m_edittextGuess.setHint("<guess>");
		// Consuming Enter and Space key-downs keeps the guess to one line and stops spaces being
		// typed through key events.
		m_edittextGuess.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// swallow <enter> and <space> key-downs
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE)
					{
						return true;
					}
				}

				return false;
			}
		});     
	    
	    
		
		// Lock in our guess
		m_buttonGuess = (Button) findViewById(R.id.buttonLockInGuess);
		m_buttonGuess.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{	        		
        		// Trimming lets " Dog " match "dog"; an empty guess returns without sound or
        		// dialog.
        		String sGuess = m_edittextGuess.getText().toString().trim();
        		
        		// is it a legal guess?
        		if (sGuess.length() < 1)
        			return;	        	        		

        		// right
        		if (m_sTargetWord.compareToIgnoreCase(sGuess) == 0)
        		{
        			// The sound starts before the dialog; either dialog's Continue button ends the
        			// activity through returnToMain.
        			Globals.g_Globals.playRight();
        			doDialog(DIALOG_ID_CORRECT);
        		}
        		// wrong
        		else
        		{
        			Globals.g_Globals.playWrong();
        			doDialog(DIALOG_ID_WRONG);
        		}
        	}        	
        });  
		
		
		// Report Clue
		m_buttonReport = (Button) findViewById(R.id.buttonReport);
		m_buttonReport.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v){
        		doDialog(DIALOG_ID_REPORTCLUE);
        	}
        });
		
		
		// Runs after the listeners are set; it shows the clue text and empties the guess box.
		refreshClue();
		
	}
	

	/**
	 * pass the outcome back to our caller and close this activity
	 */
	private void returnToMain()
	{
	    // The launching intent is reused as the result, so its original extras go back with the
	    // new ones.
	    Intent respIntent  = getIntent();

	    // The flag is cleared once read, so only the pass that follows the report dialog sends
	    // "report" true.
	    if (m_bReportClue)
	    {
	    	// ok, lets report the clue!
	    	m_bReportClue = false;
		    respIntent.putExtra("report", true);
		    respIntent.putExtra("clueid", m_sClueId);
	    }
	    else
	    {
	    	// game play as normal
	    	respIntent.putExtra("report", false);
	    }

    	// pass the outcome back to our caller
		String sGuess = m_edittextGuess.getText().toString().trim();
		// The guess is compared again here, so "correct" follows the box's current text on the
		// report path as well as after a guess.
		if (m_sTargetWord.compareToIgnoreCase(sGuess) == 0)
		{
			respIntent.putExtra("correct", true);
		    respIntent.putExtra("clue", m_sClue);
		    respIntent.putExtra("clueid", m_sClueId);
		    respIntent.putExtra("sentenceword", m_sSentenceWord);
		    respIntent.putExtra("targetword", m_sTargetWord);
		    respIntent.putExtra("playerid", m_sPlayerId);
		}
		else
		{
			// On a wrong guess only "correct" and "report" are added; the clue fields are left
			// out.
			respIntent.putExtra("correct", false);		
		}
	    								
		// the results
		setResult(RESULT_OK, respIntent);								

		// close this activity
		finish();
	}

	
	/**
	 * refreshClue() - show the clue and clear the guess
	 */
	private void refreshClue()
	{
		m_textviewClue.setText(m_sClue);

		m_edittextGuess.setText("");
	}
	
	
	/**
	 * doDialog() - show the dialog with the given id
	 * @param id
	 */
	private void doDialog(int id)
	{
		// show it
		showDialog(id);		
	}
	

    /**
     * Nothing is changed here, so a dialog shown again keeps the message, including the random
     * comment, built when it was first created.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) 
    {
    }	
	
	
    @Override
    protected Dialog onCreateDialog(int id) 
    {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String sDialog;
		
  		switch(id)
  		{
  			case DIALOG_ID_CORRECT:
  				sDialog = 
  					String.format(
  						"Correct! %s",
  						Globals.g_Globals.getRightComment(this));
				// Not cancelable, so Back cannot close it; Continue is the only way out, and it
				// always ends the activity.
				builder.setMessage(sDialog).setCancelable(false)
				.setPositiveButton("Continue",
					new DialogInterface.OnClickListener()
					{
	    				public void onClick(DialogInterface dialog, int id)
	    				{
	    					returnToMain();										
	    				}
					});
 				return builder.create();

  			case DIALOG_ID_WRONG:
  				// With target "dog" the message reads "Wrong! The correct answer is dog. "
  				// followed by a randomly chosen comment.
  				sDialog = String.format("Wrong! The correct answer is %s. %s",m_sTargetWord,Globals.g_Globals.getWrongComment(this));
				builder.setMessage(sDialog).setCancelable(false)
				.setPositiveButton("Continue",
					new DialogInterface.OnClickListener()
					{
	    				public void onClick(DialogInterface dialog, int id)
	    				{
	    					returnToMain();										
	    				}
					});
 				return builder.create();
 		
  			case DIALOG_ID_REPORTCLUE:
  				sDialog = String.format("Are you sure you want to report this clue?");
				builder.setMessage(sDialog).setCancelable(false)
					.setPositiveButton("Report Clue",
						new DialogInterface.OnClickListener()
						{
	        				public void onClick(DialogInterface dialog, int id)
	        				{
		    					// report clue!
		    					m_bReportClue = true;
		    					// The flag is set before returnToMain so that call adds "report"
		    					// true and the clue id.
		    					returnToMain();										
	        				}
						})
					.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener()
						{
	        				public void onClick(DialogInterface dialog, int id)
	        				{
	        					// Cancel only closes the dialog; the clue stays on screen and the
	        					// guess is kept.
	        					dialog.dismiss();	        				
	        				}
						});
				return builder.create();
				
  			case DIALOG_ID_REPORTEDCLUE:
  				sDialog = String.format("The clue has been reported.");
				builder.setMessage(sDialog).setCancelable(false)
				.setPositiveButton("Continue",
					new DialogInterface.OnClickListener()
					{
	    				public void onClick(DialogInterface dialog, int id)
	    				{
	    					returnToMain();
	    				}
					});
 				return builder.create();
 				
  			default:
  				// Returning null for an id with no case means showDialog has no dialog to show.
  				return null;
  		}
    }
}
