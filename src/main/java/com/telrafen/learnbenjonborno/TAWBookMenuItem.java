/*
 * Animated bitmap button whose body rectangle serves as both the drawing destination and the hit
 * area. Each update advances a one-shot scale pulse, a looping wobble angle and a fade alpha kept
 * in the item's own paint. draw then rotates and scales the bitmap about the body's centre and
 * outlines it while touched. Callers set the bitmap first, since it sets the size, and then the
 * position, size and scale.
 */
package com.telrafen.learnbenjonborno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class TAWBookMenuItem
{
	private boolean m_bTouched ;
	private Bitmap m_bitmapDisable ;
	private boolean m_bShowBitmap = true ;
	/**
	 * Shared by the bitmap and the touch outline, so fading also fades the outline; the
	 * constructor makes it a 4-pixel anti-aliased white stroke.
	 */
	Paint m_paint = new Paint();
 
    //Scale animation data
    private int m_nScaleStep = 0 ;
    private float m_fScale = 1.0f ;
    private boolean m_bScale = false ;
    /**
     * When scaling is enabled, six updates step through these factors, ending at 1.0, and then
     * scaling switches itself off.
     */
    private float scales[] = new float[] {1.05f,1.1f,1.2f,  1.1f, 1.05f ,1.0f};

    //Rotate animation data
    private int m_nRotateStep = 0 ;
    private float m_fRotate = 0.0f ;
    private boolean m_bRotate = false ;
    /**
     * Wobble angles in degrees, swinging between -10 and 10 over 20 updates and then looping.
     */
    private float rotates[] = new float[] {
    	-10.0f,-8.0f,-6.0f,-4.0f,-2.0f,0,
    	 2.0f,4.0f,6.0f,8.0f,10f,
    	8.0f,6.0f,4.0f,2.0f,0.0f,
    	-2.0f,-4.0f,-6.0f,-8.0f
    	};
    
    //Fade effect animation data
    private int m_nAlphaValue = 0xFF ;
    private boolean m_bFadeOut = false ;
    private boolean m_bFadeIn = false ;
    
    private boolean m_bVisible = true ;
	private boolean m_bEnable = true;
	private Bitmap m_bitmapEnable = null;
	private int m_nPosX=0, m_nPosY=0;	
	private int m_nElementWidth=0, m_nElementHeight=0;
	private Rect m_bodyRect = new Rect(m_nPosX, m_nPosY, 
									m_nPosX+m_nElementWidth, 
									m_nPosY + m_nElementHeight );
	private Rect m_sourceRect = new Rect(0, 0, 0, 0);
	private RectF m_rectBorder = new RectF(m_bodyRect);

	public TAWBookMenuItem()
	{
		m_paint = new Paint();
		m_paint.setStrokeWidth(4);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setColor(0xFFFFFFFF);
		m_paint.setAntiAlias(true);
	}

	public void showBitmap(boolean bShow)
	{
		m_bShowBitmap = bShow ;
	}
	
	/**
	 * Takes the size and the full source region from the bitmap; later setElementSize or
	 * setScaleFactor calls replace that size.
	 */
	public void setBitmap(Bitmap bitmap)
	{
		m_bitmapEnable = bitmap;
		m_nElementWidth = m_bitmapEnable.getWidth();
		m_nElementHeight = m_bitmapEnable.getHeight();
		m_sourceRect.set(0, 0, m_nElementWidth, m_nElementHeight);
		m_bodyRect.set(m_nPosX, m_nPosY, 
						m_nPosX+m_nElementWidth, 
						m_nPosY + m_nElementHeight );
		m_rectBorder.set(m_bodyRect);
	}
	
	/**
	 * Swaps the bitmap but keeps the body rectangle, so the new image is stretched into the
	 * current on-screen size.
	 */
	public void setImage(Bitmap bitmap)
	{
		m_bitmapEnable = bitmap;
		int w = m_bitmapEnable.getWidth();
		int h = m_bitmapEnable.getHeight();
		m_sourceRect.set(0, 0,w, h);
	}
	
	public void setDisableBitmap(Bitmap bitmap)
	{
		m_bitmapDisable = bitmap;
	}
	
	public void setEnable(boolean bEnable)
	{
		m_bEnable = bEnable ;
	}
	
	public boolean isButtonEnable()
	{
		return m_bEnable ;
	}
	
	public boolean isButtonTouched()
	{
		return m_bTouched ;
	}
	
	public Bitmap getBitmap()
	{
		return m_bitmapEnable;
	}
	
	public void setElementSize(int nWidth, int nHeight)
	{
			m_nElementWidth = nWidth;
			m_nElementHeight = nHeight;	
			m_bodyRect.set(m_nPosX, m_nPosY, 
							m_nPosX+m_nElementWidth, 
							m_nPosY + m_nElementHeight );
			m_rectBorder.set(m_bodyRect);
	}
	
	public Rect getBodyRect()
	{
			return m_bodyRect;
	}
	
	public int getWidth()
	{
		return m_nElementWidth ;
	}

	public int getHeight()
	{
		return m_nElementHeight ;
	}
	
	public int getX()
	{
		return m_nPosX ;
	}

	public int getY()
	{
		return m_nPosY ;
	}
	
	public void setElementPosition(final int nPosX, final int nPosY)
	{
		m_nPosX = nPosX;
		m_nPosY = nPosY;
		m_bodyRect.set(m_nPosX, m_nPosY, 
						m_nPosX+m_nElementWidth, 
						m_nPosY + m_nElementHeight );
	}

	/**
	 * Multiplies the current size, so calls compound and each result is truncated to int: 128 with
	 * factor 1.5 becomes 192. The border rect is left alone here because draw refreshes it from
	 * the body before use.
	 */
	public void setScaleFactor(float fWidth, float fHeight)
	{
		m_nElementWidth *= fWidth ;
		m_nElementHeight *= fHeight ;
		m_bodyRect.set(m_nPosX, m_nPosY, m_nPosX+m_nElementWidth, m_nPosY + m_nElementHeight);
	}
	
	public void setVisible(boolean bVisible)
	{
		m_bVisible = bVisible;
	}
	
	public boolean isVisible()
	{
		return m_bVisible;
	}
	
	public void enableScale(boolean bScale)
	{
		m_bScale = bScale ;
	}
	
	public void enableRotate(boolean bRotate)
	{
		m_bRotate = bRotate ;
	}
	
	/**
	 * Indexes at or past the table end fall back to 0.
	 */
	public void setRotateStartIndex(int nIndex)
	{
		m_nRotateStep = nIndex ;
		if(m_nRotateStep >= rotates.length)
			m_nRotateStep = 0 ;
	}
	
	public void update(long gameTime)
	{
		if(m_bScale)
		{
			m_fScale = scales[m_nScaleStep] ;
			m_nScaleStep++ ;
			if(m_nScaleStep >= scales.length)
			{
				m_nScaleStep = 0 ;
				m_bScale = false ;
			}
		}
		else
		{
			m_fScale = 1 ;
		}
		
		if(m_bRotate)
		{
			m_fRotate = rotates[m_nRotateStep] ;
			m_nRotateStep++ ;
			if(m_nRotateStep >= rotates.length)
			{
				m_nRotateStep = 0 ;
			}
		}
		else
		{
			m_fRotate = 0 ;
			m_nRotateStep = 0 ;
		}
		
		// Fade-out wins if both flags are set. From 255 the alpha drops 30 per call to 225, 195
		// and on down to 15, then reaches -15 on the ninth call, which clamps to 0 and stops
		// drawing the bitmap.
		if(m_bFadeOut)
		{
			m_bFadeIn = false ;
			m_nAlphaValue -= 30 ;
			m_paint.setAlpha(m_nAlphaValue);
			if(m_nAlphaValue < 0)
			{
				m_nAlphaValue = 0 ;
				m_bFadeOut = false ;
				m_bFadeIn = false ;
				m_bShowBitmap = false ;
			}
		}
		else if(m_bFadeIn)
		{
			m_bFadeOut = false ;
			m_nAlphaValue += 30 ;
			m_paint.setAlpha(m_nAlphaValue);
			// Fade-in turns the bitmap back on, undoing the hiding left by a finished fade-out.
			m_bShowBitmap = true ;
			if(m_nAlphaValue > 0xFF)
			{
				m_nAlphaValue = 0xFF ;
				m_paint.setAlpha(m_nAlphaValue);
				m_bFadeIn = false ;
				m_bFadeOut = false ;
				m_bShowBitmap = true ;
			}
		}
	}
	
	// 0 = fade out, 1 = fade in, anything else stops fading at full alpha
	public void setFadeEffect(int nType)
	{
		if(0 == nType)
		{
			m_bFadeOut = true ;
			m_bFadeIn = false ;
		}
		else if(1 == nType)
		{
			m_bFadeOut = false ;
			m_bFadeIn = true ;
		}
		else
		{
			m_bFadeOut = false ;
			m_bFadeIn = false ;
			m_nAlphaValue = 0xFF ;
			m_paint.setAlpha(m_nAlphaValue);
		}
	}
	
	/**
	 * Leaves the stored alpha that fade steps start from unchanged.
	 */
	public void setAlphaValue(int nValue)
	{
		m_paint.setAlpha(nValue);
	}
	
	/**
	 * Hit testing uses the unrotated, unscaled body rectangle, so the wobble and the pulse do not
	 * move the hit area.
	 */
	public boolean isContainTouchPoint(final int x, final int y)
	{
		return (m_bVisible && m_bEnable && m_bodyRect.contains(x, y));
	}

	public void draw(final Canvas canvas, final Paint paint)
	{
		if(m_bVisible)
		{
			if(m_bEnable)
			{
				if(!m_bitmapEnable.isRecycled() && m_bShowBitmap)
				{
					// The saved state is restored after drawing, so this item's rotation and scale
					// do not carry over to the next item.
					canvas.save();
					canvas.rotate(m_fRotate, m_bodyRect.centerX(), m_bodyRect.centerY() );
					canvas.scale(m_fScale, m_fScale, m_bodyRect.centerX(), m_bodyRect.centerY() );
					canvas.drawBitmap(m_bitmapEnable, m_sourceRect, m_bodyRect, m_paint);
					canvas.restore();
				}
			}
			else
			{
				// A disabled item draws its disable bitmap, which must be set through
				// setDisableBitmap before setEnable(false).
				if(! m_bitmapDisable.isRecycled())
					canvas.drawBitmap(m_bitmapDisable, m_sourceRect, m_bodyRect, m_paint);
			}
			
			if(m_bEnable)
			{
				if(m_bTouched)
				{
	              	m_rectBorder.set(m_bodyRect);
		            canvas.drawRoundRect(m_rectBorder, 8,8, m_paint) ;
				}
			}
		}
	}

	public void onTouchDown(int x, int y)
	{
		m_bTouched = true ;
	}
	
	public void onTouchUp(int x, int y) 
	{		
		m_bTouched = false ;
	}
	
	public void releaseResources()
	{
	}
}
