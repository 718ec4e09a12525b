/*
 * Exercises the upgrade purchase. Each test taps the buy item (menu item 6), checks the dialog
 * text, presses its positive button and runs the main queue. Success is judged by the same
 * preferences file and key the manager reads, by the buy item being hidden and by the ad view
 * being removed. Billing results are injected through the helper and the listener the menu holds.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.telrafen.learnbenjonborno.inappbilling.util.IabResult;
import com.telrafen.learnbenjonborno.inappbilling.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TAWPurchaseTest
{
	@Test
	public void anOwnedUpgradeIsRecordedAndRemovesTheBuyButtonAndTheAd()
	{
		TAWTestHost host = new TAWTestHost();
		// An owned upgrade is recorded in the billing helper before the flow, so pressing continue
		// finds it and records the upgrade.
		TAWDrawingSurfaceActivity.mHelper.recordPurchaseForTest(TAWInAppBilling.ITEM_SKU_PURCHASE);
		buyAndContinue(host);
		assertUpgraded(host);
		// The progress dialog is closed afterwards.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutTheUpgradeThePurchaseFlowRunsAndItsFailureIsShown()
	{
		TAWTestHost host = new TAWTestHost();
		buyAndContinue(host);
		// With nothing owned the flow reaches billing, which reports it is not available; nothing
		// is recorded and the buy item stays visible.
		assertEquals("Billing is not available on this device.", lastMessage());
		assertFalse(upgradeRecorded());
		assertTrue(TAWMenuTest.menuItems(host).get(6).isVisible());

		// The store reports a finished purchase of the upgrade.
		TAWInAppBilling billing = TAWTestHost.field(TAWTestHost.field(host.manager(), "m_menu"), "inAppBilling");
		// Calling the finished listener with RESULT_OK for the upgrade SKU records the upgrade, as
		// a completed purchase would.
		billing.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(IabResult.RESULT_OK, "Success"),
				new Purchase(TAWInAppBilling.ITEM_SKU_PURCHASE));
		assertUpgraded(host);
		assertTrue(billing.getPurchaseStatus());
	}

	@Test
	public void offlineTheContinueButtonAsksForTheInternet()
	{
		TAWTestHost host = new TAWTestHost();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, continue shows the connectivity message and records nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		buyAndContinue(host);
		assertEquals("Please Check Internet Connectivity ...!!!", lastMessage());
		assertFalse(upgradeRecorded());
	}

	@Test
	public void theAdLoadsUnlessTheUpgradeIsRecorded()
	{
		// Each new host builds a fresh activity: the ad is visible until the upgrade is recorded,
		// and then GONE from the start.
		assertEquals(View.VISIBLE, new TAWTestHost().activity.findViewById(R.id.ad).getVisibility());
		TAWTestHost.recordUpgrade();
		assertEquals(View.GONE, new TAWTestHost().activity.findViewById(R.id.ad).getVisibility());
	}

	private static void buyAndContinue(TAWTestHost host)
	{
		// The dialog registry is reset before the tap and again before the click, so the latest
		// dialog afterwards is the one the continue button produced.
		ShadowAlertDialog.reset();
		host.tap(TAWTestHost.MENU[6][0] + 64, TAWTestHost.MENU[6][1] + 64);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("To unlock all features, please upgrade 'Bangla Benjon Borno' to full version.",
				shadowOf(dialog).getMessage().toString());
		ShadowAlertDialog.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TAWTestHost.idleMain();
	}

	private static String lastMessage()
	{
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		return shadowOf(alert).getMessage().toString();
	}

	private static boolean upgradeRecorded()
	{
		// Reads the flag straight from the app's preferences rather than through any of the app's
		// classes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("BanglaBenjonBorno-pref", Context.MODE_PRIVATE)
				.getBoolean("banglabenjonbornoisupdated", false);
	}

	/**
	 * After an upgrade at run time the ad view is removed from the layout, not just hidden.
	 */
	private static void assertUpgraded(TAWTestHost host)
	{
		assertTrue(upgradeRecorded());
		assertFalse(TAWMenuTest.menuItems(host).get(6).isVisible());
		assertNull(host.activity.findViewById(R.id.ad));
	}
}
