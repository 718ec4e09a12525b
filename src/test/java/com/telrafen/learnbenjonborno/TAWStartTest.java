/*
 * Follows the app's launch chain from the launcher intent to the drawing screen. The splash screen
 * is landscape, and after three seconds of real time its timer starts the loading screen and
 * finishes the splash. The loading screen shows a spinner and starts the drawing activity after
 * exactly five seconds of main-looper time. The drawing activity must be landscape and fullscreen,
 * have the surface view as the first child beside the ad, show the ad and play background music.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TAWStartTest
{
	@Test
	public void splashThenLoadingThenTheDrawingActivity() throws Exception
	{
		// Gives every media source a duration of 1000 ms and no preparation delay, so the players
		// the activities create have media to play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(TAWSplashScreen.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(TAWSplashScreen.class, launch).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());

		// The splash timer runs on its own thread after 3 s of real time.
		Intent next = null;
		// The splash timer runs on real time, so the test sleeps instead of idling the looper and
		// gives up after 100 x 50 ms = 5 s.
		for (int i = 0; i < 100 && next == null; i++)
		{
			Thread.sleep(50);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(TAWLoadingScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity loading = Robolectric.buildActivity(TAWLoadingScreen.class, next).setup().get();
		assertEquals(View.VISIBLE, loading.findViewById(R.id.mainSpinner1).getVisibility());
		// Pins the delay to five seconds: nothing has started at 4900 ms, and the next 100 ms
		// reaches 5000 ms and starts the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(TAWDrawingSurfaceActivity.class.getName(), next.getComponent().getClassName());

		TAWDrawingSurfaceActivity activity = Robolectric.buildActivity(TAWDrawingSurfaceActivity.class, next).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertNull(activity.findViewById(R.id.fakeView));
		ViewGroup parent = (ViewGroup) activity.findViewById(R.id.ad).getParent();
		assertTrue(parent.getChildAt(0) instanceof TAWDrawingSurfaceView);
		// The ad view stays hidden until loadAd is called, so a visible ad shows that the activity
		// requested an ad.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
		MediaPlayer music = TAWTestHost.field(activity, "m_mediaPlayerLearnBGM");
		assertTrue(music.isPlaying());
	}
}
