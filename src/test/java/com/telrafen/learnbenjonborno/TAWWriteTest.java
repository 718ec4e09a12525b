/*
 * Drives the writing book, which is menu book 1, through TAWTestHost, with the upgrade flag
 * recorded in preferences first. A finger drag must paint a red trace over the stroke picture.
 * Next and Play must each request sound snd_13 and clear the trace. Repeated Next taps stop at
 * index 38 and disable Next. Back returns to the menu, which is page type 0.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TAWWriteTest
{
	@Test
	public void fingerTracesOverTheStrokePictureAndNextChangesTheLetter()
	{
		TAWTestHost.recordUpgrade();
		TAWTestHost host = new TAWTestHost();
		TAWBookPageLayoutWrite page = host.openBook(1);
		// One more frame so that the opened page has drawn itself into host.frame before its
		// pixels are read.
		host.frames(1);
		// The stroke picture of the first letter fills the picture box, unsquashed: its shape's top
		// edge (y 110 of 620) lies just inside the box's y 196.
		assertEquals(Color.rgb(216, 54, 54), host.frame.getPixel(596, 200));

		host.drag(new int[] {200, 300}, new int[] {300, 300}, new int[] {420, 300});
		host.frames(1);
		// x 360 lies on the dragged segment from 300 to 420 at y 300.
		assertEquals(Color.RED, host.frame.getPixel(360, 300));

		// Clears the sound record so that played() can only see requests made by the Next tap.
		TAWTestHost.forgetSounds();
		host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		assertEquals(1, page.m_nPageIndexCurrent);
		assertTrue(TAWTestHost.played(R.raw.snd_13));
		assertTrue(TAWTestHost.<Path>field(page, "m_pathTrace").isEmpty());

		host.drag(new int[] {200, 300}, new int[] {300, 300});
		TAWTestHost.forgetSounds();
		host.tap(TAWTestHost.NAV_X, TAWTestHost.PLAY_Y);
		assertTrue(TAWTestHost.played(R.raw.snd_13));
		assertTrue(TAWTestHost.<Path>field(page, "m_pathTrace").isEmpty());

		// 40 taps are more than the pages can take, so the index must stop at its last value
		// instead of running past it.
		for (int i = 0; i < 40; i++)
			host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		assertEquals(38, page.m_nPageIndexCurrent);
		assertFalse(page.m_menuButtonNext.isButtonEnable());

		host.tap(TAWTestHost.NAV_X, TAWTestHost.BACK_Y);
		assertEquals(0, host.pageType());
	}
}
