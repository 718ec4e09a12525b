/*
 * Represents a bitmap element on a book page that can be dragged by touch or sent along a preset
 * path. Touch handlers hit-test against m_bodyRect, which is also the rectangle draw scales the
 * bitmap into. setPosition, setSize, setScaleFactor and setBitmap rewrite that rectangle, and
 * update does too while the element stays inside the bouncing area. After startBouncing(true),
 * each update call moves the element one step along sPath until the path ends or the element
 * leaves the bouncing area, after which it may snap to a target rectangle. Touch-down is refused
 * while that walk runs.
 */
package com.telrafen.learnbenjonborno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;

public class TAWBookPageElementMaze {
	private static final float	STROKE_WIDTH		= 12f;

	private int m_nTouchedX;
	private int m_nTouchedY;
	/**
	 * When true, the body rectangle is copied from m_targetBodyRect as soon as a path walk ends.
	 */
	private boolean m_bFollowTargetObject = false; 
	private Rect m_targetBodyRect = new Rect(0, 0, 32, 32);

	// red paint
	Paint				m_paint	= new Paint();

	private Rect 		m_rectBouncingArea = new Rect(0, 0, 1152, 768);

	/**
	 * The path the element walks; setPath copies its contents in, so later changes to the caller's
	 * Path do not alter the walk.
	 */
	Path         sPath = new Path();
	/**
	 * update appends each visited point to this path, starting a new contour with moveTo at step
	 * 0.
	 */
	Path 		 m_pathDraw  = new Path();
	private Paint       stroke_paint;

	private boolean 	m_bStartBouncing = false;
	/**
	 * Index of the next sample point on sPath; it is reset to 0 whenever a walk ends, so the next
	 * walk starts at the path's beginning.
	 */
	int 				iCurStep = 0;

	/**
	 * Top-left corner of the body; the setters keep m_bodyRect at this corner plus the current
	 * width and height.
	 */
	private int	m_nPosX =0;
	private int	m_nPosY =0;
	
	private int	m_nOriginalPositionX=0;
	private int	m_nOriginalPositionY=0;	
	private int	m_nWidth =32;
	private int	m_nHeight =32;
	
	private Rect 		m_bodyRect = new Rect(0, 0, 320, 240);
	private Rect 		m_sourceRect = new Rect(0, 0, 320, 240);
	private int         m_nElementIndex = -1;
	
	private Bitmap m_bitmap = null;
	private int	m_nSoundId = -1;
	private boolean m_bMovable = true;
	private boolean m_bTouchable = true;
	private boolean m_bTouched = false;

	// constructor
	public TAWBookPageElementMaze() {
		m_paint.setColor(Color.RED);
		stroke_paint = new Paint();
		stroke_paint.setAntiAlias(true);
		stroke_paint.setColor(Color.RED);
		stroke_paint.setStyle(Paint.Style.STROKE);
		stroke_paint.setStrokeJoin(Paint.Join.ROUND);
		stroke_paint.setStrokeCap(Paint.Cap.ROUND);
		stroke_paint.setStrokeWidth(STROKE_WIDTH);
	}

	public void setPath(Path path )
	{
		sPath.reset();
        sPath.set(path);
	}

	public void setFollowTargetObject( boolean follow )
	{
		m_bFollowTargetObject = follow; 
	}

	public void setTargetBodyRect( Rect bodyRect )
	{
		m_targetBodyRect.set( bodyRect );
	}
	
	public int getX() 
	{	
		return m_nPosX;
	}	
	
	public int getY()	
	{
		return m_nPosY;
	}
	
	public void setPosition(int x,int y)	
	{
		m_nPosX = x;
		m_nPosY = y;
		m_bodyRect.set(x,y,x+m_nWidth,y+m_nHeight);
	}

	public void setOriginalPosition(int x,int y)
	{
		m_nOriginalPositionX = x;
		m_nOriginalPositionY = y;
	}

	public int getOriginalPositionX()
	{
		return m_nOriginalPositionX;
	}

	public int getOriginalPositionY()
	{
		return m_nOriginalPositionY;
	}
	
	
	public void setSize(int width,int height) 
	{	
		m_nWidth = width;
		m_nHeight = height;
		m_bodyRect.set(m_nPosX,m_nPosY,m_nPosX+m_nWidth,m_nPosY+m_nHeight);
	}
	
