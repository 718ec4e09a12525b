package com.telrafen.learnbenjonborno;

import android.graphics.Canvas;

/**
 * Render loop: while _run is true, lock the whole canvas, update, draw and post, then sleep 40 ms.
 */
public class TAWDrawingSurfaceThread extends Thread
{
	private TAWDrawingSurfaceView m_mainSurface;
	/**
	 * Cleared by surfaceDestroyed on the UI thread. Volatile, so the loop sees it at its next check.
	 */
	private volatile boolean _run = false;
	
	public TAWDrawingSurfaceThread(TAWDrawingSurfaceView surface)
	{
		m_mainSurface = surface;
	}

	public void setRunning(boolean run)
	{
		_run = run;
	}
	
	public boolean isRunning()
	{
		return _run;
	}
	
	@Override
	public void run()
	{
		/*here goes the logic we want to update our graphics */
		while(_run)
		{	
			// Reset to null every frame, so finally posts only a canvas that was actually locked.
			Canvas c = null;
			try
			{
				/*	the arg is passed in to lockCanvas method
				 * to draw only the dirty rect (the portion of the screen that needs updating).
				 * So we pass null here to make sure that the entire canvas is
				 * updated every time. OPTION: not null	
				 */
				c = m_mainSurface.getHolder().lockCanvas(null);
				/* Need to synchronize on holder object as c may be null if m_mainSurface destroys */
				synchronized(m_mainSurface.getHolder())
				{
					/* Pass the current time to update the surface */
					m_mainSurface.update(System.currentTimeMillis());
					/* Ask the view the drawing is required on the surface */
					m_mainSurface.onDraw(c);
				}
			}
			finally
			{
			/* unlock the canvas and post it
			 ensure that this call happens even if an exception is thrown within the try block. */
				if(c != null)
				{
					m_mainSurface.getHolder().unlockCanvasAndPost(c);
				}
			}
			/* 40 millisecond delay causes the main loop to
			 * execute about 25 times per second. */
			try
			{
				// The sleep is fixed and does not subtract drawing time, so slow frames run at
				// fewer than 25 per second.
				Thread.sleep(40);
			}
		    catch (InterruptedException e)
		    {
				e.printStackTrace();
			}
		}
	}
}
