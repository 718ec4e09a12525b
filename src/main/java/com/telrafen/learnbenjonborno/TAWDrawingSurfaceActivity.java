/*
 * Runs the main full-screen landscape screen. onCreate builds the drawing surface and puts it in
 * the layout where a placeholder view was, and starts looping background music. When a network is
 * up, it also starts in-app billing setup, and it loads an ad unless the stored upgraded flag is
 * set. A static context field is set in onCreate and returned by surfaceContext(), which the
 * billing class and startScan use for dialogs, preferences and connectivity. startScan connects
 * the media scanner, onMediaScannerConnected scans SCAN_PATH, and onScanCompleted closes the
 * dialog and opens a chooser.
 */
package com.telrafen.learnbenjonborno;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.telrafen.learnbenjonborno.inappbilling.util.IabHelper;
import com.telrafen.learnbenjonborno.inappbilling.util.IabResult;

import java.io.File;
import java.io.IOException;

public class TAWDrawingSurfaceActivity extends Activity implements MediaScannerConnection.MediaScannerConnectionClient
{
	private TAWDrawingSurfaceView m_surfaceView;
    /**
     * Set in onCreate to the newest instance; it is static so static methods and other classes can
     * reach the activity through surfaceContext().
     */
    private static Context m_context = null;
    /**
     * Created in onCreate with this activity as its client, so each connect() ends in
     * onMediaScannerConnected here.
     */
    private static MediaScannerConnection m_mediaScanner;
    /**
     * Written by startScan and read by onMediaScannerConnected; holds the full path of the one
     * file to scan.
     */
    private static String SCAN_PATH;
    /**
     * Assigned only when isOnline() was true in onCreate.
     */
    static IabHelper mHelper;
    /**
     * Shown by startScan and dismissed there when nothing is found, or otherwise in
     * onScanCompleted.
     */
    private static ProgressDialog ringProgressDialog = null;
    protected AdView adView;
    /**
     * Container of the placeholder view, kept so removeAdView can later take the ad out of it.
     */
    ViewGroup parent;
    
    private MediaPlayer m_mediaPlayerLearnBGM = null;
    /**
     * Player that the lifecycle callbacks and pause/resume act on; in this class it is only ever
     * set to the background music player.
     */
    private MediaPlayer m_mediaPlayerCurrent = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Must come before the surfaceContext() calls below (IabHelper, isOnline, preferences),
		// which all read this field.
		m_context = this;
		
		/* Set resources in image content manager */
		TAWContentManagerImage.getInstance().setResources(getResources());
		
		
		/* Initialize sound pool */
		TAWContentManagerSound.getInstance().initSounds(getApplicationContext(), 4);
		TAWContentManagerSound.getInstance().setApplicationContext(getApplicationContext());
		
		// Starts the music before the surface view exists, so playback begins during setup.
		initLearnBGM();
		m_surfaceView = new TAWDrawingSurfaceView(this);
		m_surfaceView.setActivity(this);
		m_mediaScanner = new MediaScannerConnection(this, this);
		
