/*
 * Tests the Fill (index 3) and Order (index 4) books through the test host, with the upgrade
 * recorded. A letter counts as lifted while it is movable. Placing it means dragging its body
 * centre onto the proxy with the same element index, after which it sits at the proxy's x and is
 * no longer movable. The group buttons lie along the row at y 696, and each tap aims 80,48 inside
 * a button.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Fill and Order books: letters lifted to question boxes are dragged back onto their proxies. */
@RunWith(RobolectricTestRunner.class)
public class TAWQuizTest
{
	@Test
	public void fillPlacesTheLiftedLettersAndChangesGroups()
	{
		TAWTestHost.recordUpgrade();
		TAWTestHost host = new TAWTestHost();
		// Fill lifts five letters of the group.
		TAWBookPageLayout page = host.openBook(3);
		assertEquals(5, lifted(page).size());
		placeAll(host, page);

		// Group button 2 of 4 (1-10, 11-20, 21-30, 30-39) deals letters 10 to 19.
		host.tap(400 + 80, 696 + 48);
		for (TAWBookPageElement element : lifted(page))
			assertTrue(element.getElementIndex() >= 10 && element.getElementIndex() < 20);

		// List puts every lifted letter back in place, so none are left movable.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.LIST_Y);
		assertEquals(0, lifted(page).size());
		TAWTestHost.forgetSounds();
		// Play reads the group aloud: 5 frames plus 17 for each of the nine letters after the
		// first is 158 frames, enough to hear snd_22 through snd_31.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.PLAY_Y);
		host.frames(5 + 9 * 17);
		assertTrue(TAWTestHost.played(R.raw.snd_22));
		assertTrue(TAWTestHost.played(R.raw.snd_31));

		// Next deals five new lifted letters; Back then returns to the menu.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.NEXT_Y);
		assertEquals(5, lifted(page).size());
		host.tap(TAWTestHost.NAV_X, TAWTestHost.BACK_Y);
		assertEquals(0, host.pageType());
	}

	@Test
	public void orderLiftsEveryLetterOfTheGroup()
	{
		TAWTestHost.recordUpgrade();
		TAWTestHost host = new TAWTestHost();
		TAWBookPageLayout page = host.openBook(4);
		assertTrue(page instanceof TAWBookPageLayoutOrder);
		// Order lifts all ten letters of its group.
		assertEquals(10, lifted(page).size());
		placeAll(host, page);

		// The last group button, at x 720, deals letters from index 29 up, still ten of them.
		host.tap(720 + 80, 696 + 48);
		for (TAWBookPageElement element : lifted(page))
			assertTrue(element.getElementIndex() >= 29);
		assertEquals(10, lifted(page).size());
	}

	@Test
	public void aDropOnAnotherProxyOrOnNothingSendsTheLetterBack()
	{
		TAWTestHost.recordUpgrade();
		TAWTestHost host = new TAWTestHost();
		for (int nBook = 3; nBook <= 4; nBook++)
		{
			TAWBookPageLayout page = host.openBook(nBook);
			TAWBookPageElement letter = lifted(page).get(0);
			int nBoxX = letter.getX();
			// (index + 1) % 10 picks the proxy of a different letter; index 9 wraps to 0.
			TAWBookPageElement other = proxyFor(page, (letter.getElementIndex() + 1) % 10);

			TAWTestHost.forgetSounds();
			// Dropping on another letter's proxy plays the wrong sound and returns the letter to
			// its box x, still movable.
			drag(host, letter, other);
			assertTrue(TAWTestHost.played(R.raw.snd_effect_item_drop_wrong));
			assertEquals(nBoxX, letter.getX());
			assertTrue(letter.isMovable());

			TAWTestHost.forgetSounds();
			// Dropping at 1050,600, where there is no proxy, sends the letter back without the
			// wrong sound.
			host.drag(new int[] {letter.getBodyRect().centerX(), letter.getBodyRect().centerY()}, new int[] {1050, 600});
			assertFalse(TAWTestHost.played(R.raw.snd_effect_item_drop_wrong));
			assertEquals(nBoxX, letter.getX());
			// Back and ten frames return to the menu before the next book opens.
			host.tap(TAWTestHost.NAV_X, TAWTestHost.BACK_Y);
			host.frames(10);
		}
	}

	/**
	 * Places each lifted letter on its own proxy in list order; only the last placement plays the
	 * clap, and each earlier one plays the right-drop sound instead.
	 */
	private static void placeAll(TAWTestHost host, TAWBookPageLayout page)
	{
		ArrayList<TAWBookPageElement> letters = lifted(page);
		for (int i = 0; i < letters.size(); i++)
		{
			TAWBookPageElement letter = letters.get(i);
			TAWBookPageElement proxy = proxyFor(page, letter.getElementIndex());
			TAWTestHost.forgetSounds();
			drag(host, letter, proxy);
			assertEquals(proxy.getX(), letter.getX());
			assertFalse(letter.isMovable());
			boolean bLast = i == letters.size() - 1;
			assertEquals(bLast, TAWTestHost.played(R.raw.snd_effect_clap));
			assertNotEquals(bLast, TAWTestHost.played(R.raw.snd_effect_item_drop_right));
		}
	}

	private static void drag(TAWTestHost host, TAWBookPageElement letter, TAWBookPageElement target)
	{
		Rect from = new Rect(letter.getBodyRect());
		Rect to = target.getBodyRect();
		host.drag(new int[] {from.centerX(), from.centerY()}, new int[] {to.centerX(), to.centerY()});
	}

	/**
	 * Collects the quiz elements that are still movable, read from the page's private list.
	 */
	private static ArrayList<TAWBookPageElement> lifted(TAWBookPageLayout page)
	{
		ArrayList<TAWBookPageElement> lifted = new ArrayList<TAWBookPageElement>();
		for (TAWBookPageElement element : TAWTestHost.<ArrayList<TAWBookPageElement>>field(page, "m_listQuizElements"))
			if (element.isMovable())
				lifted.add(element);
		return lifted;
	}

	/**
	 * Returns the proxy with the given element index, or null when none matches.
	 */
	private static TAWBookPageElement proxyFor(TAWBookPageLayout page, int nElementIndex)
	{
		for (TAWBookPageElement proxy : TAWTestHost.<ArrayList<TAWBookPageElement>>field(page, "m_listProxyElements"))
			if (proxy.getElementIndex() == nElementIndex)
				return proxy;
		return null;
	}
}
