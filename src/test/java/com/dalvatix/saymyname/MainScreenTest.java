/*
 * Checks the main screen's own jobs against the local test server: first-start scores and player
 * id, the sound setting, and the How to Play, About and Leaderboards pages. Each test starts
 * through Start.launch, which keeps stored preferences between launches, so the id and the sound
 * setting carry into the next launch.
 */
package com.dalvatix.saymyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** The jobs of the main screen that need no clue from the game server. */
public class MainScreenTest extends AppTestBase
{
	@Test
	public void startShowsScoresAndCopyrightAndKeepsThePlayerId() throws Exception
	{
		Activity main = Start.launch();
		assertTrue(main instanceof SayMyNameActivity);
		assertEquals("Clues guessed: 0 - Newcomer (next rank at 10)", text(main, R.id.textViewGetScore));
		assertEquals("Clues given and guessed: 0 - Newcomer (next rank at 10)", text(main, R.id.textViewGiveScore));
		assertEquals(main.getString(R.string.kCopyright), text(main, R.id.tvCopyright));
		String sPlayerId = Globals.g_Globals.UUID;
		assertNotNull(sPlayerId);
		// The second launch keeps stored data, so the same id must be read back rather than made
		// again.
		Start.launch();
		assertEquals(sPlayerId, Globals.g_Globals.UUID);
	}

	@Test
	public void soundOnOffIsKeptAndShownAndSilencesEverySound() throws Exception
	{
		Activity main = Start.launch();
		assertEquals("Sound is on", Start.menu(main).findItem(R.id.menu_soundoff).getTitle());
		Start.tap("How to Play");
		assertTrue(sound(R.raw.smn_button).isReallyPlaying());

		Start.back();
		// Tapping the menu item by its title turns sound off; the launch below shows that the
		// setting was stored.
		Start.tap("Sound is on");
		main = Start.launch();
		assertEquals("Sound is off", Start.menu(main).findItem(R.id.menu_soundoff).getTitle());
		Start.tap("How to Play");
		// With sound off, even the right and wrong sounds called directly must not start playing.
		Globals.g_Globals.playRight();
		Globals.g_Globals.playWrong();
		assertFalse(sound(R.raw.smn_button).isReallyPlaying());
		assertFalse(sound(R.raw.smn_right1).isReallyPlaying());
		assertFalse(sound(R.raw.smn_wrong1).isReallyPlaying());
	}

	@Test
	public void howToPlayShowsItsPage() throws Exception
	{
		Start.launch();
		Activity howToPlay = Start.tap("How to Play");
		assertTrue(howToPlay instanceof HowToPlayActivity);
		assertTrue(page(howToPlay).contains("<h2>How to Play</h2>"));
		assertTrue(page(howToPlay).contains("must not\ncontain"));		// line ends keep their break
	}

	@Test
	public void aboutFromTheMenuShowsItsPage() throws Exception
	{
		Start.launch();
		Activity about = Start.tap("About");
		assertTrue(about instanceof WebActivity);
		assertTrue(page(about).contains("Copyright &copy; Dalvatix"));
	}

	@Test
	public void leaderboardsShowAnErrorWhenTheServerCannotBeReached() throws Exception
	{
		Start.launch();
		// The server address changes only after launch, so the start succeeds and only the
		// leaderboards request fails.
		pointAtNoServer();
		Activity leaderboards = Start.tap("Leaderboards");
		assertTrue(leaderboards instanceof LeaderboardsActivity);
		assertTrue(page(leaderboards).startsWith("Error: Could not connect to the database!"));
	}
}
