/*
 * Drives the Listen book (index 2) through the test host, with the upgrade recorded first. Each
 * test opens the book, lets frames run so a letter's sound is asked, and taps letters at the
 * centre of their body rectangles. The question order comes from the page's shuffled index list,
 * so the tests read it instead of assuming it.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TAWListenTest
{
	@Test
	public void askedLettersAreFoundInTurnThenNextMovesOn()
	{
		TAWTestHost.recordUpgrade();
		TAWTestHost host = new TAWTestHost();
		TAWBookPageLayoutListen page = host.openBook(2);
		// Next moves the question window start from 0 to 11 and keeps Next disabled until all
		// eleven are answered.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		assertEquals(11, (int) TAWTestHost.<Integer>field(page, "m_nRandomIndexStart"));
		assertFalse(page.m_menuButtonNext.isButtonEnable());

		for (int i = 0; i < 11; i++)
		{
			int nAsked = page.m_listRandomizeQuestionIndex.get(i);
			TAWTestHost.forgetSounds();
			// Twenty-one frames let the asked letter's sound play before the tap.
			host.frames(21);
			assertTrue(TAWTestHost.played(page.m_listRandomlySelectedSoundId.get(nAsked)));
			// Only letters of the second window, 23 to 33, are shown.
			int nSound = page.m_listRandomlySelectedSoundId.get(nAsked);
			assertTrue(nSound >= R.raw.snd_23 && nSound <= R.raw.snd_33);

			TAWTestHost.forgetSounds();
			// Each correct tap plays the right-drop sound; after the eleventh a clap plays and
			// Next is enabled again.
			tapElement(host, page, nAsked);
			assertTrue(TAWTestHost.played(R.raw.snd_effect_item_drop_right));
		}
		assertTrue(TAWTestHost.played(R.raw.snd_effect_clap));
		assertTrue(page.m_menuButtonNext.isButtonEnable());

		// Each Next moves the start on by 11, here from 11 to 22.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		assertEquals(22, (int) TAWTestHost.<Integer>field(page, "m_nRandomIndexStart"));
	}

	@Test
	public void aWrongLetterPlaysTheWrongSoundAndKeepsTheQuestion()
	{
		TAWTestHost.recordUpgrade();
		TAWTestHost host = new TAWTestHost();
		TAWBookPageLayoutListen page = host.openBook(2);
		int nAsked = page.m_listRandomizeQuestionIndex.get(0);

		TAWTestHost.forgetSounds();
		// (nAsked + 1) % 11 picks a different element in 0 to 10; an nAsked of 10 wraps to 0.
		tapElement(host, page, (nAsked + 1) % 11);
		assertTrue(TAWTestHost.played(R.raw.snd_effect_item_drop_wrong));
		assertFalse(TAWTestHost.played(R.raw.snd_effect_item_drop_right));
		// The question index stays at 0 after the wrong tap.
		assertEquals(0, (int) TAWTestHost.<Integer>field(page, "m_nCurrentQuestionIndex"));
	}

	private static void tapElement(TAWTestHost host, TAWBookPageLayoutListen page, int nIndex)
	{
		// Looks the element up in the page's private list by name and taps the centre of its body
		// rectangle.
		ArrayList<TAWBookPageElement> elements = TAWTestHost.field(page, "m_listListeningElements");
		Rect body = elements.get(nIndex).getBodyRect();
		host.tap(body.centerX(), body.centerY());
	}
}
