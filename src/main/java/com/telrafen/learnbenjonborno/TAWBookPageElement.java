/*
 * A picture element on a book page that the user can tap and drag, and that can animate itself. It
 * keeps a normal and a pressed bitmap, and its position and size are kept in m_bodyRect, which
 * serves as both the drawing target and the touch area. Each frame, update moves forward the
 * bounce scale, the wobble, scroll or bob motion and any fade, and draw then uses those values,
 * scaling and rotating about the rect's center. The touch handlers work as a sequence: onTouchDown
 * checks for a hit and shows the pressed image, onTouchMove drags the element, and onTouchUp
 * restores the normal image and starts a bounce. Call setBitmap before setPosition, because
 * setBitmap moves the body rect back to the origin.
 */
package com.telrafen.learnbenjonborno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class TAWBookPageElement
{
	/**
	 * Stored and returned exactly as given; setPosition does not read or change it.
	 */
	private int m_nOriginalPositionX= 0;
	private int m_nOriginalPositionY= 0;
	
	/**
	 * Live top-left corner; setPosition copies it into m_bodyRect, and the animations in update
	 * change it.
	 */
	private int m_nPosX= 0;
	private int m_nPosY= 0;
	private int m_nQuizItemPositionX;
	private int m_nQuizItemPositionY;
	
	private int m_nWidth= 32;
	private int m_nHeight= 32;

    /**
     * Destination rect for drawBitmap and the area used for hit tests; it always has its top-left
     * at the element position, except right after setBitmap.
     */
    private Rect m_bodyRect = new Rect(0, 0, 32, 32); // Screen size to draw and Touch
    /**
     * Float rect used for the rounded highlight boxes; setSize, setBitmap and setScaleFactor grow
     * it 4 pixels left and up, while setPosition and setElementMode make it equal to m_bodyRect
     * again.
     */
    private RectF m_bodyRectF = new RectF(m_bodyRect); // Screen size to draw and Touch
    
    private Bitmap m_bitmapNormal = null; // Normal image
    private Bitmap m_bitmapDown = null; // ImageTouched
    
    /**
     * Points at either m_bitmapNormal or m_bitmapDown; when it is null, draw shows a translucent
     * blue rounded box instead.
     */
    private Bitmap m_bitmap= null; // Current Image to show
    
    private Bitmap m_bitmapBorder= null; // Border image
    
    private Rect m_sourceRect = new Rect(0, 0, 32, 32); // Image source rect
    private Rect m_sourceRectBorder = new Rect(0, 0, 32, 32); // Image border source rect
    
    private boolean m_bShowBitmap= true; // To use in fade effect
    
    /**
     * A negative id means no sound, and playSound then does nothing.
     */
    private int m_nSoundId= -1;
    private int m_nElementIndex= -1;
    private int m_nResourceId= -1;
    private int m_nWordIndex= -1;

    private int m_nTouchedX= -1;
    private int m_nTouchedY= -1;

    private boolean m_bTouched= false;
    private boolean m_bMovable= true;
    private boolean m_bTouchable= true;
    private boolean m_bScalable= true;
    /**
     * 0 left, 1 right, 2 top, 3 bottom; getMidPoint treats any other value as the center.
     */
    private int m_nMidPointSide= 0; // Specify the mid-point of this element to draw line with others
    
    private int m_nQuizable= 0; // Quiz status of this element, default 0
    
    /**
     * 0 sends the id to playSound on the sound manager; any other value sends it to playMedia.
     */
    private int m_nSoundPlayerType= 0;
    /**
     * Only the values 3 (white fill), 5 (gray fill) and 6 (red outline) draw an overlay box; other
     * values draw none.
     */
    private int m_nElementMode= 0; // Selects the highlight box drawn over the element
    

    /**
     * Carries the fade alpha for every bitmap draw; the red color does not affect bitmaps.
     */
    Paint m_paint= new Paint();
    Paint m_paintRoundBox= new Paint();
    Paint m_paintRoundBlueBox= new Paint();
    Paint m_paintRoundRedBox= new Paint();
    Paint m_paintRoundGreenBox= new Paint();
    Paint m_paintRoundGrayBox= new Paint();

    /**
     * Fades change this by 10 per update, and it is kept between 0 and 255 once a fade ends.
     */
    private int m_nAlphaValue= 255;
    private int m_nFadeEffectType= 0; // FadeEffectType: 0 for nothing, 1 for Fadeout, 2 for FadeIn
    
    /**
     * During a bounce, each update reads the next entry of scales, so the six entries make a
     * bounce that lasts six updates and ends at 1.0.
     */
    private int m_nScaleStep= 0; // Index into scales for bounce effect
    private float m_fScale= 1.0f;
    private boolean m_bScale= false;
    private float scales[] = {1.05f, 1.10f, 1.2f, 1.10f, 1.05f, 1.0f};

    private boolean m_bRotate= false;
    private float m_fRotate= 0.0f;
    
    // Animation state
    private int m_nAnimationType= -1;
    private int m_nAnimationStep= 0;
    private float m_fAnimationAngle= 0.0f;
    /**
     * 41 angles swinging from -5 up to 5 and back to -5 in 0.5 degree steps; type 0 animation
     * reads one per update and then wraps to the start.
     */
    private float rotates[] = {-5.0f, -4.5f, -4.0f, -3.5f, -3.0f, -2.5f, -2.0f, -1.5f, -1.0f, -0.5f, 0.0f, 
            		            0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 4.5f, 5f,
            		            4.5f, 4.0f, 3.5f, 3.0f, 2.5f, 2.0f, 1.5f, 1.0f, 0.5f, 0.0f,
            		            -0.5f, -1.0f, -1.5f, -2.0f, -2.5f, -3.0f, -3.5f, -4.0f, -4.5f, -5.0f};

	/**
	 * Bounds for animation type 2, which wraps, and type 3, which turns around.
	 */
	private Rect m_rectWorld= new Rect(0,0,32,32);
	private boolean m_bChangeDirection= true; // Moving up when true, down when false
    private boolean m_bDrawBorder= false; // Whether or not to draw border
    
    /**
     * Sets up the overlay paints; the blue paint, at alpha 100, fills the placeholder box shown
     * when there is no bitmap.
     */
    public TAWBookPageElement ()
    {
        m_paint.setColor(Color.RED);
        
        m_paintRoundBox.setStyle(Style.FILL);
        m_paintRoundBox.setColor(Color.WHITE);
        m_paintRoundBox.setAntiAlias(true);
        
        m_paintRoundBlueBox.setStyle(Style.FILL_AND_STROKE);
        m_paintRoundBlueBox.setStrokeWidth(2);
        m_paintRoundBlueBox.setColor(Color.BLUE);
        m_paintRoundBlueBox.setAntiAlias(true);
        m_paintRoundBlueBox.setAlpha(100);
        
        m_paintRoundGrayBox.setStyle(Style.FILL_AND_STROKE);
        m_paintRoundGrayBox.setStrokeWidth(2);
        m_paintRoundGrayBox.setColor(Color.DKGRAY);
        m_paintRoundGrayBox.setAntiAlias(true);
        m_paintRoundGrayBox.setAlpha(60);
        
        m_paintRoundRedBox.setStyle(Style.STROKE);
        m_paintRoundRedBox.setStrokeWidth(2);
        m_paintRoundRedBox.setColor(Color.RED);
        m_paintRoundRedBox.setAntiAlias(true);
        
        m_paintRoundGreenBox.setStyle(Style.STROKE);
        m_paintRoundGreenBox.setStrokeWidth(2);
        m_paintRoundGreenBox.setColor(Color.GREEN);
        m_paintRoundGreenBox.setAntiAlias(true);
    }

    public void setSoundPlayerType (int nType) { m_nSoundPlayerType= nType; }
    
    public void setOriginalPosition (int x, int y)
    {
    	m_nOriginalPositionX= x;
    	m_nOriginalPositionY= y;
    }
    
    public int getOriginalPositionX () { return m_nOriginalPositionX; }
    public int getOriginalPositionY () { return m_nOriginalPositionY; }

    public void setPositionAsQuizItem (int x, int y)
    {
    	m_nQuizItemPositionX= x;
    	m_nQuizItemPositionY= y;
    }
    
    public int getQuizItemPositionX () { return m_nQuizItemPositionX; }
    public int getQuizItemPositionY () { return m_nQuizItemPositionY; }

    /**
     * Keeps the current size. For example, a 32x32 element moved to (10,20) gets the body rect
     * (10,20,42,52), and the float rect loses its 4 pixel margin.
     */
    public void setPosition (int x, int y)
    {
    	m_nPosX= x;
    	m_nPosY= y;
    	
        m_bodyRect.set(x, y, x + m_nWidth, y + m_nHeight);
        m_bodyRectF.set(m_bodyRect);
    }
    
    public int getX () { return m_nPosX; }
    public int getY () { return m_nPosY; }

    /**
     * Rebuilds the body rect from the stored position, so the element grows or shrinks to the
     * right and down.
     */
    public void setSize (int width, int height) 
    { 
    	m_nWidth= width; 
    	m_nHeight= height;
        m_bodyRect.set(m_nPosX, m_nPosY, m_nPosX + m_nWidth, m_nPosY + m_nHeight);
        m_bodyRectF.set(m_bodyRect.left- 4, m_bodyRect.top- 4, m_bodyRect.right, m_bodyRect.bottom);
    }
    
    public void setRotation (boolean bRotate) { m_bRotate= bRotate; }
    
	public void setAnimationType (int nType) { m_nAnimationType= nType; }
    public void setRotationAngle (float fAngle) { m_fRotate= fAngle; }
    
    
    public int getWidth () { return m_nWidth; }
    public int getHeight () { return m_nHeight; }
    public Rect getBodyRect () { return m_bodyRect; }
    public Rect getSourceRect () { return m_sourceRect; }
 
    /**
     * Takes the bitmap's own size and moves the body rect to (0,0,w,h), while m_nPosX and m_nPosY
     * stay unchanged, so call setPosition afterwards. A null or recycled bitmap clears the image,
     * and draw then shows the placeholder.
     */
    public void setBitmap (Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            m_bitmapNormal= bitmap;
            m_bitmap= m_bitmapNormal;
            m_nWidth= m_bitmapNormal.getWidth();
            m_nHeight= m_bitmapNormal.getHeight();
            m_sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            m_bodyRect.set(m_sourceRect);
            m_bodyRectF.set(m_bodyRect.left- 4, m_bodyRect.top- 4, m_bodyRect.right, m_bodyRect.bottom);
        }
        else
        {
            m_bitmapNormal= null;
            m_bitmap= null;
        }
    }
 
    public void setTouchDownBitmap (Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
            m_bitmapDown= bitmap;
        else
            m_bitmapDown= null;
    }

    public Bitmap getBitmap () { return m_bitmapNormal; }
    
    /**
     * Unlike setBitmap, this keeps the size and body rect and only replaces the picture, so the
     * new bitmap is stretched to fit the current rect.
     */
    public void setImage (Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            m_bitmapNormal= bitmap;
            m_sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            m_bitmap= m_bitmapNormal;
        }
        else
        {
            m_bitmap= null;
            m_bitmapNormal= null;
        }
    }

    public void showBitmap (boolean bShow) { m_bShowBitmap= bShow; }
    
    public void setWordIndex (int nIndex) { m_nWordIndex= nIndex; }
    public int getWordIndex () { return m_nWordIndex; }

    public void setElementIndex (int nIndex) { m_nElementIndex= nIndex; }
    public int getElementIndex () { return m_nElementIndex; }

    public void setSoundId (int nId) { m_nSoundId= nId; }
    public int getSoundId () { return m_nSoundId; }

    public void setQuizableStatus (int nValue) { m_nQuizable= nValue; }
    public int getQuizableStatus () { return m_nQuizable; }
    
    public void setResourceId (int nId) { m_nResourceId= nId; }
    public int getResourceId () { return m_nResourceId; }

    public void setElementMode (int nMode) 
    { 
    	m_nElementMode= nMode; 
        m_bodyRectF.set(m_bodyRect);   	
    }

    public int getElementMode () { return m_nElementMode; }
    
    public void setMovable (boolean bMovable) { m_bMovable= bMovable; }
    public void setTouchable (boolean bTouchable) { m_bTouchable= bTouchable; }
    public void setTouched (boolean bTouched) { m_bTouched= bTouched; }
    public boolean isTouched () { return m_bTouched; }
    
   public boolean isMovable () { return m_bMovable; }

    public void setScalable (boolean bScalable) { m_bScalable= bScalable; }
    public void setMidPointSide (int side) { m_nMidPointSide= side; }
    
    /**
     * Returns a new Point built from the body rect; for example, with rect (10,20,42,52) and side
     * 1 the result is (42,36).
     */
    public Point getMidPoint ()
    {
    	Point pt= new Point();
    	
    	if (m_nMidPointSide == 0) // Left Side
    	{
    		pt.x= m_bodyRect.left;
    		pt.y= m_bodyRect.centerY();
    	}
    	else
    	if (1 == m_nMidPointSide) // Right Side
    	{
    		pt.x= m_bodyRect.right;
    		pt.y= m_bodyRect.centerY();
    	}
    	else
    	if (2 == m_nMidPointSide) // Top Side
    	{
    		pt.x= m_bodyRect.centerX();
    		pt.y= m_bodyRect.top;
    	}
    	else
    	if (3 == m_nMidPointSide) // Bottom Side
    	{
    		pt.x= m_bodyRect.centerX();
    		pt.y= m_bodyRect.bottom;
    	}
    	else // Center
    	{
    		pt.x= m_bodyRect.centerX();
    		pt.y= m_bodyRect.centerY();
    	}
    	
    	return pt;
    }
    
    
    /**
     * Starts every fade at alpha 125, but the paint only receives it on the next update. A fade
     * out from 125 ends after 13 updates, when alpha reaches -5, and a fade in ends after 14, when
     * alpha passes 255.
     */
    public void setFadeEffect (int nType)
    {
    	m_nFadeEffectType= nType;
    	m_nAlphaValue= 125;
    }
    
    /**
     * Sets the stored value and the paint together, so the change shows on the next draw without
     * waiting for update.
     */
    public void setAlphaValue (int nValue)
    {
    	m_nAlphaValue= nValue;
    	m_paint.setAlpha(nValue);
    }

    /**
     * A non-scalable element never bounces, even if asked to.
     */
    public void enableScale (boolean bScale)
    {
        if (m_bScalable)
            m_bScale= bScale;
        else
            m_bScale= false;
    }
    
    /**
     * Multiplies the current size, so repeated calls build on each other, and each result is
     * truncated; 100x50 scaled by 0.5 and 1.5 becomes 50x75.
     */
    public void setScaleFactor (float fWidth, float fHeight)
    {
    	m_nWidth= (int)(m_nWidth * fWidth);
    	m_nHeight= (int)(m_nHeight * fHeight);
    	
        m_bodyRect.set(m_nPosX, m_nPosY, m_nPosX + m_nWidth, m_nPosY + m_nHeight);
        m_bodyRectF.set(m_bodyRect.left- 4, m_bodyRect.top- 4, m_bodyRect.right, m_bodyRect.bottom);
    }
    
	public void setWorldRect (Rect rect) { m_rectWorld.set(rect); }
	
    /**
     * Moves every effect one fixed step per call; gameTime is not read, so the speed depends on
     * how often this is called.
     */
    public void update(long gameTime) 
    {
        if (m_bScale)
        {
            // Reads the entry first and then advances the step, so the last entry, 1.0, is applied
            // before the bounce flag is cleared.
            m_fScale= scales[m_nScaleStep];
            m_nScaleStep++;

            if (m_nScaleStep >= scales.length)
            {
                m_nScaleStep= 0;
                m_bScale= false;
            }
        }
        else
            m_fScale= 1.0f;
        
        if (m_nAnimationType == 0) // Rotation Animation
        {
            m_fAnimationAngle= rotates[m_nAnimationStep];
            m_nAnimationStep++;
            
            if (m_nAnimationStep >= rotates.length)
                m_nAnimationStep= 0;
        }
        else
        if (1 == m_nAnimationType) // No animation
        {
            m_fAnimationAngle= 0.0f;
            m_nAnimationStep= 0;
        }
        else
        if (2 == m_nAnimationType) // Moving from right to left, wrapping around the world rect
        {
            m_fAnimationAngle= 0.0f;
            m_nAnimationStep= 0;
            
            // The position wraps once the right edge is past the world's left edge, but the body
            // rect only moves to the new X on the next update's setPosition. For example, with the
            // world from 0 to 800 and width 32, X at -34 gives right -2, so X is set to 800 and is
            // drawn at 798 on the next frame.
            m_nPosX-= 2;
            setPosition(m_nPosX, m_nPosY);
            
            if (m_bodyRect.right < m_rectWorld.left)
                m_nPosX= m_rectWorld.right;
        }
        else
        if (3 == m_nAnimationType) // Moving up and down within the world rect
        {
            m_fAnimationAngle= 0.0f;
            m_nAnimationStep= 0;
            
            // Moves one pixel per update and changes direction only after the rect has gone one
            // pixel outside the world's top or bottom.
            if (m_bChangeDirection)
            {
            	m_nPosY--;
                setPosition(m_nPosX, m_nPosY);
                
                if (m_bodyRect.top < m_rectWorld.top)
                    m_bChangeDirection= false;
            }
            else
            {
            	m_nPosY++;
                setPosition(m_nPosX, m_nPosY);
                
                if (m_bodyRect.bottom > m_rectWorld.bottom)
                    m_bChangeDirection= true;
            }
        }
        else // Default
        {
            m_fAnimationAngle= 0.0f;
            m_nAnimationStep= 0;
        }

        // When the fade out ends, the bitmap is hidden, so draw skips it until showBitmap or a
        // fade in brings it back.
        if (1 == m_nFadeEffectType)
        {
        	m_nAlphaValue-= 10;
        	m_paint.setAlpha(m_nAlphaValue);
        	
        	if (m_nAlphaValue < 0)
        	{
        		m_nAlphaValue= 0;
        		m_nFadeEffectType= 0;
        		m_bShowBitmap= false;
            }
        }
        else
        if (2 == m_nFadeEffectType)
        {
        	// Shows the bitmap right away, so a fade in can start from an element that was faded
        	// out.
        	m_nAlphaValue+= 10;
        	m_paint.setAlpha(m_nAlphaValue);
        	m_bShowBitmap= true;
        	
        	if (m_nAlphaValue > 255)
        	{
        		m_nAlphaValue= 255;
            	m_paint.setAlpha(m_nAlphaValue);
        		m_nFadeEffectType= 0;
        		m_bShowBitmap= true;
        	}
        }
    }
    
    
	/**
	 * Showing the border loads it through the image content manager, and that bitmap must exist
	 * before draw, which reads it when the flag is set. Hiding the border recycles the bitmap and
	 * drops the reference.
	 */
	public void setBorderVisibility (boolean bShow)
	{
		if (!bShow)
        {
			if (m_bitmapBorder != null)
			{
				m_bitmapBorder.recycle();
				m_bitmapBorder= null;
			}
        }
		else
		{
	        m_bitmapBorder= TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_borno_box_border);
	        m_sourceRectBorder.set(0, 0, m_bitmapBorder.getWidth(), m_bitmapBorder.getHeight());
        }
        	
		m_bDrawBorder= bShow;
	}
	
    
    public void releaseResources() 
    {
    }
    
    // draw the image 
    public void draw(Canvas canvas, Paint paint) 
    {
        if (m_bitmap == null)
        {
                canvas.drawRoundRect(m_bodyRectF, 8.0f, 8.0f, m_paintRoundBlueBox);
        }
        else
        {
            if (m_bShowBitmap)
            {
                canvas.save();
                canvas.scale(m_fScale, m_fScale, m_bodyRect.centerX(), m_bodyRect.centerY());

                canvas.rotate (m_fAnimationAngle, m_bodyRect.centerX(), m_bodyRect.centerY());
                
                if (m_bDrawBorder)
                	canvas.drawBitmap(m_bitmapBorder, m_sourceRectBorder, m_bodyRect, m_paint);

                if (m_bRotate)
                    canvas.rotate (m_fRotate, m_bodyRect.centerX(), m_bodyRect.centerY());
                
                canvas.drawBitmap(m_bitmap, m_sourceRect, m_bodyRect, m_paint);

                canvas.restore();
            }
            
            // Drawn after restore, so the overlay is neither scaled nor rotated, and it is still
            // drawn when a fade has hidden the bitmap.
            if (3 == m_nElementMode)
            	canvas.drawRoundRect(m_bodyRectF, 8.0f, 8.0f, m_paintRoundBox);
            else
            if (5 == m_nElementMode)
            	canvas.drawRoundRect(m_bodyRectF, 8.0f, 8.0f, m_paintRoundGrayBox);
            else
            if (6 == m_nElementMode)
            	canvas.drawRoundRect(m_bodyRectF, 8.0f, 8.0f, m_paintRoundRedBox);
        }
    }
    
    /**
     * Returns this element when it is hit and null otherwise, so a caller can loop over elements
     * and keep the first one that is not null. The hit test also sets m_bTouched, and the touch
     * point is saved as the reference for onTouchMove.
     */
    public TAWBookPageElement onTouchDown (int x, int y)
    {
    	TAWBookPageElement element= this;
    	
    	if (!m_bMovable && !m_bTouchable)
    	{
    		element= null;
    	}
    	else
    	if (!isCollideWithTouchPoint(x, y))
    	{
    		element= null;
    	}
    	else
    	{
	    	m_nTouchedX= x;
	    	m_nTouchedY= y;
	    	m_bTouched= true;
	    	if (m_bitmapDown != null)
	    		m_bitmap= m_bitmapDown;
	    	else
	    		m_bitmap= m_bitmapNormal;
    	}
    	
    	return element;
    }
    
	/**
	 * The 4 pixel threshold is measured from the touch-down point, not the last move. Once the
	 * finger has gone past it, each move puts the element's center under the finger; for example,
	 * a 64x40 element touched at (200,150) moves to (168,130).
	 */
	public void onTouchMove (int x, int y)
	{
		if (m_bMovable)
		{
			int nDiffX= Math.abs(m_nTouchedX - x);
			int nDiffY= Math.abs(m_nTouchedY - y);
	    	
	    	if (m_bTouched && (nDiffX > 4 || nDiffY > 4))
			{
		    	int paddingX= m_nWidth / 2;
		    	int paddingY= m_nHeight / 2;
		    	
		    	setPosition(x - paddingX, y - paddingY);
			}
		}
	}
    
    /**
     * Does nothing unless a touch is active, so a stray up event neither bounces the element nor
     * changes its image.
     */
    public void onTouchUp (int x, int y)
    {
    	if (m_bTouched)
    	{
	    	if (m_bScalable)
	    		m_bScale= true;
	    	else
	    		m_bScale= false;
	    	m_bitmap= m_bitmapNormal;
	    	m_bTouched= false;
    	}
    }
    
    /**
     * Plays only when an id has been set; the player type decides which of the two sound manager
     * calls is used.
     */
    public void playSound ()
    {
        if (m_nSoundId >= 0)
        {
            if (m_nSoundPlayerType == 0)
                TAWContentManagerSound.getInstance().playSound(m_nSoundId);
            else
                TAWContentManagerSound.getInstance().playMedia(m_nSoundId);
        }
    }
    
    public void showBitmapDown ()
    {
        if (m_bitmapDown != null)
                m_bitmap= m_bitmapDown;
        else
            m_bitmap= m_bitmapNormal;
    }
    
    public void showBitmapNormal ()
    {
        m_bitmap= m_bitmapNormal;
    }
    
	// Check whether this collide or intersect with another element
	public boolean isCollideWithElement (TAWBookPageElement element)
	{
		Rect ref= element.getBodyRect();
		Rect myRef= new Rect(m_bodyRect);
		
	    return myRef.intersect(ref);
	}
	
	/**
	 * A hit requires the element to be movable or touchable, and as a side effect a hit sets
	 * m_bTouched.
	 */
	public boolean isCollideWithTouchPoint (int x, int y)
	{
		boolean bCollide= false;
		
		if ((m_bMovable || m_bTouchable) && m_bodyRect.contains(x, y))
		{
			m_bTouched= true;
			bCollide= true;
		}
		
		return bCollide;
	}
	
	/**
	 * Unlike the touch test, this ignores the movable, touchable and scalable flags and starts a
	 * bounce directly whenever the point falls inside the rect.
	 */
	public TAWBookPageElement isCollideWithPoint (int x, int y)
	{
    	TAWBookPageElement element= this;
    	
		if (m_bodyRect.contains(x, y))
		{
	    	m_bScale= true;
		}
		else
			element= null;
    	
    	return element;
	}
}
