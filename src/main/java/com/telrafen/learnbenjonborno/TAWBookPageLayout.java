/*
 * Base page layout that holds the shared state of a book page and builds its column of navigation
 * buttons. initializeLayout must run before initializeNavigationButtons, which reads the scale
 * factors, screen height and drawing rectangle from the stored surface parameters. The lifecycle,
 * update, draw and touch hooks do nothing here, except showPage, which only records the index, and
 * onTouch, which reports every event as handled. hasPurchased dereferences the next button, so the
 * buttons must be built first.
 */
package com.telrafen.learnbenjonborno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TAWBookPageLayout {
	/**
	 * Spacing is computed as if this many buttons shared the screen height, although five are
	 * created.
	 */
	static int TOTAL_BUTTON = 9;
	protected TAWBookMenuItem m_menuButtonNext = null;
	protected TAWBookMenuItem m_menuButtonPrev = null;
	protected TAWBookMenuItem m_menuButtonList = null;
	protected TAWBookMenuItem m_menuButtonPlay = null;
	protected TAWBookMenuItem m_menuButtonBack = null;
	
	/**
	 * Cleared at the start of each build, so repeated calls do not stack duplicate buttons; the
	 * order of the list is the stacking order from the top.
	 */
	protected final ArrayList<TAWBookMenuItem> m_listMenuItems = new ArrayList<TAWBookMenuItem>();	
	protected TAWBanglaBookManager m_manager = null;
	protected TAWDrawingSurfaceParams m_surfaceParams = null;
	protected int m_nElapsedTime = 0;

	protected boolean m_bInTransition = false;

	protected int m_nTotalPlaced = 0;
	protected int m_nTotalQuizable = 0;

	protected Bitmap m_bitmapPageBackground = null;
	protected Rect	m_bitmapRect = new Rect( 0, 0, 32, 32 );
	protected int m_nPageCount; 

	protected boolean m_bIsContentLoading = false;

	protected int m_nMenuItemTouched = -1;

	protected int m_nPageIndexCurrent = 0;
	protected int m_nPageIndexStart = 0;
	protected int m_nPageIndexEnd = 0;
	
	public void initializeLayout( TAWBanglaBookManager manager, TAWDrawingSurfaceParams surfaceParams ){
		m_manager = manager;
		m_surfaceParams = surfaceParams;
	}
	
	protected void initializeNavigationButtons(){
		m_listMenuItems.clear();

		//Navigation button
		m_menuButtonNext = new TAWBookMenuItem();
		m_menuButtonNext.setBitmap( TAWContentManagerImage.getInstance().getBitmap( R.drawable.img_menu_navibutton_next ) );
		m_menuButtonNext.setDisableBitmap( TAWContentManagerImage.getInstance().getBitmap( R.drawable.img_menu_navibutton_next_d ) );
		m_listMenuItems.add(m_menuButtonNext);
		
		m_menuButtonPrev = new TAWBookMenuItem();
		m_menuButtonPrev.setBitmap( TAWContentManagerImage.getInstance().getBitmap( R.drawable.img_menu_navibutton_prev ) );
		m_menuButtonPrev.setDisableBitmap( TAWContentManagerImage.getInstance().getBitmap( R.drawable.img_menu_navibutton_prev_d ) );
		m_listMenuItems.add(m_menuButtonPrev);
		
		m_menuButtonList = new TAWBookMenuItem();
		m_menuButtonList.setBitmap( TAWContentManagerImage.getInstance().getBitmap( R.drawable.img_menu_navibutton_bornolist ) );
		m_menuButtonList.setDisableBitmap( TAWContentManagerImage.getInstance().getBitmap( R.drawable.img_menu_navibutton_bornolist_d ) );
		m_listMenuItems.add(m_menuButtonList);
		
		// The play and back buttons get no disabled image.
		m_menuButtonPlay = new TAWBookMenuItem();
		m_menuButtonPlay.setBitmap( TAWContentManagerImage.getInstance().getBitmap( R.drawable.img_menu_navibutton_play ) );
		m_listMenuItems.add(m_menuButtonPlay);
		
		m_menuButtonBack = new TAWBookMenuItem();
		m_menuButtonBack.setBitmap( TAWContentManagerImage.getInstance().getBitmap( R.drawable.img_menu_navibutton_goback ) );
		m_listMenuItems.add(m_menuButtonBack);

		// left
		int nButtonLeft = 1116;  
		// element size 
		int nWidth = (int) (80 * m_surfaceParams.m_fScaleFactorX); 
		int nHeight = (int) (80 * m_surfaceParams.m_fScaleFactorY); 
		 
		// padding 
		int btnTopPadding = (m_surfaceParams.m_nScreenHeight-(TOTAL_BUTTON*nHeight))/(TOTAL_BUTTON+1); 
		 
		// 1116 is a design-space x that is scaled and then offset by the drawing rectangle's left
		// edge, so every button shares one column.
		int nPosX = (int) (nButtonLeft * m_surfaceParams.m_fScaleFactorX) + m_surfaceParams.m_drawRect.left; 
		// The first button starts 80 design units plus one gap below the top of the drawing
		// rectangle. The gap is already in screen pixels, so only the 80 is scaled.
		int nPosY = (int) (btnTopPadding + 80*m_surfaceParams.m_fScaleFactorY) + m_surfaceParams.m_drawRect.top; 
		 
		for (TAWBookMenuItem menu : m_listMenuItems) 
		{               
			menu.setElementSize(nWidth, nHeight);    
			menu.setElementPosition( nPosX, nPosY );  
			// Each button sits one height plus one gap below the previous one; in the example
			// above, the tops step by 84.
			nPosY += nHeight + btnTopPadding; 
		} 
		// go back button uses different padding 
		TAWBookMenuItem goBackMenu = m_listMenuItems.get(m_listMenuItems.size()-1); 
		// This relies on the back button being added last. Its bottom sits two gaps above the
		// drawing rectangle's bottom edge.
		nPosY = m_surfaceParams.m_drawRect.top + m_surfaceParams.m_drawRect.height() - ( 2 * btnTopPadding ) - nHeight; 
		// Only y changes, which keeps the back button in the same column as the others.
		goBackMenu.setElementPosition(nPosX, nPosY); 
	}
	
	public void initPage(){}
	public void resetPageContents(){}
	public void showPage( int nPageIndex ){ m_nPageIndexCurrent = nPageIndex; }
	public void showNextPage(){}
	public void showPreviousPage(){}
	public void onUpdate( long elapsedTime )
	{
	}
	
	public void onDraw( Canvas canvas, Paint paint)
	{
	}
	public boolean onTouch( MotionEvent event){ return true; }
	public void hasPurchased() {
		
		// Enables the next button if it was disabled; a button that is already enabled is left as
		// it is.
		if(!m_menuButtonNext.isButtonEnable())
		{
			m_menuButtonNext.setEnable(true);
		}
		
	}
	public void releaseResource(){}
}
