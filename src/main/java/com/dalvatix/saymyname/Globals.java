/*
 * Holds app-wide sound settings and players, random reply comments, and static helpers for the
 * server address and rank thresholds. create() builds the single shared instance in g_Globals,
 * which activities then use through calls such as playRight(); it must run before those calls. The
 * sound flag is loaded from the default shared preferences in the constructor and written back
 * each time it changes.
 */
package com.dalvatix.saymyname;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.util.Random;

public class Globals 
{
	// static ui variables
	public static final int ACTIVITYRESULT_GOTOCLUE 	= 8001;
	public static final int ACTIVITYRESULT_GOTOGIVECLUE	= 8002;
	
	// static network variables
	public static final String NETWORKTASK_GETGUESSEDCLUES	= "001";
	public static final String NETWORKTASK_GOTOCLUE 		= "002";
	public static final String NETWORKTASK_GOTOGIVECLUE 	= "003";
	public static final String NETWORKTASK_GUESSEDCLUE 		= "010";
	public static final String NETWORKTASK_UPLOADCLUE 		= "011";
	public static final String NETWORKTASK_CHECKWEB 		= "012";
	public static final String NETWORKTASK_UPLOADSCORES		= "021";
	
	// Global reference
	public static Globals 			g_Globals = null;	
	
	// instance data members
	public String					UUID = null;		// our device's universally unique ID

	/**
	 * The default is replaced in the constructor by the stored "SoundOn" preference, which itself
	 * defaults to true.
	 */
	private boolean					m_SoundOn = true;
    private SharedPreferences		m_Prefs; 
    private MediaPlayer				m_mpButtonClick;
    private MediaPlayer				m_mpRight;
    private MediaPlayer				m_mpWrong;
    /**
     * These counts bound nextInt, so each must equal the length of its array below: 6 gives
     * indexes 0 to 5.
     */
    private final int 				NUM_RIGHT_STRINGS = 6;
    private final int 				NUM_WRONG_STRINGS = 6;
    private int iRights[] = {	R.string.kRight0, R.string.kRight1, R.string.kRight2,
    							R.string.kRight3, R.string.kRight4, R.string.kRight5	}; 
	private int iWrongs[] = {	R.string.kWrong0, R.string.kWrong1, R.string.kWrong2,
			  					R.string.kWrong3, R.string.kWrong4, R.string.kWrong5 };

	// the game server's address; the system property smn.server points runs and tests at another one
	public static String getServerUrl()
	{
		// When the property is unset, the built-in default address is returned.
		return System.getProperty("smn.server", "http://game-server.example/smn.php");
	}

	public static int getRankTextIdFromScore(Long score)
	{
		// Each band is ten times the one before it: a score of 250 falls below 1000 and gets
		// kRank2, and 1,000,000 or more gets kRank6; score is unboxed, so it must not be null.
		return (score < 10) ? R.string.kRank0 :
						(score < 100) ? R.string.kRank1 :
								(score < 1000) ? R.string.kRank2 :
										(score < 10000) ? R.string.kRank3 :
												(score < 100000) ? R.string.kRank4 :
															(score < 1000000) ? R.string.kRank5 : R.string.kRank6;
	}
	
	public static Long getNextRankScoreFromScore(Long score)
	{
		// Gives the upper bound of the score's band, so 250 gives 1000; every score at or above
		// 1,000,000 gets 10,000,000.
		return (score < 10) ? (long)10 :
						(score < 100) ?  (long)100 :
								(score < 1000) ? (long)1000 :
										(score < 10000) ? (long)10000 :
												(score < 100000) ? (long)100000 :
															(score < 1000000) ? (long)1000000 : (long)10000000;
	}

	/**
	 * Only the first call builds the instance; later calls ignore their activity.
	 */
	public static void create(Activity act)
	{
		if (g_Globals == null)
			g_Globals = new Globals(act);
	}
	
	// constructor
	public Globals(Activity act)
	{
		// acquire sound preference
	    m_Prefs = PreferenceManager.getDefaultSharedPreferences(act.getBaseContext());
	    m_SoundOn = m_Prefs.getBoolean("SoundOn",true);

        // prepare sounds
        m_mpButtonClick = MediaPlayer.create(act, R.raw.smn_button);
        m_mpRight 		= MediaPlayer.create(act, R.raw.smn_right1);
        m_mpWrong 		= MediaPlayer.create(act, R.raw.smn_wrong1);
	}
	

	private void savePrefs()
	{
		SharedPreferences.Editor editor = m_Prefs.edit();
		editor.putBoolean("SoundOn", m_SoundOn);
		// commit() writes the preference before returning, so the setting survives a restart.
		editor.commit();
	}
	
	public boolean getSoundOn() { return m_SoundOn; }

	public void setSoundOn(boolean b)
	{
		m_SoundOn = b;
		savePrefs();
	}
	
	public void toggleSoundOn()
	{
		m_SoundOn = !m_SoundOn;
		savePrefs();
	}

	public void playButtonClick()
	{
		if (m_SoundOn)
			try
			{
				// An IllegalStateException from the player is swallowed, so the click stays silent
				// instead of failing.
				m_mpButtonClick.start();
			}
			catch(IllegalStateException e){}
	}

	public void playRight()
	{
		if (m_SoundOn)
			try {
				m_mpRight.start();
			} catch(IllegalStateException e){}
			
	}

	public void playWrong()
	{
		if (m_SoundOn)
			try {
				m_mpWrong.start();
			}
			catch(IllegalStateException e){}
	}

	public String getRightComment(Activity act)
	{
		Random r = new Random();
    	// Picks one of the six reply strings at random; a new Random is made on each call.
    	return act.getString(iRights[r.nextInt(NUM_RIGHT_STRINGS)]); 					
	}
	
	public String getWrongComment(Activity act)
	{
		Random r = new Random();
    	return act.getString(iWrongs[r.nextInt(NUM_WRONG_STRINGS)]); 					
	}
}
