/*
 * Shows the splash layout full screen in landscape, then after splashDelay a Timer task finishes
 * this activity and starts TAWLoadingScreen.
 */
package com.telrafen.learnbenjonborno;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class TAWSplashScreen extends Activity 
{
	 /**
	  * Milliseconds passed to timer.schedule below, so the task runs once, 3000 ms after onCreate.
	  */
	 private long splashDelay = 3000; //3 seconds
	 private Timer timer;
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 /* Removing Title Bar */
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		 /* Force landscape mode */
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 
		 setContentView(R.layout.taw_splash_screen);
		 // Runs on the Timer's own background thread rather than the UI thread; finish comes
		 // before startActivity so the splash leaves the back stack.
		 TimerTask task = new TimerTask()
		 {
			 @Override
			 public void run()
			 {
				 //Stop the activity
				 finish();
				 Intent mainIntent = new Intent().setClass(
						 TAWSplashScreen.this, TAWLoadingScreen.class);
				 //Start loading activity
				 startActivity(mainIntent);
			 }
		 };
		 
		 timer = new Timer();
		 // Single run with no repeat; onDestroy cancels the timer.
		 timer.schedule(task, splashDelay);
	}	
	
	 /**
	  * Ends the timer's thread, and drops the task if the user left before it ran.
	  */
	 @Override
	 protected void onDestroy()
	 {
		 super.onDestroy();
		 timer.cancel();
	 }
	
	 @Override
	 public void onConfigurationChanged(Configuration newConfig)
	 {
		 super.onConfigurationChanged(newConfig);
	 }
}
