package com.telrafen.learnbenjonborno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does, with Robolectric as the host, and does only the host's
 * part: it starts the manifest's launcher activity, lets time pass and follows each started intent
 * to TAWDrawingSurfaceActivity, creates the surface so the app's own render thread runs, composites
 * one frame into target/screen.png and destroys the surface.
 * Run with: mvn -q test -Dtest=TAWLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TAWLauncher
{
	@Test
	public void launch() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (!(activity instanceof TAWDrawingSurfaceActivity))
		{
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			System.out.println("started " + activity.getClass().getSimpleName());
			intent = null;
			for (int i = 0; i < 200 && intent == null && !(activity instanceof TAWDrawingSurfaceActivity); i++)
			{
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				intent = shadowOf(app).getNextStartedActivity();
			}
		}

		ViewGroup parent = (ViewGroup) activity.findViewById(R.id.ad).getParent();
		SurfaceView surface = null;
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			if (child instanceof SurfaceView)
				surface = (SurfaceView) child;
		}

		int width = app.getResources().getDisplayMetrics().widthPixels;
		int height = app.getResources().getDisplayMetrics().heightPixels;
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		((TAWDrawingSurfaceView) surface).surfaceCreated(surface.getHolder());
		// The render thread builds everything on its first frame; until then nothing is drawn.
		for (int i = 0; i < 200 && frame.getPixel(0, 0) == 0; i++)
		{
			Thread.sleep(50);
			synchronized (surface.getHolder())
			{
				surface.draw(new Canvas(frame));
			}
		}
		((TAWDrawingSurfaceView) surface).surfaceDestroyed(surface.getHolder());

		File out = new File("target/screen.png");
		try (FileOutputStream stream = new FileOutputStream(out))
		{
			frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("wrote " + out.getAbsolutePath() + " (" + width + "x" + height + ")");
	}
}
