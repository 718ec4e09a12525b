/*
 * Shows a reading page of word images, each with a sound, drawn over faded background images; the
 * user can tap a word to hear it, drag it, put every word back in place, or have all words played
 * in turn. Resource ids of each page's image, sound and position arrays sit in parallel lists
 * filled by initializeContentsList, whose last image and position entries hold the shared
 * background set. resetPageContents builds the background and current-page elements from those
 * lists. onUpdate drives auto-play, onDraw paints, and onTouch routes taps to menu buttons or
 * elements. Drawing, updating and loading each lock the element list they iterate.
 */
package com.telrafen.learnbenjonborno;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TAWBookPageLayoutRead extends TAWBookPageLayout {

	/**
	 * Parallel lists indexed by page: entry i of each gives the resource array of page i's images,
	 * sounds and "XxYxWxH" position strings. The image and position lists carry one extra last
	 * entry for the background set, which the sound list lacks.
	 */
	private final ArrayList<Integer> m_listOfImageList 		= new ArrayList<Integer>();
	private final ArrayList<Integer> m_listOfSoundList 		= new ArrayList<Integer>();
	private final ArrayList<Integer> m_listOfPositionList 	= new ArrayList<Integer>();

	/**
	 * Element picked on the last ACTION_DOWN; it receives move and up events until the finger
	 * lifts.
	 */
	private TAWBookPageElement m_touchedElement = null;
	private ArrayList<TAWBookPageElement> m_listReadingElements = new ArrayList<TAWBookPageElement>(); 	// element for words
	private ArrayList<TAWBookPageElement> m_listBackgroundElements = new ArrayList<TAWBookPageElement>(); 	// element for common images
	private ArrayList<TAWBookPageElement> m_listTouchedElements = new ArrayList<TAWBookPageElement>(); // touched list
	
	/**
	 * -1 means idle; 1 means auto-play is stepping through the reading elements.
	 */
	private int m_nReadMode = -1;
	private int m_nReadIndex = 0;
	/**
	 * Update ticks left before the next auto-play element plays.
	 */
	private int m_nWaitDuration = 0;
	
	private Paint m_paint;
	
	public TAWBookPageLayoutRead() {
		m_paint = new Paint();
	}
	
	@Override
	public void initializeLayout(TAWBanglaBookManager manager, TAWDrawingSurfaceParams surfaceParams) {
		super.initializeLayout(manager, surfaceParams);
		
		// fill colour used when no page background is set
		m_paint.setColor(Color.rgb(248, 255, 208));
		m_paint.setStyle(Paint.Style.FILL);
		
		m_manager = manager;
		m_surfaceParams = surfaceParams;

		// The contents list must be filled here, before resetPageContents reads it.
		initializeNavigationButtons();
		initializeContentsList();
	}

	public void initPage() {
		
	}
	
	public void resetPageContents()	{
		m_bIsContentLoading = true;
		if (m_bitmapPageBackground == null) {
			// Without a page bitmap, the source rect is set to the manager's shared layout rect.
			m_bitmapRect = TAWBanglaBookManager.LayoutBackgroundPageRect;

		}

		m_nReadMode = -1;
		m_nReadIndex = 0;
		
		// resetButtons computes m_nPageCount, so it must run before the page range below is
		// derived from it; with three pages plus the background entry, the range is 0 to 2.
		resetButtons();
		
		m_nPageIndexStart = 0;
		m_nPageIndexEnd = m_nPageCount-1;
		m_nPageIndexCurrent = 0;
		loadBackgroundElements();
		loadPageContents();

		m_bIsContentLoading = false;
	}

	protected void resetButtons()
	{
		m_nPageCount = m_listOfImageList.size()-1;		// last entry holds the background elements
		
		// A single page has nothing to page through, so Next and Prev are hidden; otherwise Prev
		// starts disabled because reading begins on page 0.
		if (m_nPageCount > 1) {
			m_menuButtonNext 	.setVisible(true);
			m_menuButtonNext 	.setEnable(true);
			m_menuButtonPrev 	.setVisible(true);
			m_menuButtonPrev 	.setEnable(false);
			m_menuButtonList 	.setVisible(true);
			m_menuButtonPlay 	.setVisible(true);
		} else {
			m_menuButtonNext 	.setVisible(false);
			m_menuButtonPrev 	.setVisible(false);
			m_menuButtonList 	.setVisible(true);
			m_menuButtonPlay 	.setVisible(true);
		}
		
	}

	protected void loadPageContents()
	{
		loadReadingElements();
	}
	
	private void loadReadingElements()
	{
		// With no pages configured, the current elements are kept as they are.
		if (m_listOfImageList.size() <= 0) {
			return;
		}
		
		TypedArray image_array 	= m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList	.get(m_nPageIndexCurrent));
		TypedArray sound_array 	= m_surfaceParams.m_resources.obtainTypedArray(m_listOfSoundList	.get(m_nPageIndexCurrent));
		String[]   pos_array 	= m_surfaceParams.m_resources.getStringArray  (m_listOfPositionList	.get(m_nPageIndexCurrent));
		

		int nCount = image_array.length();
		int nImageId = 0;
		int nSoundId = 0;
		int nPosX = 0;
		int nPosY = 0;
		float fPosX, fPosY;
		int nWidth = 0;
		int nHeight = 0;
		String[] posItem;
		Bitmap bitmap;
		TAWBookPageElement element;
		
		int offsetX = m_surfaceParams.m_drawRect.left;
		int offsetY = m_surfaceParams.m_drawRect.top;
		
		// to reset pos, we need to clear old list
		synchronized(m_listReadingElements) {
			// Old elements release their resources before the list is refilled for the new page.
			if( m_listReadingElements.size() > 0 ) {
				for (TAWBookPageElement e : m_listReadingElements) {
					e.releaseResources();
				}
				m_listReadingElements.clear();
			}
			
			for (int i = 0; i < nCount; ++i)
	        {
	        	nImageId 	= image_array.getResourceId		(i, -1);
	        	bitmap 	= TAWContentManagerImage.getInstance().getBitmap		(nImageId);
	        	
	        	nSoundId 	= sound_array.getResourceId		(i, -1);
	        	
	        	// Each position string is four numbers joined by "x": X, Y, width, height. For
	        	// example, "100x50x80x40" at scale 1.5 gives (150, 75) plus the draw-rect offset,
	        	// while the size stays 80x40 and the scale is passed to the element separately.
	        	posItem 	= pos_array[i].split("x");
	        	
	        	
	        	fPosX = Float.parseFloat(posItem[0]);
	        	fPosY = Float.parseFloat(posItem[1]);
	        	nPosX = (int)(m_surfaceParams.m_fScaleFactorX*fPosX);
	        	nPosY = (int)(m_surfaceParams.m_fScaleFactorY*fPosY);
	    		nWidth 	= (int)Float.parseFloat(posItem[2]);
	    		nHeight = (int)Float.parseFloat(posItem[3]);
	    		
	    		element = new TAWBookPageElement();
	    		
	    		element.setBitmap	(bitmap			);
	    		element.setPosition	(nPosX+offsetX, nPosY+offsetY);
	    		// The original position is kept so resetPosition can undo drags.
	    		element.setOriginalPosition	(nPosX+offsetX, nPosY+offsetY);
	    		
	    		element.setSize		(nWidth, nHeight);
	    		element.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
	    		element.setSoundId	(nSoundId		);
	    		element.setMovable	(true);
	    		element.setBorderVisibility(false);
	    		
	    		m_listReadingElements.add(element);
	        }
		    
		
			
		}
		// The TypedArrays are recycled only after every entry has been read.
		image_array.recycle();
		sound_array.recycle();
	}
	
	private void loadBackgroundElements()
	{
		Bitmap bitmap;
		TAWBookPageElement element;
		
		int nCount = m_listOfImageList.size();
		
		// The background set lives in the last entry of the image and position lists.
		TypedArray image_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList	.get(nCount-1));
		String[]   pos_array_images = m_surfaceParams.m_resources.getStringArray  (m_listOfPositionList	.get(nCount-1));
		
		int nImageId = 0;
		int nPosX, nPosY;
		float fPosX, fPosY;
		int nWidth, nHeight;
		int i;
		String[] posItem;
		
		int offsetX = m_surfaceParams.m_drawRect.left;
		int offsetY = m_surfaceParams.m_drawRect.top;
		
		synchronized(m_listBackgroundElements) {
			if( m_listBackgroundElements.size() > 0 ) {
				for (TAWBookPageElement e : m_listBackgroundElements) {
					e.releaseResources();
				}
				m_listBackgroundElements.clear();
			}

	        // nCount is reused here for the number of background images.
	        nCount = image_array.length();

	        for (i = 0; i < nCount; ++i)
	        {
	        	nImageId 	= image_array.getResourceId		(i, -1);
	        	bitmap 	= TAWContentManagerImage.getInstance().getBitmap		(nImageId);

	        	posItem 	= pos_array_images[i].split("x");
	        	
	        	fPosX = Float.parseFloat(posItem[0]);
	        	fPosY = Float.parseFloat(posItem[1]);
	        	nPosX = (int)(m_surfaceParams.m_fScaleFactorX*fPosX);
	        	nPosY = (int)(m_surfaceParams.m_fScaleFactorY*fPosY);
	    		nWidth 	= (int)Float.parseFloat(posItem[2]);
	    		nHeight = (int)Float.parseFloat(posItem[3]);
	    		
	    		element = new TAWBookPageElement();
	    		element.setBitmap	(bitmap			);
	    		element.setElementIndex(i);
	    		element.setPosition	(nPosX+offsetX, nPosY+offsetY);
	    		element.setOriginalPosition	(nPosX+offsetX, nPosY+offsetY);
	    		
	    		element.setSize		(nWidth, nHeight);
	    		element.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
	    		// Background images carry no sound and are drawn faded with an alpha of 80.
	    		element.setSoundId	(-1);
	    		element.setAlphaValue(80);
	    		element.setBorderVisibility(false);
	    		
	    		m_listBackgroundElements.add(element);
	        }
		}
		image_array.recycle();
	}

	@Override
	public void onUpdate(long gameTime) {
		// playing mode
		if( 1  == m_nReadMode) {

			// Trace: startAutoPlay sets the wait to 4, so the first element plays on the fifth
			// update, when the wait drops to -1. After each element the wait resets to 16, giving
			// 17 updates between sounds.
			--m_nWaitDuration;

			if (m_nWaitDuration < 0) {
				
				m_nWaitDuration = 16;
				
				
				TAWBookPageElement element = m_listReadingElements.get(m_nReadIndex);
				
				element.enableScale(true);
				element.playSound();
				
				++m_nReadIndex;				
				// After the last element, auto-play switches itself off and rewinds.
				if( m_nReadIndex >= m_listReadingElements.size() ) {
					m_nReadIndex = 0;
					m_nReadMode = -1;
					m_nWaitDuration = 0;
				}
			}
		}
		
		// Every reading element is updated on each tick, whatever the read mode.
		synchronized(m_listReadingElements) {
			for (TAWBookPageElement e : m_listReadingElements) {
				e.update(gameTime);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		// Painting order sets the layering: page background or plain fill first, then faded
		// background images, then word images, then menu buttons on top.
		if (m_bitmapPageBackground != null) {
			canvas.drawBitmap(m_bitmapPageBackground, m_bitmapRect, m_surfaceParams.m_drawRect, null);
		} else {
			canvas.drawRect(m_surfaceParams.m_drawRect, m_paint);
		}
		
		synchronized (m_listBackgroundElements) {
			for (TAWBookPageElement e : m_listBackgroundElements) {
				e.draw(canvas, paint);
			}			
		}
		
		synchronized(m_listReadingElements) {
			for (TAWBookPageElement e : m_listReadingElements) {
				e.draw(canvas, paint);
			}			
		}
		
		synchronized (m_listMenuItems) {
			for (TAWBookMenuItem buttonItem : m_listMenuItems) {
				buttonItem.draw(canvas, paint);
			}			
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		boolean bForwardTouch = true;
		
		int x = (int)event.getX();
		int y = (int)event.getY();

		// Any touch event stops auto-play.
		m_nReadMode = -1;
		m_nReadIndex = 0;
		
		if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			
			// check menu buttons first
			synchronized(m_listMenuItems) {
				// Menu buttons are checked before elements, so a button over an element wins. Its
				// index in m_listMenuItems selects the action on ACTION_UP.
				for(TAWBookMenuItem menuRect:m_listMenuItems) {
					if( menuRect.isContainTouchPoint(x, y) ) {
						
						menuRect.onTouchDown(x, y);
						
						m_nMenuItemTouched = m_listMenuItems.indexOf(menuRect);
						
						return bForwardTouch;
					}	
				}			
			}
			
			// play the first touched element
			m_listTouchedElements.clear();
			
			TAWBookPageElement element = null;
			// Only the earliest element in list order whose onTouchDown returns non-null is taken;
			// the rest are not tested.
			for (TAWBookPageElement e : m_listReadingElements) {
				element = e.onTouchDown(x, y);
				if( null != element ) {
					m_touchedElement = element;
					element.enableScale(true);
					element.playSound();
					return bForwardTouch;
				}
			}

            synchronized(m_listTouchedElements) {
            	m_listTouchedElements.clear();
            }
		} else if( event.getAction() == MotionEvent.ACTION_MOVE ) {
			
			// Drags move the held element only when no menu button was pressed.
			if( m_nMenuItemTouched < 0 ) {
				if( m_touchedElement != null ) {
					m_touchedElement.onTouchMove(x, y);
				}
			}
		}
		else if( event.getAction() == MotionEvent.ACTION_UP ) {
			
			synchronized(m_listMenuItems) {
				// Every menu item gets the up event, not only the pressed one.
				for(TAWBookMenuItem menu:m_listMenuItems) {
					menu.onTouchUp(x, y);
				}		
			}

			// Menu index mapping: 0 is Next; 1 is Prev; 2 plays a sound and puts every word image
			// back at its original position; 3 starts auto-play. Any other index returns to page
			// type 0 after rewinding to the first page.
			if( m_nMenuItemTouched >= 0 ) {
				m_nReadMode = -1;
				
				// Navigations buttons
				if(0 == m_nMenuItemTouched) {
					// next page
					showNextPage();
				} else if(1 == m_nMenuItemTouched) {
					// prev page
					showPreviousPage();
				} 
				// order action
				else if(2 == m_nMenuItemTouched) {
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_order); 	// order
					resetPosition();
				} 
				// play action
				else if(3 == m_nMenuItemTouched) {
					startAutoPlay();
				} 
				// back action
				else {
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_menu_back);
					m_nPageIndexCurrent = 0;
					releaseResource();
					m_manager.setPageType(0);
				}
				
				m_nMenuItemTouched = -1;
				
				// A handled menu action returns false; every other path returns true.
				bForwardTouch = false;
			} else if (m_touchedElement != null) {
				m_touchedElement.onTouchUp(x, y);
				m_touchedElement = null;
			}
			
		}
		
		
		return bForwardTouch;
	}

	@Override
	public void showPage(int nPageIndex) {

	}

	public void showNextPage() {
		if(m_menuButtonNext.isButtonEnable()) {
			// Trace with pages 0 to 2: from page 0 the index becomes 1 and the page-turn sound
			// plays. From page 1 it reaches the end, so Next is disabled and the index is clamped,
			// with no sound.
			++m_nPageIndexCurrent;
			if(m_nPageIndexCurrent >= m_nPageIndexEnd) {
				m_menuButtonNext .setEnable(false);							
				m_nPageIndexCurrent = m_nPageIndexEnd;
			} else {
				TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_pageturn);
			}
			
			m_menuButtonPrev .setEnable(true);
			loadPageContents();
		}
	}
	public void showPreviousPage() {
		if(m_menuButtonPrev.isButtonEnable()) {
			// Mirrors showNextPage: reaching the start disables Prev, and Next is re-enabled
			// because a page lies ahead again.
			--m_nPageIndexCurrent;
			if(m_nPageIndexCurrent <= m_nPageIndexStart) {
				m_menuButtonPrev .setEnable(false);
				m_nPageIndexCurrent = m_nPageIndexStart;
			} else {
				TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_pageturn);
			}
			
			m_menuButtonNext .setEnable(true);
			loadPageContents();
		}
	}

	protected void resetPosition()
	{
		synchronized(m_listReadingElements) {
			for (TAWBookPageElement e : m_listReadingElements) {
				e.setPosition(e.getOriginalPositionX(), e.getOriginalPositionY());
			}			
		}
	}
	
	protected void startAutoPlay()
	{
		m_nReadMode = 1;
		m_nReadIndex = 0;
		m_nWaitDuration = 4;
	}
	
	@Override
	public void hasPurchased() {
		// Re-enables Next if paging had disabled it.
		if( !m_menuButtonNext.isButtonEnable() ) {
			m_menuButtonNext.setEnable(true);
		}
	}

	/**
	 * Position i of each list must describe the same page. The background arrays must stay last in
	 * the image and position lists, because resetButtons and loadBackgroundElements take the last
	 * entry.
	 */
	protected void initializeContentsList()	{
		m_listOfImageList.clear();
		m_listOfSoundList.clear();
		m_listOfPositionList.clear();
		
		m_listOfImageList.add(R.array.img_page_read_001);
		m_listOfImageList.add(R.array.img_page_read_002);
		m_listOfImageList.add(R.array.img_page_read_003);
		m_listOfImageList.add(R.array.img_background_elements);
		
		m_listOfSoundList.add(R.array.snd_page_read_001);
		m_listOfSoundList.add(R.array.snd_page_read_002);
		m_listOfSoundList.add(R.array.snd_page_read_003);

		m_listOfPositionList.add(R.array.pos_page_read_001);
		m_listOfPositionList.add(R.array.pos_page_read_002);
		m_listOfPositionList.add(R.array.pos_page_read_003);
		m_listOfPositionList.add(R.array.pos_background_elements);
		
		
	}

	@Override
	public void releaseResource() {
		
	}
}
