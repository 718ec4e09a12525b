/*
 * Runs the drawing surface's own render thread and checks how the 1200x800 design is letterboxed
 * on other screen shapes. The first test calls the surface callbacks by hand. Creating the surface
 * starts the thread, and the test polls private fields until the thread has built a manager. It
 * then taps the first book and polls until the manager's page type becomes 1. Destroying the
 * surface must leave the thread stopped. The layout tests let TAWTestHost build the activity and
 * draw one frame, then read the view's draw rectangle and scale factors and sample pixels in the
 * bars.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TAWRenderLoopTest
{
	@Test
	public void theSurfaceRunsItsThreadWhileItExists() throws Exception
	{
		TAWDrawingSurfaceActivity activity = Robolectric.buildActivity(TAWDrawingSurfaceActivity.class).setup().get();
		TAWDrawingSurfaceView view = (TAWDrawingSurfaceView) ((ViewGroup) activity.findViewById(R.id.ad).getParent()).getChildAt(0);
		// A touch before the first frame has no manager to reach yet, and is dropped.
		assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		view.surfaceCreated(view.getHolder());
		Thread thread = TAWTestHost.field(view, "_thread");
		assertTrue(thread.isAlive());
		// Polls for at most 500 x 20 ms, ten seconds of real time, because initialization happens
		// on the render thread, not on the test thread.
		for (int i = 0; i < 500 && !TAWTestHost.<Boolean>field(view, "m_bInitialized"); i++)
			Thread.sleep(20);
		TAWBanglaBookManager manager = TAWTestHost.field(view, "m_manager");
		assertNotNull(manager);

		// Touches reach the manager, and the thread's own updates open the book.
		int x = TAWTestHost.MENU[0][0] + 64, y = TAWTestHost.MENU[0][1] + 64;
		// Aims at the centre of book 0's 128x128 menu button; only the render thread's updates act
		// on it, so the page type is polled below.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		for (int i = 0; i < 500 && TAWTestHost.<Integer>field(manager, "m_nPageType") == 0; i++)
			Thread.sleep(20);
		assertEquals(1, (int) TAWTestHost.<Integer>field(manager, "m_nPageType"));

		view.surfaceDestroyed(view.getHolder());
		// Checked straight after the call, so surfaceDestroyed must wait for the thread to end
		// before it returns.
		assertFalse(thread.isAlive());
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
	public void aWiderScreenGetsBarsLeftAndRight()
	{
		TAWTestHost host = new TAWTestHost();
		// 1080 / 800 gives a scale of 1.35, so the content is 1200 x 1.35 = 1620 wide and (1920 -
		// 1620) / 2 = 150 is left for each side bar.
		assertEquals(new Rect(150, 0, 1770, 1080), TAWTestHost.field(host.view, "m_drawRect"));
		assertEquals(1.35f, TAWTestHost.<Float>field(host.view, "m_fScaleFactorY"), 0.0001f);
		// x 100 lies inside the left bar, which spans 0 to 150.
		assertEquals(Color.BLACK, host.frame.getPixel(100, 540));
	}

	@Test
	@Config(qualifiers = "w1000dp-h800dp-land-mdpi")
	public void aTallerScreenGetsBarsAboveAndBelow()
	{
		TAWTestHost host = new TAWTestHost();
		// 1000 / 1200 gives a content height of 800 x 0.833 = 666.7. The top margin is (800 -
		// 666.7) / 2 = 66.7, which becomes 66, and the bottom is 66 + 666 = 732.
		assertEquals(new Rect(0, 66, 1000, 732), TAWTestHost.field(host.view, "m_drawRect"));
		assertEquals(1000f / 1200f, TAWTestHost.<Float>field(host.view, "m_fScaleFactorX"), 0.0001f);
		// y 40 lies in the top bar, above the content's top at 66.
		assertEquals(Color.BLACK, host.frame.getPixel(500, 40));

		// A book's navigation column: buttons 66 high with gaps of (800 - 9 * 66) / 10 = 20 screen
		// pixels; Next starts 80 units (66.7) and one gap below the content's top, Back ends two
		// gaps above its bottom.
		TAWBookPageLayout page = host.openBook(0);
		assertEquals(20, page.m_menuButtonPrev.getY() - page.m_menuButtonNext.getBodyRect().bottom);
		assertEquals(66 + 86, page.m_menuButtonNext.getY());
		assertEquals(732 - 2 * 20, page.m_menuButtonBack.getBodyRect().bottom);
	}
}
