/*
 * Main game screen: it keeps a player id and two scores in the default shared preferences, shows
 * each score with its rank, and sends every button press and returned screen result through
 * NetworkTask, an AsyncTask that posts a task code plus name and value pairs to the game server.
 * Giving or getting a clue first asks the server for data, and onPostExecute opens the matching
 * screen with the reply; that screen's result comes back in onActivityResult and is uploaded. A
 * right guess raises the guessed score, and onResume adds the server's count of this player's
 * guessed clues to the given score. saveScores stores, redisplays and uploads both scores after
 * either one changes.
 */
package com.dalvatix.saymyname;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SayMyNameActivity extends Activity
{
	private SharedPreferences	m_Prefs;
	private Long				m_GetScore;		// clues we guessed
	private Long				m_GiveScore;	// clues we gave that others guessed
	private TextView			m_textviewGetScore;
	private TextView			m_textviewGiveScore;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Globals.create has to run first, because the lines below read and write
		// Globals.g_Globals.
		Globals.create(this);

		// our player id is made once and kept
		m_Prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Globals.g_Globals.UUID = m_Prefs.getString("UUID", null);
		// A missing id means a first start on this device; the new id is committed at once, so
		// later starts and every NetworkTask post send the same playerid.
		if (Globals.g_Globals.UUID == null)
		{
			Globals.g_Globals.UUID = HelperClass.generateUUID();
			m_Prefs.edit().putString("UUID", Globals.g_Globals.UUID).commit();
		}
		// Both scores are 0 until first saved, which gives the "Clues guessed: 0 - Newcomer (next
		// rank at 10)" line on a first start.
		m_GetScore	= m_Prefs.getLong("GetScore", 0);
		m_GiveScore	= m_Prefs.getLong("GiveScore", 0);
		m_textviewGetScore	= (TextView) findViewById(R.id.textViewGetScore);
		m_textviewGiveScore	= (TextView) findViewById(R.id.textViewGiveScore);
		showScores();

		((Button) findViewById(R.id.buttonGiveClue)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Globals.g_Globals.playButtonClick();
				// The clue screen is not opened here but in onPostExecute, once the server's names
				// list arrives, so a failed connection only shows a toast.
				new NetworkTask().execute(Globals.NETWORKTASK_GOTOGIVECLUE);
			}
		});
		((Button) findViewById(R.id.buttonGetClue)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Globals.g_Globals.playButtonClick();
				new NetworkTask().execute(Globals.NETWORKTASK_GOTOCLUE);
			}
		});
		((Button) findViewById(R.id.buttonHowToPlay)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Globals.g_Globals.playButtonClick();
				startActivity(new Intent(SayMyNameActivity.this, HowToPlayActivity.class));
			}
		});

		// CHECKWEB is only used to warn early with a toast when the server cannot be reached; a
		// good page is otherwise ignored.
		new NetworkTask().execute(Globals.NETWORKTASK_CHECKWEB);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs right after onCreate, so each start and each return to this screen
		// asks how many of this player's clues were guessed.
		new NetworkTask().execute(Globals.NETWORKTASK_GETGUESSEDCLUES);
	}

	/**
	 * For score 1 this gives "Clues guessed: 1 - Newcomer (next rank at 10)", with the rank text
	 * and next rank score both taken from Globals.
	 */
	private String getScoreLine(String sWhat, Long score)
	{
		return String.format("%s: %d - %s (next rank at %d)", sWhat, score,
				getString(Globals.getRankTextIdFromScore(score)), Globals.getNextRankScoreFromScore(score));
	}

	private void showScores()
	{
		m_textviewGetScore.setText(getScoreLine("Clues guessed", m_GetScore));
		m_textviewGiveScore.setText(getScoreLine("Clues given and guessed", m_GiveScore));
	}

	// keep, show and upload the changed scores
	private void saveScores()
	{
		// commit writes before the upload starts, so the stored and uploaded scores match.
		m_Prefs.edit().putLong("GetScore", m_GetScore).putLong("GiveScore", m_GiveScore).commit();
		showScores();
		// The pairs after the task code become the getscore and givescore POST fields.
		new NetworkTask().execute(Globals.NETWORKTASK_UPLOADSCORES,
				"getscore", m_GetScore.toString(), "givescore", m_GiveScore.toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean bSoundOn = Globals.g_Globals.getSoundOn();
		menu.findItem(R.id.menu_soundoff)
			.setTitle(bSoundOn ? "Sound is on" : "Sound is off")
			.setIcon(bSoundOn ? R.drawable.ic_menu_volume_on : R.drawable.ic_menu_volume_off);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_soundoff:
				Globals.g_Globals.toggleSoundOn();
				// Makes onPrepareOptionsMenu run again so the title and icon follow the new
				// setting.
				invalidateOptionsMenu();
				return true;
			case R.id.menu_leaderboards:
				// The two score lines joined by an HTML line break are handed to the leaderboards
				// screen to show above the server's page.
				startActivity(new Intent(this, LeaderboardsActivity.class).putExtra("scoretext",
						m_textviewGetScore.getText() + "<br>" + m_textviewGiveScore.getText()));
				return true;
			case R.id.menu_about:
				startActivity(new Intent(this, WebActivity.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A screen closed without RESULT_OK, such as one left with back, uploads nothing and
		// changes no score.
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == Globals.ACTIVITYRESULT_GOTOGIVECLUE)
		{
			new NetworkTask().execute(Globals.NETWORKTASK_UPLOADCLUE, "clue", data.getStringExtra("clue"),
					"sentenceword", data.getStringExtra("sentenceword"), "targetword", data.getStringExtra("targetword"));
		}
		else if (requestCode == Globals.ACTIVITYRESULT_GOTOCLUE)
		{
			// correct and report reach the server as the strings "true" or "false"; only a right
			// guess changes the local score, and a report alone does not.
			boolean bCorrect = data.getBooleanExtra("correct", false);
			new NetworkTask().execute(Globals.NETWORKTASK_GUESSEDCLUE, "clueid", data.getStringExtra("clueid"),
					"correct", String.valueOf(bCorrect), "report", String.valueOf(data.getBooleanExtra("report", false)));
			if (bCorrect)
			{
				m_GetScore++;
				saveScores();
			}
		}
	}

	// runs one Globals.NETWORKTASK_ code on the game server: args are the code, then name and value pairs
	private class NetworkTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Set in doInBackground and read in onPostExecute to choose how the reply is used; each
		 * instance serves a single execute call.
		 */
		private String m_sTask;

		@Override
		protected String doInBackground(String... args)
		{
			m_sTask = args[0];
			if (m_sTask.equals(Globals.NETWORKTASK_CHECKWEB))
			{
				String sPage = HelperClass.getWebPage(Globals.getServerUrl());
				// CHECKWEB is a plain page fetch, not a POST, and a page starting with "Error:"
				// counts as no reply.
				return sPage.startsWith("Error:") ? null : sPage;
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("func", m_sTask));
			nameValuePairs.add(new BasicNameValuePair("playerid", Globals.g_Globals.UUID));
			// Arguments after the code are read in pairs and an odd last one is dropped; for
			// example (UPLOADSCORES, getscore, 3, givescore, 1) posts func, playerid, getscore=3
			// and givescore=1.
			for (int i = 1; i + 1 < args.length; i += 2)
				nameValuePairs.add(new BasicNameValuePair(args[i], args[i + 1]));
			StringBuilder result = HelperClass.postHttp(Globals.getServerUrl(), nameValuePairs);
			return (result == null) ? null : result.toString();
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Only a null reply, from any task, raises the toast; replies to the upload tasks and
			// to CHECKWEB are not used.
			if (result == null)		// no response from the server
			{
				Toast.makeText(getApplicationContext(), getString(R.string.kErrorCouldNotConnectServer), Toast.LENGTH_LONG).show();
			}
			else if (m_sTask.equals(Globals.NETWORKTASK_GOTOGIVECLUE))
			{
				// The reply is passed whole as the names extra; this screen does not parse it.
				startActivityForResult(new Intent(SayMyNameActivity.this, GiveClueActivity.class).putExtra("names", result),
						Globals.ACTIVITYRESULT_GOTOGIVECLUE);
			}
			else if (m_sTask.equals(Globals.NETWORKTASK_GOTOCLUE))
			{
				// An empty reply means the server has no clue for this player.
				if (result.length() == 0)
					Toast.makeText(getApplicationContext(), "There is no clue to get right now. Try again later!", Toast.LENGTH_LONG).show();
				else
					startActivityForResult(new Intent(SayMyNameActivity.this, GetClueActivity.class).putExtra("cluedata", result),
							Globals.ACTIVITYRESULT_GOTOCLUE);
			}
			else if (m_sTask.equals(Globals.NETWORKTASK_GETGUESSEDCLUES))
			{
				// The reply is a count: "2" adds 2 to m_GiveScore, and 0 skips both the save and
				// the upload.
				long guessed = Long.parseLong(result.trim());
				if (guessed > 0)
				{
					m_GiveScore += guessed;
					saveScores();
				}
			}
		}
	}
}
