/*
 * Draws and runs the book's main menu: a background bitmap and seven animated buttons, six page
 * buttons followed by a purchase button. initializeMenu must run first. It copies the drawing area
 * and background from TAWBanglaBookManager, builds the buttons and creates the billing helper.
 * Each frame the caller runs updateMenu and then draw. onTouch records which button was pressed
 * and, on release, either starts a fade-out transition or opens the purchase dialog. The touched
 * index and the transition counter are shared between onTouch and updateMenu, and updateMenu ends
 * the transition by asking the manager to show the chosen page.
 */
package com.telrafen.learnbenjonborno;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TAWBanglaBookMenu 
{
	private TAWDrawingSurfaceParams m_surfaceParams;
    /**
     * Makes repeated initializeMenu calls keep the first manager, surface and button list; draw
     * also reads it to skip portrait canvases before setup.
     */
    private boolean m_bInitialized ;
    
    private Rect m_bitmapRect = new Rect(0,0,0,0);
    private Rect m_drawingRect = new Rect(0,0,0,0);
    
    private Bitmap m_bitmapBackground = null ;
    /**
     * Frames left before updateMenu switches pages once a transition starts; onTouch sets it to 12
     * whenever a transition begins.
     */
    private int m_nCountingDelay = 8 ;
    /**
     * Transition state: -1 means idle, and 1 means the buttons are fading out while updateMenu
     * counts down; onTouch ignores all input while it is 1.
     */
    private int m_nMenuTransition = -1 ;
    
    /**
     * Button order matters: index 0 opens without a purchase check, 1 to 5 need the bought flag,
     * and 6 is the purchase button, which removeBuyButton hides as the last entry.
     */
    private ArrayList<TAWBookMenuItem> m_listMenuItems = new ArrayList<TAWBookMenuItem>();
    TAWInAppBilling inAppBilling = null;
    
    private TAWBookMenuItem m_menuItem;
    private TAWBanglaBookManager m_manager = null; 
    
   	public TAWBanglaBookMenu()
   	{
   		m_bitmapBackground = null ;
   	}
   	
	public void initializeMenu(final TAWBanglaBookManager manager, final TAWDrawingSurfaceParams surfaceParams) 
	{
		if(!m_bInitialized)
	    {
			m_manager = manager ;
			m_surfaceParams = surfaceParams ;
			m_drawingRect.set(m_surfaceParams.m_drawRect);
		       
			m_bitmapBackground = TAWBanglaBookManager.LayoutBackgroundMenu ;
			m_bitmapRect.set(TAWBanglaBookManager.LayoutBackgroundMenuRect);
	
			initializeMenuItems() ;

			/*Creating object to play with payment stuff*/
			   inAppBilling = new TAWInAppBilling(TAWDrawingSurfaceActivity.mHelper , m_surfaceParams.m_activity , this);
			   
			m_bInitialized = true ;
	    }
	}

	/**
	 * Each button's design position is multiplied by the surface scale factors and shifted by the
	 * draw rect's top-left corner. With factors 1.5 and a rect at (0,40), the first button lands
	 * at (150, 676). Its size is forced to 128x128 before scaling, giving 192x192 whatever the
	 * bitmap's own size. The staggered rotate start indices keep the buttons from wobbling in
	 * step.
	 */
	protected void initializeMenuItems()
	{
        int offsetX =  m_surfaceParams.m_drawRect.left ;
        int offsetY =  m_surfaceParams.m_drawRect.top ;
        int nPosX = (int)(100*m_surfaceParams.m_fScaleFactorX) ;
        int nPosY = (int)(424*m_surfaceParams.m_fScaleFactorY) ;
        
        Bitmap bitmap = getBitmap(R.drawable.img_menu_button_01);
        m_menuItem = new TAWBookMenuItem();
        m_menuItem.setBitmap(bitmap);
        m_menuItem.setElementPosition(nPosX+offsetX, nPosY+offsetY);
        m_menuItem.setElementSize(128, 128);
        m_menuItem.enableRotate(true);
        m_menuItem.setRotateStartIndex(3);
        m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
        m_listMenuItems.add(m_menuItem);
        
        nPosX = (int)(192*m_surfaceParams.m_fScaleFactorX) ;
        nPosY = (int)(292*m_surfaceParams.m_fScaleFactorY) ;
        bitmap = getBitmap(R.drawable.img_menu_button_02);
        m_menuItem = new TAWBookMenuItem();
        m_menuItem.setBitmap(bitmap);
        m_menuItem.setElementPosition(nPosX+offsetX, nPosY+offsetY);
        m_menuItem.setElementSize(128, 128);
        m_menuItem.enableRotate(true);
        m_menuItem.setRotateStartIndex(10);
        m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
        m_listMenuItems.add(m_menuItem);

        nPosX = (int)(332*m_surfaceParams.m_fScaleFactorX) ;
        nPosY = (int)(200*m_surfaceParams.m_fScaleFactorY) ;
        bitmap = getBitmap(R.drawable.img_menu_button_03);
        m_menuItem = new TAWBookMenuItem();
        m_menuItem.setBitmap(bitmap);
        m_menuItem.setElementPosition(nPosX+offsetX, nPosY+offsetY);
        m_menuItem.setElementSize(128, 128);
        m_menuItem.enableRotate(true);
        m_menuItem.setRotateStartIndex(1);
        m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
        m_listMenuItems.add(m_menuItem);

        nPosX = (int)(494*m_surfaceParams.m_fScaleFactorX) ;
        nPosY = (int)(164*m_surfaceParams.m_fScaleFactorY) ;
        bitmap = getBitmap(R.drawable.img_menu_button_04);
        m_menuItem = new TAWBookMenuItem();
        m_menuItem.setBitmap(bitmap);
        m_menuItem.setElementPosition(nPosX+offsetX, nPosY+offsetY);
        m_menuItem.setElementSize(128, 128);
        m_menuItem.enableRotate(true);
        m_menuItem.setRotateStartIndex(5);
        m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
        m_listMenuItems.add(m_menuItem);

        nPosX = (int)(650*m_surfaceParams.m_fScaleFactorX) ;
        nPosY = (int)(192*m_surfaceParams.m_fScaleFactorY) ;
        bitmap = getBitmap(R.drawable.img_menu_button_05);
        m_menuItem = new TAWBookMenuItem();
        m_menuItem.setBitmap(bitmap);
        m_menuItem.setElementPosition(nPosX+offsetX, nPosY+offsetY);
        m_menuItem.setElementSize(128, 128);
        m_menuItem.enableRotate(true);
        m_menuItem.setRotateStartIndex(2);
        m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
        m_listMenuItems.add(m_menuItem);

        nPosX = (int)(798*m_surfaceParams.m_fScaleFactorX) ;
        nPosY = (int)(272*m_surfaceParams.m_fScaleFactorY) ;
        bitmap = getBitmap(R.drawable.img_menu_button_06);
        m_menuItem = new TAWBookMenuItem();
        m_menuItem.setBitmap(bitmap);
        m_menuItem.setElementPosition(nPosX+offsetX, nPosY+offsetY);
        m_menuItem.setElementSize(128, 128);
        m_menuItem.enableRotate(true);
        m_menuItem.setRotateStartIndex(7);
        m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
        m_listMenuItems.add(m_menuItem);
        
        //Buy comlpete version button
        nPosX =  (int)(448*m_surfaceParams.m_fScaleFactorX) ;
        nPosY = (int)(662*m_surfaceParams.m_fScaleFactorY) ;
        bitmap = getBitmap(R.drawable.img_button_buy_full_version);
        m_menuItem = new TAWBookMenuItem();
        m_menuItem.setBitmap(bitmap);
        m_menuItem.setElementPosition(nPosX+offsetX, nPosY+offsetY);
        m_menuItem.setElementSize(128, 128);
        // The purchase button stays still; only the six page buttons wobble.
        m_menuItem.enableRotate(false);
        m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
        m_listMenuItems.add(m_menuItem);
        
        m_menuItem = null;
	}

	private Bitmap getBitmap(int nBitmapId)
	{
		return TAWContentManagerImage.getInstance().getBitmap(nBitmapId);
	}
	
	/**
	 * Counts a transition down by one per call. Starting from 12, the page switch happens on the
	 * 13th call, after the nine calls a button needs to fade from 255 to hidden.
	 */
	public void updateMenu(long gameTime)
	{
	    if(1 == m_nMenuTransition)
	    {
	        --m_nCountingDelay ;
	        if(m_nCountingDelay < 0)
	        {
	        	// The selected index holds the touched button only while showLayoutPage runs and
	        	// is reset to -1 a few lines later, so the update and draw loops below keep
	        	// running. Clearing the touch and transition state here reopens onTouch for the
	        	// next press.
	        	m_nSelectedMenuIndex  = m_nTouchedIndex ;
	        	m_manager.showLayoutPage(m_nSelectedMenuIndex) ;
	        	m_nCountingDelay = 20 ;
	        	m_nTouchedIndex = -1 ;
	            m_nMenuTransition = -1 ;
	            m_nSelectedMenuIndex = -1 ;
	            m_manager.setPageType(1);
	        }
	    }
	    
	    if(m_nSelectedMenuIndex < 0)
	    {
			for(TAWBookMenuItem element : m_listMenuItems)
			{
				element.update(gameTime);
			}
	    }
	}
	
	public void draw(final Canvas canvas, final Paint paint)
	{
	    if(canvas == null)
	        return;

	    // Before initializeMenu runs, a canvas taller than it is wide returns at once; otherwise
	    // drawing goes on with the empty defaults.
	    if(false == m_bInitialized)
	    {
	        int width = canvas.getWidth() ;
	        int height = canvas.getHeight() ;
	        if(height > width)
	            return ;
	    }
	    
	    if(m_bitmapBackground != null && ! m_bitmapBackground.isRecycled())
	    	canvas.drawBitmap(m_bitmapBackground, m_bitmapRect, m_drawingRect, null);
	    
	    if(m_nSelectedMenuIndex < 0)
	    {
			for(TAWBookMenuItem element : m_listMenuItems)
			{
				element.draw(canvas,paint);
			}
	    }
	}
	 
	/**
	 * Always returns true, even while a transition blocks input. A press picks the first enabled,
	 * visible button under the finger and plays the select sound. A release clears every button's
	 * highlight and then acts on the index recorded by the press.
	 */
	public boolean onTouch(MotionEvent event)
	{
	    if(0 >= m_nMenuTransition)
	    {
	        int x = (int)event.getX();
	        int y = (int)event.getY();
	         
	        if(event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	            if(m_nSelectedMenuIndex < 0)
	            {
	            	synchronized(m_listMenuItems)
	            	{
		                for(TAWBookMenuItem item : m_listMenuItems)
		                {
		                    if(item.isContainTouchPoint(x, y))
		                    {
		                        item.onTouchDown(x,y); 
		                        m_nTouchedIndex = m_listMenuItems.indexOf(item);
		                        TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_menu_select);
		                        break;
		                    }
		                    else
		                    {
		                    	// A miss resets the index, so a press that hits nothing leaves -1
		                    	// and the release does nothing.
		                    	m_nTouchedIndex = -1 ;
		                    }
		                }
	            	}
	            }
	        }
	        else if(event.getAction() == MotionEvent.ACTION_UP)
	        {
            	synchronized(m_listMenuItems)
            	{
		            for(TAWBookMenuItem item : m_listMenuItems)
		            {
		            	item.onTouchUp(x,y);
		            }
            	}
	        	// Button 0 opens its page straight away: all buttons fade out, and updateMenu
	        	// switches pages after the delay.
	        	if(0 == m_nTouchedIndex)
	        	{
	        		// fade the items out before switching to the page
	        		for(TAWBookMenuItem item : m_listMenuItems)
					{
						item.setFadeEffect(0);
					}
					m_nMenuTransition = 1 ;
					m_nCountingDelay = 12 ;
	        	}
		        else if((m_nTouchedIndex > 0) && (m_nTouchedIndex < 6))
		        {
		        	/*Book is bought we can directly move to next page.*/
		    		SharedPreferences preferences = TAWDrawingSurfaceActivity.surfaceContext().getSharedPreferences(
		    				"BanglaBenjonBorno-pref", Context.MODE_PRIVATE);
		    		// The purchase flag is read from private shared preferences on each release; a
		    		// missing key counts as not bought.
		    		boolean bookIsBought = preferences.getBoolean("banglabenjonbornoisupdated", false);		    			
		    		if(bookIsBought)
		    		{
		    			for(TAWBookMenuItem item : m_listMenuItems)
						{
							item.setFadeEffect(0);
						}
						m_nMenuTransition = 1 ;
						m_nCountingDelay = 12 ;
		    		}
		    		else /*Book is not bought the show dialoug and ask to buy it.*/
		    		{
						// Without the flag no transition starts, and the touched index stays set
						// until the next press overwrites it.
						inAppBilling.showPurchaseDialougeAndStartPurchase();
		    		}
		        }
	        	else if (m_nTouchedIndex == 6)
	        	{
					inAppBilling.showPurchaseDialougeAndStartPurchase();
				}
	        }
	    }
	     
	    return true;
	}
	
	/**
	 * Readies the menu to be shown again: each button's paint alpha goes to 0 and a fade-in
	 * starts, then the transition, selection and touch state return to idle.
	 */
	public void showMenu()
	{
		for(TAWBookMenuItem item : m_listMenuItems)
		{
			// Only the paint alpha changes here. The fade-in counts up from the item's stored
			// alpha, which a finished fade-out leaves at 0, so buttons gain 30 per update and
			// reach full alpha on the ninth.
			item.setAlphaValue(0);
			item.setFadeEffect(1);
		}
		m_nCountingDelay = 20 ;
        m_nMenuTransition = -1 ;
        m_nSelectedMenuIndex = -1 ;
        m_nTouchedIndex = -1 ;
        m_menuItem = null ;
	}
	
	public void playSound(int nSoundId)
	{
	}

	private int m_nSelectedMenuIndex = -1 ;
	    
	public int getMainMenuIndex()
	{
	    return m_nSelectedMenuIndex ;
	}
	
	public void releaseResources() 
	{
			
	}
	/**
	 * Hides the last button, which initializeMenuItems adds as the purchase button; an invisible
	 * item is neither drawn nor hit by touches. The list must not be empty.
	 */
	public void removeBuyButton()
	{
		m_listMenuItems.get(m_listMenuItems.size() -1).setVisible(false);
	}

	private int m_nTouchedIndex = -1 ;
}
