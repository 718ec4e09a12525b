package com.telrafen.learnbenjonborno;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView that owns the render thread. Geometry and the book manager are built lazily on the
 * first update from that thread.
 */
public class TAWDrawingSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{	
	private TAWDrawingSurfaceThread _thread;
	private boolean m_bInitialized;
	private DisplayMetrics m_metrics;
	private TAWDrawingSurfaceParams m_surfaceParams;
	private Rect m_drawRect;
	private int m_nScreenWidth;
	private int m_nScreenHeight;
	private float m_fScaleFactorX;
	private float m_fScaleFactorY;
	private Paint m_paint;
	private Paint m_paintDrawRect;
	private Rect m_screenRect;
	private TAWBanglaBookManager m_manager;
	private TAWDrawingSurfaceActivity m_activity;
	
	public TAWDrawingSurfaceView(Context context)
	{
		super(context);
		//adding the callback to get events related
		//to the lifecycle of the surface.
		getHolder().addCallback(this);
		m_bInitialized = false;
		// The thread is only constructed here; surfaceCreated starts it.
		_thread = new TAWDrawingSurfaceThread(this);
		//Intinitialize the input focus for the surface
		setFocusable(true);
	}
	
	public void setActivity(TAWDrawingSurfaceActivity activity)
	{
		m_activity = activity;
	}
	
	/**
	 * Fits the 1200x800 content into the screen keeping its aspect ratio. Example: on a 1920x1080
	 * screen, 1.5 < 1.778, so the width is 1620, offsetX is 150 and both scales are 1.35.
	 */
	protected void initializeMe()
	{
		m_paint =new Paint();
		m_paint.setStrokeWidth(2);
		m_paint.setColor(Color.BLACK);
				
		m_paintDrawRect = new Paint();
		m_paintDrawRect.setStyle(Paint.Style.FILL_AND_STROKE);
		m_paintDrawRect.setColor(Color.GRAY);
				
		/* Get display metrics to update screen layouts accordingly */
		m_metrics = getResources().getDisplayMetrics();
		m_nScreenWidth = m_metrics.widthPixels;
		m_nScreenHeight = m_metrics.heightPixels;
		/* Create screen rectangle */
		m_screenRect = new Rect(0,0,m_nScreenWidth,m_nScreenHeight);
		
		/* Set the actual values to refernce coordinates */
		/* TODO these values should be read from map design file */
		int nContentWidth = 1200;
		int nContentHeight = 800;
				
		double bitmapRatio = (double)nContentWidth/(double)nContentHeight;
		double imageViewRatio = (double)m_nScreenWidth/(double)m_nScreenHeight;  		  
  		  
		float bitmapDrawWidth = m_nScreenWidth;
		float bitmapDrawHeight = m_nScreenHeight;
  		  
		float offsetX = 0.0f;
		float offsetY = 0.0f;
			    			    
		// The content is wider than the screen, so it takes the full width with equal bars above
		// and below.
		if(bitmapRatio > imageViewRatio)
		{
			offsetX = 0;
			bitmapDrawHeight = (float)(imageViewRatio/bitmapRatio) * m_nScreenHeight;
			offsetY = (m_nScreenHeight - bitmapDrawHeight) / 2.0f;
		}
		else
		{
			offsetY = 0;
			bitmapDrawWidth = (float)(bitmapRatio/imageViewRatio) * m_nScreenWidth;
			offsetX = (m_nScreenWidth - bitmapDrawWidth) / 2.0f;
		}
			    		
		m_fScaleFactorX = bitmapDrawWidth/nContentWidth;
		m_fScaleFactorY = bitmapDrawHeight/nContentHeight;
		// Offsets and sizes are truncated to int separately, so the rect can be a pixel short of
		// the float size.
		m_drawRect = new Rect((int)offsetX,(int)offsetY,(int)offsetX+(int)bitmapDrawWidth,(int)offsetY+(int)bitmapDrawHeight); 
						
		/* Create our drawing surface parameter structure */
		m_surfaceParams = new TAWDrawingSurfaceParams();
		m_surfaceParams.m_activity = m_activity;
		m_surfaceParams.m_displayMetrics = m_metrics;
		m_surfaceParams.m_surfaceView = this;
		
		m_surfaceParams.m_resources = getResources();
		
		m_surfaceParams.m_drawRect = m_drawRect;
		m_surfaceParams.m_fScaleFactorX = m_fScaleFactorX;
		m_surfaceParams.m_fScaleFactorY = m_fScaleFactorY;
		m_surfaceParams.m_nScreenHeight = m_nScreenHeight;
		m_surfaceParams.m_nScreenWidth= m_nScreenWidth;
		
		/*Initialize control manager */
		m_manager = new TAWBanglaBookManager();
		m_manager.initialize(m_surfaceParams);
		
		// Set last, so update and onDraw use the manager only after initialize has finished.
		m_bInitialized = true;
		
	}
	
	public void onResume()
	{
		
	}
	
	/**
	 * The first call only initialises; manager updates begin on the following frame.
	 */
	public void update(long gameTime)
	{
		/* Initialize before any draw operation */
		if(!m_bInitialized) initializeMe();
		else
		{
			if(m_manager != null)
			{
				m_manager.update(gameTime);
			}
		}	
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// Nothing is drawn before initialisation. A null canvas from lockCanvas also skips the
		// frame.
		if((m_bInitialized == true) && (canvas != null))
		{
			/* Fill screen with black rectangle */
			canvas.drawRect(m_screenRect, m_paint);
			/* Clip canvas to our designated drawable area */
			canvas.clipRect(m_drawRect);
			/* Fill drawable area - this should remove clipped area around real drawing area */
			canvas.drawRect(m_drawRect, m_paintDrawRect);
			/* Start our drawing */
			if(m_manager != null)
			{
				m_manager.draw(canvas, m_paintDrawRect);
			}
		}
	}

	/* Listen to touch events. We are only interested on single touches not with multi touch.
	 * UP, DOWN and MOVE events will be taken care. */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		/* Lock the current surface prior touch event processing. In some cases we may get null holders. */
		synchronized(getHolder())
		{
			/* Dispatch touch event to game manager, which exists from the first update on */
			if(m_manager != null)
			{
				m_manager.onTouch(event);
			}
			// Touch runs under the same holder lock the render thread holds for update and draw,
			// so the two never overlap.
			return true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{	//the surface has been created, acquire the lock
		/*now start the thread to process the event like bitmap movement
		the thread must be started here and not in the constructor. */
		if(!_thread.isAlive())
		{
			// A Thread cannot be started twice, so a new one is created whenever the current one
			// is not alive.
			_thread = new TAWDrawingSurfaceThread(this);
		}
		_thread.setRunning(true);
		_thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		/*tell the thread to shut down the surface
		is destroyed, required by the interface
		*/
		boolean retry = true;
		_thread.setRunning(false);
		// Blocks until the render thread ends, so no frame is drawn on a destroyed surface.
		// Interrupts are ignored and the join is retried.
		while (retry)
		{
			try
			{
				_thread.join();
				retry = false;
			}
			catch (InterruptedException e)
			{
			/*	we will try it again and again..*/
			}
		}	
	}
}
