package com.dalvatix.saymyname;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.SmnServer;

/** Runs the app from its launcher against the game server stand-in on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected HttpServer server;
	private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

	@Before
	public void startServer() throws Exception
	{
		server = SmnServer.start(0);
		System.setProperty("smn.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/smn.php");
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> sounds.add(shadow));
	}

	@After
	public void stopServer()
	{
		server.stop(0);
		System.clearProperty("smn.server");
	}

	/** The latest player made for this raw sound. */
	protected ShadowMediaPlayer sound(int rawId)
	{
		DataSource source = DataSource.toDataSource("android.resource://com.dalvatix.saymyname/" + rawId);
		ShadowMediaPlayer latest = null;
		for (ShadowMediaPlayer player : sounds)
			latest = source.equals(player.getDataSource()) ? player : latest;
		return latest;
	}

	/** Points the app at a port of this machine where nothing listens. */
	protected static void pointAtNoServer() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			System.setProperty("smn.server", "http://127.0.0.1:" + socket.getLocalPort() + "/smn.php");
		}
	}

	/** A start as another player, on a device where the app has no stored data (or this player's id). */
	protected static Activity launchAs(String sPlayerId) throws Exception
	{
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().putString("UUID", sPlayerId).commit();
		return Start.launch();
	}

	protected static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String page(Activity activity)
	{
		return shadowOf((WebView) activity.findViewById(R.id.webkitWebView1)).getLastLoadData().data;
	}

	protected static Activity type(int id, String sText)
	{
		Activity top = Start.screens.peek().get();
		((EditText) top.findViewById(id)).setText(sText);
		return top;
	}

	/** The current player gives a clue that uses its sentence word; returns {sentenceword, targetword}. */
	protected static String[] giveClue() throws Exception
	{
		Activity give = Start.tap("Give a Clue");
		String[] words = text(give, R.id.textViewClueInfo).split("'");
		type(R.id.editTextClue, "think of the " + words[1] + " here");
		Start.tap("Lock in Clue");
		return new String[] {words[1], words[3]};
	}
}