	public int getWidth() 
	{	 
		return m_nWidth;
	}	

	public int getHeight() 
	{ 
		return m_nHeight;
	}	
	
	/**
	 * Returns the live rectangle, not a copy, so changing it moves or resizes the element for both
	 * drawing and hit tests.
	 */
	public Rect getBodyRect()
	{
		return m_bodyRect;
	}

	public Rect getSourceRect()
	{
		return m_sourceRect;
	}
	
	/**
	 * Multiplies the current size, so repeated calls compound; the compound assignment truncates
	 * to int, e.g. width 33 scaled by 0.5 becomes 16.
	 */
	public void setScaleFactor(float fWidth,float fHeight)
	{
		m_nWidth *= fWidth;
		m_nHeight *= fHeight;
		m_bodyRect.set(m_nPosX,m_nPosY,m_nPosX+m_nWidth,m_nPosY+m_nHeight);
	}	
	
	/**
	 * Adopts the bitmap's pixel size and sets the body rectangle to the full source rectangle at
	 * (0,0) without touching m_nPosX/m_nPosY, so setPosition must be called afterwards to place
	 * it; a null bitmap leaves everything unchanged.
	 */
	public void setBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
		{	
			m_bitmap = bitmap;	
			m_nWidth = m_bitmap.getWidth();
			m_nHeight = m_bitmap.getHeight();
			m_sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			m_bodyRect.set(m_sourceRect);
			
		}		
	} 
	
	public Bitmap getBitmap()
	{
		return m_bitmap;
	}
	
	public void setMovable( boolean bMovable )
	{
		m_bMovable = bMovable;
	}

	public void setTouchable(boolean bTouchable)
	{
		m_bTouchable = bTouchable;
	}
	
	public void setTouched( boolean bTouched )
	{	
		m_bTouched = bTouched;
	}
	
	public boolean isTouched()
	{
		return m_bTouched;
	}
	
	public boolean isMovable()
	{
		return m_bMovable;
	}

	public void setElementIndex( int nIndex )
	{
		m_nElementIndex = nIndex;
	}

	public int getElementIndex()
	{
		return m_nElementIndex;
	}

	public void setSoundId( int nId )
	{
		m_nSoundId = nId;
	}

	public int getSoundId()
	{
		return m_nSoundId;		
	}
	
	public void setBouncingArea( Rect rect )
	{
		m_rectBouncingArea.set( rect );
	}
	
	public void startBouncing( boolean bounce )
	{
		m_bStartBouncing = bounce;
	}
	
	/**
	 * Method which updates the data
	 */
	public void update(long gameTime) 
	{
		// Each call advances one sample. The path is cut into slices of about 16 units: a length
		// of 100 gives 100/16 = 6 slices of 100/6 ≈ 16.7, so steps 0 to 6 sample distances 0,
		// 16.7, … 100. The PathMeasure is rebuilt on every call, so a setPath during a walk takes
		// effect on the next step.
		if( m_bStartBouncing )
		{
			PathMeasure pm = new PathMeasure(sPath, false);
			int nLength = (int)pm.getLength();
			int nRequiredSlice = nLength/16;
			float fSegmentLen = pm.getLength()/nRequiredSlice;
			
			int nPosX;
			int nPosY;

			float[] afP = {0f, 0};

			// Using "<=" visits nRequiredSlice + 1 points, so the final step lands on the path's
			// end. A path shorter than one slice, or none, ends the walk where the body stands.
			if( iCurStep <= nRequiredSlice && nRequiredSlice > 0 )
			{ 
				pm.getPosTan(iCurStep*fSegmentLen, afP, null);
				nPosX = (int)afP[0];
				nPosY = (int)afP[1];
				if( iCurStep == 0 )
				{
				 	m_pathDraw.moveTo(nPosX, nPosY);
				}
				// The sample point becomes the body's centre, so half the size is subtracted to
				// get the top-left corner.
				m_nPosX = nPosX-(m_nWidth/2);
				m_nPosY = nPosY-(m_nHeight/2);
	            m_pathDraw.lineTo(nPosX, nPosY);
				iCurStep++;

				// The new rectangle is tested first: if it no longer overlaps the bouncing area,
				// m_bodyRect keeps its last inside position and the walk stops, although
				// m_nPosX/m_nPosY already hold the outside point.
				Rect bodyRect = new Rect(m_nPosX, m_nPosY, m_nPosX + m_nWidth, m_nPosY + m_nHeight);

				if(Rect.intersects(m_rectBouncingArea, bodyRect ))
				{
					m_bodyRect.set(m_nPosX, m_nPosY, m_nPosX + m_nWidth, m_nPosY + m_nHeight);
				}
				else
				{
					iCurStep = 0;
					m_bStartBouncing = false;
				}
			} 
			else
			{
				iCurStep = 0;
				m_bStartBouncing = false;
			}
			
			// Runs on the same call that ends the walk, in either branch, so the snap to the
			// target rectangle happens at once.
			if( m_bStartBouncing == false )
			{
				if( m_bFollowTargetObject )
				{
					m_bodyRect.set( m_targetBodyRect );
				}
			}				
		}
	}

	public boolean isBouncing()
	{
		return m_bStartBouncing;
		
	}
	
	public void draw(Canvas canvas,Paint paint) 
	{
		if( m_bitmap != null )
		{ 
			canvas.drawBitmap(m_bitmap, m_sourceRect,m_bodyRect,null);
		}
	}


	public TAWBookPageElementMaze onTouchDown(int x, int y)
	{
		TAWBookPageElementMaze touched = null;
		// A touch is refused while the element walks a path, so a drag cannot compete with update
		// over the position.
		if( ((m_bMovable == true) || (m_bTouchable == true)) && !m_bStartBouncing ) {
			if (isCollideWithTouchPoint(x, y))
			{   
				m_nTouchedX = x;   
				m_nTouchedY = y;   
				m_bTouched = true;   
				touched = this;
				// A negative id means no sound is played.
				if( m_nSoundId >= 0 ) {
					TAWContentManagerSound.getInstance().playSound(m_nSoundId);
				}   
			} 
		} 
		return touched; 
	}  

	public void onTouchMove(int x, int y){
		if( m_bMovable )  
		{  
			// Distances are measured from the touch-down point, not the previous move, so once the
			// finger has gone more than 4 pixels on either axis every later move repositions the
			// element, centred under the finger.
			int nDiffX = Math.abs( m_nTouchedX - x );  
			int nDiffY = Math.abs( m_nTouchedY - y );   
		
			if( m_bTouched )  
			{   
				if( nDiffX > 4  || nDiffY > 4)   
				{    
					int paddingX = m_nWidth/2;    
					int paddingY = m_nHeight/2;
		  
					setPosition(x - paddingX, y - paddingY);   
				}
			}  
		} 
	} 
	 
	public void onTouchUp(int x, int y){ 
		if( m_bTouched ) 
		{  
			m_bTouched = false; 
		}
	} 

	public void playSound(){
		TAWContentManagerSound.getInstance().playSound( m_nSoundId );
	}
	
	public boolean isCollideWithElement( TAWBookPageElementMaze bodyElement ){
		Rect sourceRect = bodyElement.getBodyRect();
		// Rect.intersect shrinks the rectangle it is called on, so a copy is used to keep
		// m_bodyRect intact.
		Rect destRect = new Rect( m_bodyRect );
		return destRect.intersect( sourceRect );
	}
	
	/**
	 * A hit also marks the element as touched, which makes a later onTouchMove drag it.
	 */
	public boolean isCollideWithTouchPoint( int x, int y ){
		boolean rt = false;
		if( (m_bMovable == true) || (m_bTouchable == true) ){
			if( m_bodyRect.contains(x, y) ){   
				m_bTouched = true;
				rt = true; 
			}
		}
		return rt;   
	}
	
	/**
	 * Unlike isCollideWithTouchPoint, this ignores the movable and touchable flags and leaves
	 * m_bTouched unchanged.
	 */
	public TAWBookPageElementMaze isCollideWithPoint( int x, int y ){
		return m_bodyRect.contains(x, y)?this:null;
	}
	
	public void releaseResources(){
	}
}
