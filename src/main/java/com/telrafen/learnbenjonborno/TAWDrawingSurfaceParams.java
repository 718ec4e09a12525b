/*
 * Plain holder that the drawing surface fills with screen size, scale factors from the 1200x800
 * content size, and the draw rectangle, then hands to the book manager.
 */
package com.telrafen.learnbenjonborno;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class TAWDrawingSurfaceParams
{
	public DisplayMetrics m_displayMetrics = null;
	public TAWDrawingSurfaceView m_surfaceView = null;
	public TAWDrawingSurfaceActivity m_activity;
	public Rect m_drawRect = null;
	public int m_nScreenWidth = 1200;
	public int m_nScreenHeight = 800;
	public float m_fScaleFactorX = 1.0f;
	public float m_fScaleFactorY = 1.0f;
	public Resources m_resources;
}
