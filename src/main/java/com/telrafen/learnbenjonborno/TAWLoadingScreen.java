package com.telrafen.learnbenjonborno;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class TAWLoadingScreen extends Activity
{
	/**
	 * In milliseconds.
	 */
	private final int WAIT_TIME = 5000;
	private final Handler m_handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		/* Force landscape mode */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		setContentView(R.layout.taw_loading_screen);
		findViewById(R.id.mainSpinner1).setVisibility(View.VISIBLE);
		/* New Handler to start the main activity and close this loading screen after some seconds.*/
		m_handler.postDelayed(new Runnable()
		{
				// Runs on the main thread after WAIT_TIME. finish comes first, so the loading
				// screen is not left on the back stack.
				public void run()
				{
					/* Create an intent that will start the main activity. */
					finish();
					Intent mainIntent = new Intent(TAWLoadingScreen.this,TAWDrawingSurfaceActivity.class);
					TAWLoadingScreen.this.startActivity(mainIntent);
				}
		}, WAIT_TIME);
	}		
	
	/**
	 * Drops the pending start if the user left before WAIT_TIME.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m_handler.removeCallbacksAndMessages(null);
	}
}