		/**********In App Billing********/
		if(isOnline())
		{
			mHelper = new IabHelper(surfaceContext(), 
					"BASE64_PUBLIC_KEY_PLACEHOLDER"); 
			
			// Start setup. This is asynchronous and the specified listener
		    // will be called once setup completes.
		    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		        public void onIabSetupFinished(IabResult result) {
		            if (!result.isSuccess()) 
		            {
		                // Oh noes, there was a problem.
		            	Log.d("banglabenjonbornoInAppBilling", "In-app Billing setup failed: " + result);
		            }
		            else 
		            {
		                // Hooray, IAB is fully set up.
		                Log.d("banglabenjonbornoInAppBilling", "In-app Billing is set up OK");
		            }
		        }
		    });
		}
		
		
		/* Set content view */
		setContentView(R.layout.taw_surface_screen);
		// The surface view takes the placeholder's index, so its order among siblings such as the
		// ad view stays the same; a placeholder at index 0 gives the surface index 0.
		View fakeview = findViewById(R.id.fakeView);
		parent = (ViewGroup) fakeview.getParent();
		final int idx = parent.indexOfChild(fakeview);
		parent.removeView(fakeview);
		parent.addView(m_surfaceView, idx);
		  
		SharedPreferences prefs;
		boolean isUpdated;
		// TAWInAppBilling writes true under this file and key after it finds or completes the
		// upgrade purchase; until then the default false means the ad is loaded.
		prefs = surfaceContext().getSharedPreferences("BanglaBenjonBorno-pref", MODE_PRIVATE);
		isUpdated = prefs.getBoolean("banglabenjonbornoisupdated",false);
		
		if(!isUpdated)
		{
			//add AdMob
			adView = findViewById(R.id.ad);
	        AdRequest adRequest = new AdRequest();
	        adView.loadAd(adRequest);
		}
    }
    
    public void removeAdView()
    {
    	// Called by TAWInAppBilling after an upgrade, using the parent captured in onCreate.
    	parent.removeView(adView);
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	m_surfaceView.onResume();
    	// Restarts the music that onPause or onStop paused.
    	if(m_mediaPlayerCurrent != null)
    	{
    		m_mediaPlayerCurrent.start();
    	}
    }

    @Override
    protected void onPause()
    {
    	super.onPause();   	 
    	if(m_mediaPlayerCurrent != null)
    	{
    		m_mediaPlayerCurrent.pause();
    	}
    }

    @Override
    protected void onStop()
    {
    	super.onStop();
    	if(m_mediaPlayerCurrent != null)
    	{
    		m_mediaPlayerCurrent.pause();
    	}
    	// Also stops the sound manager's looping media, which onPause leaves playing.
    	TAWContentManagerSound.getInstance().stopLoopMedia();
    }
    
   @Override
   protected void onDestroy()
   {
	   super.onDestroy();
	   // Releases only a player that was created; after release it cannot be started again.
	   if(m_mediaPlayerLearnBGM != null)
	   {
		   m_mediaPlayerLearnBGM.release();
		   TAWContentManagerSound.getInstance().stopLoopMedia();
	   }	
	   TAWContentManagerImage.getInstance().releaseImages();
   }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shows a non-cancelable progress dialog, then scans the last name File.list() returns under
	 * the picture folder. If that folder is missing or empty, no scan starts and the dialog is
	 * closed again.
	 */
	static void startScan()
	{
		ringProgressDialog = ProgressDialog.show(surfaceContext(), "Please wait ...", "Loading ...", true);
        ringProgressDialog.setCancelable(false);
		
		File f = new File(Environment.getExternalStorageDirectory().toString()+"/hottiti/benjonborno");
        String[] content = f.list();
        if (content != null && content.length > 0) 
        {
        	// A folder that lists "a.png" then "b.png" gives SCAN_PATH ending in
        	// /hottiti/benjonborno/b.png.
        	SCAN_PATH = Environment.getExternalStorageDirectory().toString()+"/hottiti/benjonborno/"+content[content.length-1];
        	
        	if(m_mediaScanner != null)
        	{
        		// Drops any earlier connection before reconnecting; connect() works asynchronously
        		// and leads to onMediaScannerConnected.
        		m_mediaScanner.disconnect();
        	}
        	m_mediaScanner.connect();
        	
        }
        else
        {
        	ringProgressDialog.dismiss();
        }
	}

	@Override
	public void onMediaScannerConnected()
	{
		// Scans the file as an image type; the outcome arrives in onScanCompleted.
		m_mediaScanner.scanFile(SCAN_PATH, "image/*");
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		// Closes the dialog whether or not the scan produced a URI.
		if(ringProgressDialog != null)
	 	{
	 		if(ringProgressDialog.isShowing())
	 		{
	 			ringProgressDialog.dismiss();
	 		}
	 	}
		try
		{
	     if (uri != null) 
	     {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        // Opens the external images collection rather than the scanned file's own uri, and the
	        // chooser lets the user pick an app.
	        intent.setData(Uri.parse("content://media/external/images/media"));
	        startActivity(Intent.createChooser(intent, "Bangla Benjon Borno"));   
	     }
		}
		catch (Exception e)
		{
			 Log.d("GalleryException", e.getMessage());
	     }
	     finally
	     {
	        // Runs after success or an exception, so every scan ends disconnected and ready for
	        // the next startScan.
	        m_mediaScanner.disconnect();
	     }	
	}
	
	static Context surfaceContext()
	{
		// Null until the first onCreate runs.
		return m_context;
	}
	
	//************InAppBilling***************//
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("banglabenjonbornoInAppBilling", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Pass on the activity result to the helper for handling
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data))
	    {
	        // not handled, so handle it ourselves (here's where you'd
	        // perform any handling of activity results not related to in-app
	        // billing...
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else
	    {
	        Log.d("banglabenjonbornoInAppBilling", "onActivityResult handled by IABUtil.");
	    }
	}
	
	public boolean isOnline()
	{
	    ConnectivityManager cm = (ConnectivityManager) surfaceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    // Offline, for example with no active network, getActiveNetworkInfo gives null and this
	    // returns false.
	    return ni != null && ni.isAvailable() && ni.isConnected();
	}
	//************InAppBilling***************//
	
	
	//sound
	
	protected void initLearnBGM()
	{
		// create can return null, hence the check below; with null nothing plays and
		// m_mediaPlayerCurrent stays null.
		m_mediaPlayerLearnBGM = MediaPlayer.create(getApplicationContext(),R.raw.effect_bgm_learn);
		
		if(m_mediaPlayerLearnBGM != null)
		{
			m_mediaPlayerLearnBGM.setLooping(true);	
			/* Try to prepare media playing */
			try
			{
				// Exceptions here are only printed, and playback is still attempted below.
				m_mediaPlayerLearnBGM.prepare();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			// Both channels at a quarter of full volume.
			m_mediaPlayerLearnBGM.setVolume(0.25f, 0.25f);
			/* Play media */
			m_mediaPlayerLearnBGM.start();
			m_mediaPlayerCurrent = m_mediaPlayerLearnBGM;
			
		}
	}
	
	public void playLearnBGM()
	{
		if(m_mediaPlayerLearnBGM != null)
		{
			// Makes the background music current again, so later pause/resume calls act on it.
			m_mediaPlayerLearnBGM.start();
			m_mediaPlayerCurrent = m_mediaPlayerLearnBGM;
		}
	}
	
	public void pauseLearnBGM()
	{
		if(m_mediaPlayerCurrent != null)
		{
			// Pauses whichever player is current, so resumeLearnBGM restarts that same one.
			m_mediaPlayerCurrent.pause();
		}
	}
	
	public void resumeLearnBGM()
	{
		if(m_mediaPlayerCurrent != null)
		{
			m_mediaPlayerCurrent.start();
		}
	}
}
