package com.telrafen.learnbenjonborno.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;

/**
 * Stand-in for the in-app billing helper; no store is here and billing is not rebuilt. It always
 * answers unpaid: setup finishes, the inventory owns nothing and a purchase flow fails at once.
 * Only a test's own call to recordPurchaseForTest makes the inventory own a SKU.
 */
public class IabHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final HashSet<String> m_ownedSkus = new HashSet<String>();

	public IabHelper(Context context, String base64PublicKey)
	{
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		listener.onIabSetupFinished(new IabResult(IabResult.RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		listener.onQueryInventoryFinished(new IabResult(IabResult.RESULT_OK, "Inventory refresh successful."),
				new Inventory(m_ownedSkus));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData)
	{
		listener.onIabPurchaseFinished(new IabResult(IabResult.RESULT_BILLING_UNAVAILABLE,
				"Billing is not available on this device."), null);
	}

	/** No purchase flow is ever left waiting for a result, so no result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	/** For tests only: the inventory owns sku from now on. */
	public void recordPurchaseForTest(String sku)
	{
		m_ownedSkus.add(sku);
	}
}
