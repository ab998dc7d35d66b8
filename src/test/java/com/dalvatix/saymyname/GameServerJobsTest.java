/*
 * Plays two players through the app against a local test server: the giver launches and gives a
 * clue, then a launch as the getter fetches and answers it. Every step goes through Start's tap
 * and type helpers, so screens open and results return as they would on a device. Each test then
 * checks the sounds, dialogs, toasts or score lines that the job leaves behind. launchAs clears
 * stored data, so each player starts with zero scores and its id alone.
 */
package com.dalvatix.saymyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that run through the game server stand-in: two players, one gives, the other gets. */
public class GameServerJobsTest extends AppTestBase
{
	/**
	 * Two ids are needed because the server never hands a player its own clues; the leaderboard
	 * shows only the first eight characters, so GETTER appears as "getter-0".
	 */
	private static final String GIVER = "giver-0001", GETTER = "getter-0002";

	/** The giver gives a clue; then the getter starts, gets it and guesses. Returns the getter's screen. */
	private static Activity guess(String sGuess) throws Exception
	{
		launchAs(GIVER);
		// giveClue returns {sentenceword, targetword}, so index 1 is the name the getter must
		// guess.
		String sTarget = giveClue()[1];
		launchAs(GETTER);
		Activity getClue = Start.tap("Get a Clue");
		// A null guess types the target name, making the guess right; any other text is typed as
		// given.
		type(R.id.editTextGuess, sGuess == null ? sTarget : sGuess);
		Start.tap("Lock in Guess");
		return getClue;
	}

	@Test
	public void aGivenClueReachesTheServerAndAnotherPlayerGetsIt() throws Exception
	{
		launchAs(GIVER);
		String[] words = giveClue();
		launchAs(GETTER);
		Activity getClue = Start.tap("Get a Clue");
		assertTrue(getClue instanceof GetClueActivity);
		// The clue that giveClue typed reaches the getter unchanged through the server.
		assertEquals("think of the " + words[0] + " here", text(getClue, R.id.textViewClue));
	}

	@Test
	public void aRightGuessSaysSoAndRaisesTheGuessedScore() throws Exception
	{
		Activity getClue = guess(null);
		assertTrue(sound(R.raw.smn_right1).isReallyPlaying());
		String sMessage = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(sMessage.startsWith("Correct! "));
		Activity main = Start.tap("Continue");
		assertTrue(main instanceof SayMyNameActivity);
		// One right guess gives a guessed score of 1, still below the next rank at 10.
		assertEquals("Clues guessed: 1 - Newcomer (next rank at 10)", text(main, R.id.textViewGetScore));
	}

	@Test
	public void aWrongGuessShowsTheAnswerAndKeepsTheScore() throws Exception
	{
		guess("nobody");
		assertTrue(sound(R.raw.smn_wrong1).isReallyPlaying());
		String sMessage = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message must name the answer as a single word before the rest of the text.
		assertTrue(sMessage.matches("Wrong! The correct answer is \\w+\\. .+"));
		Activity main = Start.tap("Continue");
		assertEquals("Clues guessed: 0 - Newcomer (next rank at 10)", text(main, R.id.textViewGetScore));
	}

	@Test
	public void aReportedClueIsNoLongerHandedOut() throws Exception
	{
		launchAs(GIVER);
		giveClue();
		launchAs(GETTER);
		Start.tap("Get a Clue");
		Start.tap("Report Clue");
		assertEquals("Are you sure you want to report this clue?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The same text now matches the confirming dialog's button, since tap prefers an open
		// dialog over the screen.
		Activity main = Start.tap("Report Clue");
		assertTrue(main instanceof SayMyNameActivity);
		// With the only clue reported, the server replies with nothing, so the main screen stays
		// and toasts.
		assertTrue(Start.tap("Get a Clue") instanceof SayMyNameActivity);
		assertEquals("There is no clue to get right now. Try again later!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClueGuessedByAnotherPlayerRaisesTheGiversGivenScore() throws Exception
	{
		guess(null);
		Start.tap("Continue");
		Activity main = Start.launch();		// the getter again: its own clues were not guessed
		assertEquals("Clues given and guessed: 0 - Newcomer (next rank at 10)", text(main, R.id.textViewGiveScore));
		// launchAs clears stored data, so the giver's score of 1 can only come from onResume's
		// GETGUESSEDCLUES reply.
		main = launchAs(GIVER);
		assertEquals("Clues given and guessed: 1 - Newcomer (next rank at 10)", text(main, R.id.textViewGiveScore));
		main = Start.launch();		// told once only
		// The server forgets the count once it is read, so this start adds nothing and shows the
		// stored 1.
		assertEquals("Clues given and guessed: 1 - Newcomer (next rank at 10)", text(main, R.id.textViewGiveScore));
	}

	@Test
	public void leaderboardsShowTheServersPageWithThePlayersScores() throws Exception
	{
		guess(null);
		Start.tap("Continue");
		Activity leaderboards = Start.tap("Leaderboards");
		String sPage = page(leaderboards);
		assertTrue(sPage, sPage.startsWith("<html><body><p>Clues guessed: 1 - Newcomer (next rank at 10)<br>Clues given"));
		// "getter-0" is GETTER cut to eight characters, and 1 is its uploaded getscore.
		assertTrue(sPage, sPage.contains("<li>Player getter-0: 1</li>"));
	}

	@Test
	public void theStartTellsWhenTheServerCannotBeReached() throws Exception
	{
		pointAtNoServer();
		Start.launch();
		assertEquals(Start.screens.peek().get().getString(R.string.kErrorCouldNotConnectServer), ShadowToast.getTextOfLatestToast());
		// With no reply, Give a Clue only toasts and the main screen stays on top.
		assertTrue(Start.tap("Give a Clue") instanceof SayMyNameActivity);
	}

	@Test
	public void giveClueRefusesUnfairClues() throws Exception
	{
		launchAs(GIVER);
		Activity give = Start.tap("Give a Clue");
		String[] words = text(give, R.id.textViewClueInfo).split("'");
		// Each row is a clue and the toast it must raise: two short words, one joined word, a clue
		// without the sentence word, and one that names the target.
		String[][] refused = {
			{"too few", give.getString(R.string.kPleaseReasonableClue)},
			{"onlyoneword" + words[1], give.getString(R.string.kPleaseReasonableClue)},
			{"a clue without the word", "You must include '" + words[1] + "' in your clue!"},
			{"the " + words[1] + " of " + words[3], "You cannot include '" + words[3] + "' in your clue!"}};
		for (String[] clue : refused)
		{
			type(R.id.editTextClue, clue[0]);
			assertTrue(Start.tap("Lock in Clue") instanceof GiveClueActivity);
			assertEquals(clue[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(give.isFinishing());
		// The screen stays open and sets no result, so nothing reaches onActivityResult or the
		// server.
		assertNull(shadowOf(give).getResultIntent());
	}
}
