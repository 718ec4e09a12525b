/*
 * Runs the upgrade purchase. A confirm dialog checks the network, shows a progress dialog and
 * queries the inventory. mGotInventoryListener either records an upgrade that is already owned, or
 * closes the dialog and launches the purchase flow, whose result comes to
 * mPurchaseFinishedListener. Both success paths write the upgraded preference flag that the
 * activity reads in onCreate, remove the menu's buy button and remove the ad view. Failures go
 * through complain, which closes the progress dialog and shows an alert.
 */
package com.telrafen.learnbenjonborno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrafen.learnbenjonborno.inappbilling.util.IabHelper;
import com.telrafen.learnbenjonborno.inappbilling.util.IabResult;
import com.telrafen.learnbenjonborno.inappbilling.util.Inventory;
import com.telrafen.learnbenjonborno.inappbilling.util.Purchase;

public class TAWInAppBilling
{
	/**
	 * Set only when the inventory shows the upgrade already owned; read by getUpdateStatus.
	 */
	private boolean m_isUpgraded = false;
	/**
	 * Set only when a new purchase of ITEM_SKU_PURCHASE finishes; read by getPurchaseStatus.
	 */
	private boolean m_isPurchaseDone = false;
	private SharedPreferences m_prefs = null;
	/**
	 * Created when the user taps Continue, just before the inventory query starts.
	 */
	private ProgressDialog ringProgressDialog = null;
	private TAWDrawingSurfaceActivity m_activity = null;
	private TAWBanglaBookMenu m_menu = null;
	
	IabHelper mHelper;
	
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    // SKU for the upgraded version
    static final String ITEM_SKU_PURCHASE = "com.telrafen.benjonborno_upgrade_version";
    
    /**
     * The menu is used to drop its buy button and the activity to drop its ad view once the
     * upgrade is confirmed.
     */
    public TAWInAppBilling(IabHelper helper, TAWDrawingSurfaceActivity activity, TAWBanglaBookMenu menu)
    {
    	mHelper = helper;
    	m_activity = activity;
    	m_menu = menu;
    }
      
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {           
            // On failure no flag is written and no purchase starts; complain closes the dialog.
            if (result.isFailure()) 
            {
            	complain(result.getMessageWithOutCode());
                return;
            }                
            
            if(inventory != null)
            {
            	// The upgrade is already owned, so it is recorded and the screen updated without a
            	// new purchase.
            	if(inventory.hasPurchase(ITEM_SKU_PURCHASE)) 
                {
                	// bang bang you got the update..
                	m_isUpgraded = true;
                	m_prefs = TAWDrawingSurfaceActivity.surfaceContext().getSharedPreferences("BanglaBenjonBorno-pref", Context.MODE_PRIVATE);
                	SharedPreferences.Editor editor = m_prefs.edit();
                	// Same file and key that the activity checks in onCreate, so later launches
                	// skip the ad.
                	editor.putBoolean("banglabenjonbornoisupdated", true);
                	editor.commit();
                	
                	m_menu.removeBuyButton();
                	m_activity.removeAdView();
                	ringProgressDialog.dismiss();
                }
                else
                {
                	// Nothing owned yet, so the dialog closes before the purchase screen opens.
                	ringProgressDialog.dismiss();
                	// not purchased yet, start the purchase flow
                	upgradeToUpdatedVersion();
                }
            }
            else
            {
            	// A null inventory is treated like one without the upgrade.
            	ringProgressDialog.dismiss();
            	// not purchased yet, start the purchase flow
            	upgradeToUpdatedVersion();
            }
            
        }
    };
    
    //show the purchase dialog
    public void showPurchaseDialougeAndStartPurchase()
    {
    	AlertDialog.Builder purchaseDialog = new AlertDialog.Builder(TAWDrawingSurfaceActivity.surfaceContext());
		purchaseDialog.setCancelable(false);
		
		purchaseDialog.setMessage("To unlock all features, please upgrade 'Bangla Benjon Borno' to full version.");
		
		// OK Button
		purchaseDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id)
			{
				// Offline, the user only gets an alert and no query is sent.
				if (!isOnline())
				{
					complain("Please Check Internet Connectivity ...!!!");
				}
				else
				{
					ringProgressDialog = ProgressDialog.show(TAWDrawingSurfaceActivity.surfaceContext(), "Please wait ...", "Loading ...", true);
		            ringProgressDialog.setCancelable(false);
		            
					// Asynchronous; the result arrives in mGotInventoryListener.
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});

		// no button (cancel)
		purchaseDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which) 
			{
			}
		});
		purchaseDialog.create().show();
    }
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            if (result.isFailure()) 
            {
                // Oh noes!
            	complain(result.getMessageWithOutCode());
                return;
            }
            else 
            {   
                // Only the upgrade SKU counts; a null or different purchase just leads to the
                // dismiss below.
                if (purchase != null && purchase.getSku().equals(ITEM_SKU_PURCHASE)) 
                {
                	m_isPurchaseDone = true;
                	m_prefs = TAWDrawingSurfaceActivity.surfaceContext().getSharedPreferences("BanglaBenjonBorno-pref", Context.MODE_PRIVATE);
                	SharedPreferences.Editor editor = m_prefs.edit();
                	editor.putBoolean("banglabenjonbornoisupdated", true);
                	editor.commit();
                	
                	m_menu.removeBuyButton();
                	m_activity.removeAdView();
                	ringProgressDialog.dismiss();
                	   
                }
                
                // Also reached after the branch above.
                ringProgressDialog.dismiss();
            }
        }
    };
    
  //upgrading the version 
    public void upgradeToUpdatedVersion()
    {
    	// RC_REQUEST (10001) is the request code for the activity result that comes back to the
    	// activity, and the developer payload is empty.
    	mHelper.launchPurchaseFlow((Activity)TAWDrawingSurfaceActivity.surfaceContext(), ITEM_SKU_PURCHASE, RC_REQUEST, mPurchaseFinishedListener, "");
    }
    
    //check for the purchase status
    public boolean getPurchaseStatus()
    {
    	return m_isPurchaseDone;
    }
    //check for the updatestatus
    public boolean getUpdateStatus()
    {
    	return m_isUpgraded;
    }
    
    //some helper utility
    void complain(String message)
    {
    	// Works whether or not a progress dialog was ever created.
    	if(ringProgressDialog != null)
	 	{
	 		if(ringProgressDialog.isShowing())
	 		{
	 			ringProgressDialog.dismiss();
	 		}
	 	}
        alert(message);
    }

    void alert(String message) 
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(TAWDrawingSurfaceActivity.surfaceContext());
        bld.setMessage(message);
        // A null listener means OK only closes the alert.
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }
    
    public boolean isOnline()
	{
	    ConnectivityManager cm = (ConnectivityManager) TAWDrawingSurfaceActivity.surfaceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    // True only when an active network exists and is both available and connected.
	    return ni != null && ni.isAvailable() && ni.isConnected();
	}
}
