/*
 * Checks the book menu through the test host: opening the free Read book and going back, and the
 * purchase dialog that paid books show until the upgrade is recorded. Menu items are reached
 * through the manager's private fields.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TAWMenuTest
{
	@Test
	public void freeBookOpensAndBackFadesTheMenuIn()
	{
		TAWTestHost host = new TAWTestHost();
		// Book 0 needs no upgrade, and opening it switches the manager to page type 1.
		TAWBookPageLayout page = host.openBook(0);

		assertTrue(page instanceof TAWBookPageLayoutRead);
		assertEquals(1, host.pageType());
		// The Read page fills the draw rect with its page colour.
		assertEquals(Color.rgb(248, 255, 208), host.frame.getPixel(20, 400));

		// Back returns to the menu, whose items start at alpha 0 and fade in to 255 within ten
		// frames.
		host.tap(TAWTestHost.NAV_X, TAWTestHost.BACK_Y);
		assertEquals(0, host.pageType());
		TAWBookMenuItem book = menuItems(host).get(0);
		assertEquals(0, book.m_paint.getAlpha());
		host.frames(10);
		assertEquals(255, book.m_paint.getAlpha());
	}

	@Test
	public void paidBooksAskForThePurchaseUntilTheUpgradeIsRecorded()
	{
		TAWTestHost host = new TAWTestHost();
		for (int nBook = 1; nBook < 6; nBook++)
		{
			ShadowAlertDialog.reset();
			// Each book is tapped 64 pixels inside the corner given in the host's menu table;
			// after 14 frames a purchase dialog is showing and the menu is still up.
			host.tap(TAWTestHost.MENU[nBook][0] + 64, TAWTestHost.MENU[nBook][1] + 64);
			host.frames(14);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(dialog);
			assertTrue(dialog.isShowing());
			assertEquals(0, host.pageType());
			dialog.dismiss();
		}

		ShadowAlertDialog.reset();
		// Item 6 is the buy item, and it opens a dialog at once.
		host.tap(TAWTestHost.MENU[6][0] + 64, TAWTestHost.MENU[6][1] + 64);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the upgrade recorded before book 5 opens, the book opens without a dialog.
		TAWTestHost.recordUpgrade();
		ShadowAlertDialog.reset();
		assertTrue(host.openBook(5) instanceof TAWBookPageLayoutMaze);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The recorded upgrade is reported to the page, which enables its Next button.
		assertTrue(host.page().m_menuButtonNext.isButtonEnable());
	}

	/**
	 * Reaches the menu's item list through the manager's private m_menu field.
	 */
	static ArrayList<TAWBookMenuItem> menuItems(TAWTestHost host)
	{
		return TAWTestHost.field(TAWTestHost.field(host.manager(), "m_menu"), "m_listMenuItems");
	}
}
