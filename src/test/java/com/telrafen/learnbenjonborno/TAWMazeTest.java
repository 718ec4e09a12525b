/*
 * Checks the Maze book (index 5) by dragging a path from the character to each letter in turn
 * through the test host, then letting frames run until the character stops bouncing. The letter
 * centres and the start centre are fixed screen points, so they have to follow any change to the
 * maze layout. Private lists, the character and counters are read by field name.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TAWMazeTest
{
	/** Centres of the 11 letters, and the character's starting centre. */
	private static final int[][] LETTERS = {{265, 145}, {485, 145}, {705, 145}, {925, 145}, {925, 375}, {705, 375},
			{485, 375}, {265, 375}, {485, 605}, {705, 605}, {925, 605}};
	/**
	 * The character's centre before the first move; each accepted drag then starts from the
	 * previous letter's centre.
	 */
	private static final int[] START = {168, 680};

	@Test
	public void theCharacterWalksToEveryLetterThenTheRewardAndNextFollow()
	{
		TAWTestHost.recordUpgrade();
		TAWTestHost host = new TAWTestHost();
		TAWBookPageLayoutMaze page = host.openBook(5);
		// After one Next the first letter sound is snd_22, and Next stays disabled until every
		// letter is reached.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		assertFalse(page.m_menuButtonNext.isButtonEnable());
		ArrayList<TAWBookPageElement> letters = TAWTestHost.field(page, "m_listMazeElements");
		ArrayList<TAWBookPageElement> background = TAWTestHost.field(page, "m_listBackgroundElements");
		assertEquals(R.raw.snd_22, letters.get(0).getSoundId());

		int[] from = START;
		for (int i = 0; i < 11; i++)
		{
			TAWTestHost.forgetSounds();
			int[] to = LETTERS[i];
			// From the left end of the second row down to the third row, round the block below it.
			if (i == 8)
				host.drag(from, new int[] {265, 605}, to);
			else
				host.drag(from, to);
			// Each reached letter plays the chick sound and its own sound, switches to mode 99,
			// and its background tile becomes fully opaque (alpha 255).
			assertTrue("letter " + i, TAWTestHost.played(R.raw.snd_effect_baby_chicks));
			assertTrue(TAWTestHost.played(letters.get(i).getSoundId()));
			assertEquals(99, letters.get(i).getElementMode());
			assertEquals(255, (int) TAWTestHost.<Integer>field(background.get(i), "m_nAlphaValue"));
			// The walk has to finish before the next drag, because that drag starts from the
			// letter just reached.
			walk(host, page);
			from = to;
		}

		// One frame after the last letter the clap plays and Next is enabled; letter 0 then has
		// width 104.
		host.frames(1);
		assertTrue(TAWTestHost.played(R.raw.snd_effect_clap));
		assertTrue(page.m_menuButtonNext.isButtonEnable());
		assertEquals(104, letters.get(0).getWidth());
		int nCloudX = background.get(1).getX();
		// Five more frames turn the sun and move cloud 1 to the left.
		host.frames(5);
		assertTrue(TAWTestHost.<Float>field(page, "m_fRotateSun") > 0);
		assertTrue(background.get(1).getX() < nCloudX);

		// Next loads the next set, whose first sound is snd_32, and sets the letter counter back
		// to 0.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		assertEquals(R.raw.snd_32, letters.get(0).getSoundId());
		assertEquals(0, (int) TAWTestHost.<Integer>field(page, "m_nNextElementIndex"));
	}

	@Test
	public void aPathOverABlockOrToTheWrongLetterIsRefused()
	{
		TAWTestHost.recordUpgrade();
		TAWTestHost host = new TAWTestHost();
		TAWBookPageLayoutMaze page = host.openBook(5);

		TAWTestHost.forgetSounds();
		// A path through 360,480 runs over a block, so it is refused with the wrong sound.
		host.drag(START, new int[] {360, 480}, LETTERS[0]);
		assertTrue(TAWTestHost.played(R.raw.snd_effect_item_drop_wrong));
		assertEquals(0, (int) TAWTestHost.<Integer>field(page, "m_nNextElementIndex"));

		TAWTestHost.forgetSounds();
		// Going straight to the second letter skips the first and is refused as well.
		host.drag(START, LETTERS[1]);
		assertTrue(TAWTestHost.played(R.raw.snd_effect_item_drop_wrong));
		assertEquals(0, (int) TAWTestHost.<Integer>field(page, "m_nNextElementIndex"));

		// After a refused path, a path that does not start at the character is refused too.
		TAWBookPageElementMaze character = TAWTestHost.field(page, "m_elementCharacter");
		int nCharacterX = character.getX();
		// This path starts at 265,260, away from the character, so the character does not move and
		// no walk begins.
		host.drag(new int[] {265, 260}, LETTERS[0]);
		host.frames(5);
		assertEquals(0, (int) TAWTestHost.<Integer>field(page, "m_nNextElementIndex"));
		assertEquals(nCharacterX, character.getX());
		assertFalse(character.isBouncing());

		TAWTestHost.forgetSounds();
		// Play reads the letters aloud: 5 frames plus 10 for each of 11 letters is 115 frames,
		// enough to hear snd_12 through snd_22.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.PLAY_Y);
		host.frames(5 + 10 * 11);
		assertTrue(TAWTestHost.played(R.raw.snd_12));
		assertTrue(TAWTestHost.played(R.raw.snd_22));
	}

	/**
	 * Requires the character to be bouncing, then runs one frame at a time, at most 200 frames,
	 * until it stops.
	 */
	private static void walk(TAWTestHost host, TAWBookPageLayoutMaze page)
	{
		TAWBookPageElementMaze character = TAWTestHost.field(page, "m_elementCharacter");
		assertTrue(character.isBouncing());
		for (int i = 0; i < 200 && character.isBouncing(); i++)
			host.frames(1);
		assertFalse(character.isBouncing());
	}
}
