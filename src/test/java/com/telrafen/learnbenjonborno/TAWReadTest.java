/*
 * Checks the Read book (index 0, free) through the test host: thirteen letters and four background
 * tiles per page, dragging letters and putting them back, the Play sequence, and the Next and Prev
 * limits of its three pages.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TAWReadTest
{
	@Test
	public void lettersPlayDragReturnAndAreReadInTurn()
	{
		TAWTestHost host = new TAWTestHost();
		TAWBookPageLayoutRead page = host.openBook(0);
		ArrayList<TAWBookPageElement> letters = TAWTestHost.field(page, "m_listReadingElements");
		assertEquals(13, letters.size());
		assertEquals(4, ((ArrayList<?>) TAWTestHost.field(page, "m_listBackgroundElements")).size());

		// The first letter sits at 110,110, 130x130.
		TAWTestHost.forgetSounds();
		// Dragging from the first letter's centre plays snd_12 and leaves the letter centred on
		// the drop x (400 - 65 = 335) and scaled.
		host.drag(new int[] {175, 175}, new int[] {400, 700});
		assertTrue(TAWTestHost.played(R.raw.snd_12));
		assertEquals(400 - 65, letters.get(0).getX());
		assertTrue(TAWTestHost.<Boolean>field(letters.get(0), "m_bScale"));

		// List puts the letter back at x 110.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.LIST_Y);
		assertEquals(110, letters.get(0).getX());

		TAWTestHost.forgetSounds();
		// Play reads the letters in turn: 5 frames plus 17 for each of the 12 letters after the
		// first is 209 frames, enough to hear snd_12 through snd_24.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.PLAY_Y);
		host.frames(5 + 12 * 17);
		assertTrue(TAWTestHost.played(R.raw.snd_12));
		assertTrue(TAWTestHost.played(R.raw.snd_24));
	}

	@Test
	public void nextAndPrevStopAtTheEnds()
	{
		TAWTestHost host = new TAWTestHost();
		TAWBookPageLayoutRead page = host.openBook(0);
		assertFalse(page.m_menuButtonPrev.isButtonEnable());

		// Two Nexts reach the last page, index 2, and disable Next; a third changes nothing, and
		// that page starts at snd_38.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		assertEquals(2, page.m_nPageIndexCurrent);
		assertFalse(page.m_menuButtonNext.isButtonEnable());
		host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		assertEquals(2, page.m_nPageIndexCurrent);
		ArrayList<TAWBookPageElement> letters = TAWTestHost.field(page, "m_listReadingElements");
		assertEquals(R.raw.snd_38, letters.get(0).getSoundId());

		// Two Prevs return to page 0, where Prev is disabled, Next is enabled and the first letter
		// is snd_12 again.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.PREV_Y);
		host.tap(TAWTestHost.NAV_X, TAWTestHost.PREV_Y);
		assertEquals(0, page.m_nPageIndexCurrent);
		assertFalse(page.m_menuButtonPrev.isButtonEnable());
		assertTrue(page.m_menuButtonNext.isButtonEnable());
		letters = TAWTestHost.field(page, "m_listReadingElements");
		assertEquals(R.raw.snd_12, letters.get(0).getSoundId());
	}
}
