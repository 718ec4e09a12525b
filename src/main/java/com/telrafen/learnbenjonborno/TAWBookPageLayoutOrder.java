/*
 * Runs a picture-ordering quiz. Slots and quiz boxes are laid out from resource position strings,
 * and a shuffled pick of elements from a ten-element range is placed in the quiz boxes, to be
 * dragged onto the slot whose element index matches. resetPageContents builds everything through
 * loadPageContents and then prepareQuizMode, while m_bIsContentLoading keeps onUpdate and onDraw
 * away from half-built lists. onTouch offers a press to menu items, then the range buttons, then
 * quiz elements, then slots; on release it snaps a correct drop or sends the item back. onUpdate
 * drives an auto-play that sounds each range element in turn.
 */
package com.telrafen.learnbenjonborno;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;

public class TAWBookPageLayoutOrder extends TAWBookPageLayout {
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private final ArrayList<Integer> m_listOfImageList = new ArrayList<Integer>();
	private final ArrayList<Integer> m_listOfSoundList = new ArrayList<Integer>();
	private final ArrayList<Integer> m_listOfPositionList = new ArrayList<Integer>();
	/**
	 * Top-left points of the quiz boxes, filled by loadQuizElementBoxes; prepareQuizMode puts the
	 * i-th chosen element at the i-th point.
	 */
	private final ArrayList<Point> m_listOfQuizItemPositionList = new ArrayList<Point>();	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private TAWBookPageElement				m_touchedElement = null;
	/**
	 * Slots that items must be dropped on; each takes the element index and sound of the quiz
	 * element it is paired with in prepareQuizElements.
	 */
	private ArrayList<TAWBookPageElement>	m_listProxyElements = new ArrayList<TAWBookPageElement>();
	/**
	 * One element per image in the quiz image array, parked at -200,-200 and hidden until
	 * prepareQuizElements or prepareQuizMode places it.
	 */
	private ArrayList<TAWBookPageElement>	m_listQuizElements = new ArrayList<TAWBookPageElement>();
	private ArrayList<TAWBookPageElement>	m_listQuizElementBoxes = new ArrayList<TAWBookPageElement>();
	private ArrayList<TAWBookPageElement>	m_listBackgroundElements = new ArrayList<TAWBookPageElement>();
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private TAWBookPageElement				m_pageButton1 = null;
	private TAWBookPageElement				m_pageButton2 = null;
	private TAWBookPageElement				m_pageButton3 = null;
	private TAWBookPageElement				m_pageButton4 = null;
	/**
	 * Holds the four range buttons, told apart by element indexes 101 to 104.
	 */
	private ArrayList<TAWBookPageElement>	m_listSubMenuButtons = new ArrayList<TAWBookPageElement>();
	
	/**
	 * All indexes of the current range in shuffled order; the question list takes the first
	 * m_nQuizCount of them and shuffles again.
	 */
	ArrayList<Integer>	m_listRandomizedIndex = new ArrayList<Integer>();
	ArrayList<Integer>	m_listRandomizedQuestionIndex = new ArrayList<Integer>();	
	
	/**
	 * The range m_nQuizIndexStart (inclusive) to m_nQuizIndexEnd (exclusive) picks the slice of
	 * m_listQuizElements in play; m_nTotalPlaced counts correct drops toward m_nQuizCount.
	 */
	protected int	m_nTotalQuizElements = 0;
	protected int	m_nQuizCount = 0;
	protected int	m_nTotalPlaced = 0;
	protected int	m_nQuizIndexStart = 0;
	protected int	m_nQuizIndexEnd = 0;	
	
	/**
	 * 1 while auto-play runs and -1 otherwise; any touch sets it back to -1.
	 */
	private int		m_nReadMode = -1;
	private int		m_nReadIndex = 0;
	/**
	 * Update ticks left before the next auto-play sound.
	 */
	private int		m_nWaitDuration = 0;
	
	/**
	 * Fill paint used for the page rectangle when no background bitmap is set.
	 */
	private Paint		m_paint = new Paint();
	
	public TAWBookPageLayoutOrder()
	{
		super();
		m_nMenuItemTouched = -1;
	}
	
	public void initializeLayout(TAWBanglaBookManager manager, TAWDrawingSurfaceParams inputSurfaceParams)
	{
		super.initializeLayout(manager, inputSurfaceParams);
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(Color.rgb(248, 255, 208));
		
		m_manager 			= manager;
		m_surfaceParams 	= inputSurfaceParams;
		
		// initializeContentsList must run before any loader, because every loader reads the
		// resource id lists it fills.
		initializeNavigationButtons();		
		initializeContentsList();
		m_menuButtonNext.setVisible(true);
		m_menuButtonPrev.setVisible(false);
		m_menuButtonPlay.setVisible(true);
		m_menuButtonList.setVisible(true);
	}
	
	public void initPage()
	{
	}
	
	public void resetPageContents() 
	{
		// The flag stays set while the lists are cleared and rebuilt, so onUpdate and onDraw skip
		// the page meanwhile.
		m_bIsContentLoading = true;		
		if (m_bitmapPageBackground == null)
		{
			m_bitmapPageBackground = TAWBanglaBookManager.LayoutBackgroundPage;
			m_bitmapRect = TAWBanglaBookManager.LayoutBackgroundPageRect;
		}
		// The m_nQuizCount set here is overwritten by loadQuizElementBoxes with the number of quiz
		// box positions. m_nTotalQuizElements fixes how many slots and paired elements are used.
		m_nTotalQuizElements = 10;
		m_nQuizCount = 10;		
		m_nTotalPlaced = 0;
		m_nQuizIndexStart = 0;
		m_nQuizIndexEnd = m_nQuizIndexStart + m_nTotalQuizElements;
		
		this.releaseResource();
		loadPageContents();
		prepareQuizMode();
		m_bIsContentLoading = false;
	}
	
	/**
	 * Rebuilds every element list from the resource arrays. Quiz elements come out hidden off
	 * screen, so prepareQuizMode must follow to get a playable page.
	 */
	protected void loadPageContents() 
	{		
		loadBackgroundElements();
		loadProxyElements();
		loadQuizElements();				
		loadQuizElementBoxes();
		loadSubMenuButtons();		
	}
	
	private void loadBackgroundElements() 
	{
		synchronized (m_listBackgroundElements)
		{
			if (m_listBackgroundElements.size() > 0)
			{
				for (TAWBookPageElement element : m_listBackgroundElements)
					element.releaseResources();
				
				m_listBackgroundElements.clear();
			}
			
			int offsetX = m_surfaceParams.m_drawRect.left;
			int offsetY = m_surfaceParams.m_drawRect.top;
			
			int nImageArrayIndex = 1;
			int nPositionArrayIndex = 2;			
			
			TypedArray image_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList.get(nImageArrayIndex));
			String[] pos_array_images = m_surfaceParams.m_resources.getStringArray(m_listOfPositionList.get(nPositionArrayIndex));			
			
			// The background position array needs at least as many entries as the image array.
			int nCount = image_array.length();
			for (int i = 0; i < nCount; i++) 
			{
				int nImageId;
				Bitmap bitmap;
				String[] s;
				float fPosX, fPosY;
				int nPosX, nPosY;
				
				nImageId = image_array.getResourceId(i, -1);
				bitmap = TAWContentManagerImage.getInstance().getBitmap(nImageId);				
				// Each position string splits on "x" into x, y, width and height. x and y are
				// scaled and shifted by the draw rectangle, while width and height stay unscaled
				// and go in with the scale factor. For "100x50x120x120" with scale 1.5 and a left
				// edge of 20, x becomes 150 + 20 = 170.
				s = pos_array_images[i].split("x");
				fPosX = Float.parseFloat(s[0]);
				fPosY = Float.parseFloat(s[1]);
				nPosX = (int) (fPosX * m_surfaceParams.m_fScaleFactorX);
				nPosY = (int) (fPosY * m_surfaceParams.m_fScaleFactorY);
				int nWidth = (int)Float.parseFloat(s[2]);
				int nHeight = (int)Float.parseFloat(s[3]);
				
				TAWBookPageElement element = new TAWBookPageElement();
				element.setBitmap(bitmap);
				element.setElementIndex(i);
				element.setPosition(nPosX + offsetX, nPosY + offsetY);
				element.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
				element.setSize(nWidth, nHeight);
				element.setScaleFactor(m_surfaceParams.m_fScaleFactorX,
						m_surfaceParams.m_fScaleFactorY);
				element.setAlphaValue(80);
				element.setSoundId(-1);
				element.setBorderVisibility(false);
				m_listBackgroundElements.add(element);
			}
			// A TypedArray from obtainTypedArray must be recycled once read.
			image_array.recycle();
		}
	}
	
	/**
	 * Builds m_nTotalQuizElements slots from the first position array, all sharing the quiz box
	 * bitmap. Their element index stays -1 until prepareQuizElements pairs them.
	 */
	private void loadProxyElements() 
	{
		int offsetX = m_surfaceParams.m_drawRect.left;
		int offsetY = m_surfaceParams.m_drawRect.top;
		
		int nPositionArrayIndex = 0;
		String[] pos_array = m_surfaceParams.m_resources
				.getStringArray(m_listOfPositionList.get(nPositionArrayIndex));
		
		Bitmap imageProxy = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_element_quiz_box);		
		synchronized(m_listProxyElements)
		{
			for (TAWBookPageElement element : m_listProxyElements)
				element.releaseResources();				
			m_listProxyElements.clear();
			
			// pos_array must hold at least m_nTotalQuizElements entries, or indexing fails.
			for (int i = 0; i < m_nTotalQuizElements; i++) 
			{				
				String[] s;
				float fPosX, fPosY;
				int nPosX, nPosY;
				
				s = pos_array[i].split("x");
				fPosX = Float.parseFloat(s[0]);
				fPosY = Float.parseFloat(s[1]);
				nPosX = (int) (fPosX * m_surfaceParams.m_fScaleFactorX);
				nPosY = (int) (fPosY * m_surfaceParams.m_fScaleFactorY);
				int nWidth = (int)Float.parseFloat(s[2]);
				int nHeight = (int)Float.parseFloat(s[3]);
				
				TAWBookPageElement elementProxy = new TAWBookPageElement();
				elementProxy.setBitmap(imageProxy);
				elementProxy.setPosition(nPosX + offsetX, nPosY + offsetY);				
				elementProxy.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);				
				elementProxy.setSize(nWidth, nHeight);
				elementProxy.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);				
				elementProxy.setSoundId(-1);				
				elementProxy.setElementIndex(-1);
				elementProxy.setMovable(false);
				elementProxy.setTouchable(true);				
				m_listProxyElements.add(elementProxy);
			}
		}
	}
	
	private void loadQuizElements() 
	{
		// Skipped entirely when initializeContentsList has not filled the lists.
		if (m_listOfImageList.size() > 0)
		{
			int nImageArrayIndex = 0;
			int nSoundArrayIndex = 0;
			int nPositionArrayIndex = 0;
			
			TypedArray image_array = m_surfaceParams.m_resources
					.obtainTypedArray(m_listOfImageList.get(nImageArrayIndex));
			TypedArray sound_array = m_surfaceParams.m_resources
					.obtainTypedArray(m_listOfSoundList.get(nSoundArrayIndex));		
			String[] pos_array = m_surfaceParams.m_resources
					.getStringArray(m_listOfPositionList.get(nPositionArrayIndex));
			
			synchronized (m_listQuizElements)
			{
				if(m_listQuizElements.size() > 0)
				{
					for (TAWBookPageElement element : m_listQuizElements)
						element.releaseResources();
					
					m_listQuizElements.clear();
				}
				
				int nCount = image_array.length();			
				for (int i = 0; i < nCount; i++) 
				{
					int nImageId;
					Bitmap bitmap;
					
					nImageId = image_array.getResourceId(i, -1);
					bitmap = TAWContentManagerImage.getInstance().getBitmap(nImageId);
					
					int nSoundId;
					nSoundId = sound_array.getResourceId(i, -1);
					
					// Only width and height come from the position string; the place is set later
					// by prepareQuizElements or prepareQuizMode.
					String[] s = pos_array[i].split("x");				
					int nWidth = (int)Float.parseFloat(s[2]);
					int nHeight = (int)Float.parseFloat(s[3]);
					
					TAWBookPageElement element = new TAWBookPageElement();
					element.setBitmap(bitmap);
					element.setPosition(-200, -200); //default invisible item
					element.setOriginalPosition(-200, -200); //default invisible position
					element.setSize(nWidth, nHeight);
					element.setScaleFactor(m_surfaceParams.m_fScaleFactorX,
							m_surfaceParams.m_fScaleFactorY);
					// The index is the element's place in the full image array, and slot matching
					// compares against it.
					element.setElementIndex(i);
					element.setSoundId(nSoundId);
					element.setMovable(false);
					element.setTouchable(false);
					element.showBitmap(false);
					m_listQuizElements.add(element);
				}
			}
			image_array.recycle();
			sound_array.recycle();
		}
	}
	
	private void loadQuizElementBoxes()
	{	
		for(TAWBookPageElement element : m_listQuizElementBoxes)
			element.releaseResources();
		
		m_listQuizElementBoxes.clear();
		m_listOfQuizItemPositionList.clear();
				
		int nPositionArrayIndex = 1;		
		
		int offsetX = m_surfaceParams.m_drawRect.left;
		int offsetY = m_surfaceParams.m_drawRect.top;
		Bitmap bitmap = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_borno_box_border);
		
		String[] pos_quiz_items = m_surfaceParams.m_resources.getStringArray(m_listOfPositionList.get(nPositionArrayIndex));
		
		// The count of quiz box positions becomes m_nQuizCount: how many elements each round asks
		// for and how many correct drops finish it. prepareQuizMode needs it to be no larger than
		// the range size.
		m_nQuizCount = pos_quiz_items.length;
		for(int i = 0; i < m_nQuizCount; i++)		
		{
			String[] s = pos_quiz_items[i].split("x");
			
			float fPosX, fPosY;
			int nPosX, nPosY;
			fPosX = Float.parseFloat(s[0]);
			fPosY = Float.parseFloat(s[1]);
			nPosX = (int) (fPosX * m_surfaceParams.m_fScaleFactorX);
			nPosY = (int) (fPosY * m_surfaceParams.m_fScaleFactorY);			
			int nWidth = (int)Float.parseFloat(s[2]);
			int nHeight = (int)Float.parseFloat(s[3]);
			
			TAWBookPageElement elementQuizBox = new TAWBookPageElement();
			elementQuizBox.setBitmap(bitmap);
			elementQuizBox.setPosition(nPosX + offsetX, nPosY + offsetY);
			elementQuizBox.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
			elementQuizBox.setSize(nWidth, nHeight);
			elementQuizBox.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
			elementQuizBox.setSoundId(-1);
			elementQuizBox.setElementIndex(-1);
			elementQuizBox.setMovable(false);
			elementQuizBox.setTouchable(false);
			elementQuizBox.setAlphaValue(150);
			
			m_listQuizElementBoxes.add(elementQuizBox);
			// Stores the same scaled, offset point as the box, so an item placed there lines up
			// with its frame.
			Point pt = new Point(nPosX + offsetX, nPosY + offsetY);			
			m_listOfQuizItemPositionList.add(pt);	
		}
	}
	
	private void loadSubMenuButtons() 
	{		
		m_listSubMenuButtons.clear();
		int nHeight = 96;
		int nWidth = 160;		
		Bitmap bitmap = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_letter_button_01);
		// The first button starts at the scaled point 240,696, and each next one moves right by
		// the unscaled width of 160. With scale 1 and no offset, they sit at x 240, 400, 560 and
		// 720.
		int nPosX = (int)(240 * this.m_surfaceParams.m_fScaleFactorX);
		int nPosY = (int)(696 * this.m_surfaceParams.m_fScaleFactorY);		
		int offsetX = m_surfaceParams.m_drawRect.left;
		int offsetY = m_surfaceParams.m_drawRect.top;
		
		m_pageButton1 = new TAWBookPageElement();
		m_pageButton1.setBitmap(bitmap);
		m_pageButton1.setPosition(nPosX + offsetX, nPosY + offsetY);
		m_pageButton1.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
		m_pageButton1.setSize(nWidth, nHeight);
		m_pageButton1.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_pageButton1.setSoundId(-1);		
		// onTouch checks element indexes 101 to 104 to choose the quiz range.
		m_pageButton1.setElementIndex(101);
		m_pageButton1.setBorderVisibility(false);
		m_listSubMenuButtons.add(m_pageButton1);
		
		bitmap = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_letter_button_02);
		nPosX += nWidth;
		m_pageButton2 = new TAWBookPageElement();
		m_pageButton2.setBitmap(bitmap);
		m_pageButton2.setPosition(nPosX + offsetX, nPosY + offsetY);
		m_pageButton2.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
		m_pageButton2.setSize(nWidth, nHeight);
		m_pageButton2.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_pageButton2.setSoundId(-1);
		m_pageButton2.setElementIndex(102);
		m_pageButton2.setBorderVisibility(false);
		m_listSubMenuButtons.add(m_pageButton2);
		
		bitmap = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_letter_button_03);
		nPosX += nWidth;		
		m_pageButton3 = new TAWBookPageElement();
		m_pageButton3.setBitmap(bitmap);
		m_pageButton3.setPosition(nPosX + offsetX, nPosY + offsetY);
		m_pageButton3.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
		m_pageButton3.setSize(nWidth, nHeight);
		m_pageButton3.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_pageButton3.setSoundId(-1);
		m_pageButton3.setElementIndex(103);
		m_pageButton3.setBorderVisibility(false);
		m_listSubMenuButtons.add(m_pageButton3);
		
		bitmap = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_letter_button_04);
		nPosX += nWidth;		
		m_pageButton4 = new TAWBookPageElement();
		m_pageButton4.setBitmap(bitmap);
		m_pageButton4.setPosition(nPosX + offsetX, nPosY + offsetY);
		m_pageButton4.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
		m_pageButton4.setSize(nWidth, nHeight);
		m_pageButton4.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_pageButton4.setSoundId(-1);
		m_pageButton4.setElementIndex(104);	
		m_pageButton4.setBorderVisibility(false);
		m_listSubMenuButtons.add(m_pageButton4);
	}
	
	protected void prepareQuizMode()
	{
		// First puts every range element on its own slot, then moves m_nQuizCount randomly chosen
		// ones into the quiz boxes and makes them movable.
		prepareQuizElements();
		m_nTotalPlaced = 0;
		m_listRandomizedIndex.clear();
		m_listRandomizedQuestionIndex.clear();
		
		int i = 0;
		// For range 10 to 20 this lists 10 through 19. After shuffling, the first m_nQuizCount
		// become questions, and the second shuffle reorders which box each one goes to.
		for(i = m_nQuizIndexStart; i < m_nQuizIndexEnd; i++)
		{
			m_listRandomizedIndex.add(i);
		}
		
		Collections.shuffle(m_listRandomizedIndex);
		for (i = 0; i < m_nQuizCount; i++)
		{
			// get(i) requires m_nQuizCount to be no larger than m_nQuizIndexEnd -
			// m_nQuizIndexStart.
			m_listRandomizedQuestionIndex.add(m_listRandomizedIndex.get(i));
		}
		Collections.shuffle(m_listRandomizedQuestionIndex);
		synchronized(m_listQuizElements)
		{
			for(i = 0; i < m_nQuizCount; i++)
			{				
				int nPosX = m_listOfQuizItemPositionList.get(i).x;
				int nPosY = m_listOfQuizItemPositionList.get(i).y;		
				int nIndex = m_listRandomizedQuestionIndex.get(i);
				TAWBookPageElement element = m_listQuizElements.get(nIndex);
				element.setMovable(true);
				element.setPosition(nPosX, nPosY);
				// The quiz position is where ACTION_UP sends the item back after a missed drop.
				element.setPositionAsQuizItem(nPosX, nPosY);				
			}	
		}
	}
	
	protected void prepareQuizElements()
	{		
		// Hides and freezes every quiz element at its off-screen original position before pairing
		// the current range with the slots.
		synchronized (m_listQuizElements)
		{
			int nCount = m_listQuizElements.size();
			for (int i = 0; i < nCount; i++)
			{
				TAWBookPageElement element = m_listQuizElements.get(i);
				element.setPosition(element.getOriginalPositionX(), element.getOriginalPositionY());				
				element.setMovable(false);
				element.setTouchable(false);
				element.showBitmap(false);
			}
		}
		synchronized(m_listProxyElements)
		{
			for (int i = 0; i < m_nTotalQuizElements; i++) 
			{
				TAWBookPageElement elementProxy = m_listProxyElements.get(i);
				
				int nElementIndex = m_nQuizIndexStart + i;
				// Pairs slot i with element m_nQuizIndexStart + i, so the list must hold at least
				// m_nQuizIndexStart + m_nTotalQuizElements elements; range 29 to 39 needs 39.
				TAWBookPageElement element = m_listQuizElements.get(nElementIndex);
				
				// Copying the element index makes checkCollisionWithDummyElement accept only this
				// element on this slot. Copying the sound lets a tap on the slot play it.
				elementProxy.setElementIndex(element.getElementIndex());		
				elementProxy.setSoundId(element.getSoundId());	
								
				// The element sits on its own slot, visible and touchable but fixed, until
				// prepareQuizMode moves some of them into quiz boxes.
				element.setPosition(elementProxy.getX(), elementProxy.getY());
				element.setMovable(false);
				element.setTouchable(true);	
				element.showBitmap(true);
			}
		}
	}

	public void onUpdate(long gameTime)
	{
		if(m_bIsContentLoading == false)
		{
			//reading mode, playing all the item orders automatically
			if (1 == m_nReadMode)
			{
				// Tick countdown: startAutoPlay sets 4, so the first sound plays on the fifth
				// tick. After that, the reset to 16 gives one sound every 17 ticks.
				m_nWaitDuration--;
				if(m_nWaitDuration < 0)
				{
					m_nWaitDuration = 16;
					// Plays elements in index order across the range, wherever they sit now; the
					// range end turns auto-play off and rewinds the read index.
					TAWBookPageElement element = this.m_listQuizElements.get(m_nReadIndex);
					element.enableScale(true);
					element.playSound();
					
					m_nReadIndex++;
					if(m_nReadIndex >= m_nQuizIndexEnd)
					{
						m_nReadIndex = m_nQuizIndexStart;
						m_nReadMode = -1; //switch back off reading mode
						m_nWaitDuration = 0;
					}
				}
			}			
			synchronized(m_listQuizElements)
			{
				for (TAWBookPageElement element : m_listQuizElements)					
					element.update(gameTime);
			}
		}
	}
	
	public void onDraw(Canvas canvas, Paint paint) 
	{
		if(m_bIsContentLoading == false)
		{
			if (this.m_bitmapPageBackground != null) {
				canvas.drawBitmap(m_bitmapPageBackground, m_bitmapRect,
						m_surfaceParams.m_drawRect, null);
			} else {
				canvas.drawRect(this.m_surfaceParams.m_drawRect, this.m_paint);
			}
			
			// Layers are drawn back to front: background, quiz boxes, slots, quiz elements, range
			// buttons, then menu items. Dragged items therefore cover the slots, and the menus
			// cover everything.
			synchronized (m_listBackgroundElements)
			{
				for (TAWBookPageElement element : m_listBackgroundElements)
					element.draw(canvas, paint);
			}
			
			synchronized(m_listQuizElementBoxes)
			{
				for (TAWBookPageElement element : m_listQuizElementBoxes)
					element.draw(canvas, paint);
			}
			
			synchronized (m_listProxyElements) 
			{
				for (TAWBookPageElement element : m_listProxyElements)
					element.draw(canvas, paint);
			}
			
			synchronized(m_listQuizElements)
			{
				for (TAWBookPageElement element : m_listQuizElements)
					element.draw(canvas, paint);
			}
			
			synchronized(m_listSubMenuButtons)
			{
				for (TAWBookPageElement element : m_listSubMenuButtons)
					element.draw(canvas, paint);
			}
			
			synchronized (m_listMenuItems)
			{
				for (TAWBookMenuItem item : m_listMenuItems)
					item.draw(canvas, paint);
			}
		}
	}
	
	@Override
	public boolean onTouch(MotionEvent ev)
	{ 
		boolean bConsumed = true;
		
		int x = (int)ev.getX();
		int y = (int)ev.getY();		
		// Any touch stops auto-play.
		m_nReadMode = -1;
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{						
			synchronized (m_listMenuItems) 
			{
				for (TAWBookMenuItem item : m_listMenuItems) 
				{
					if (item.isContainTouchPoint(x, y)) 
					{
						item.onTouchDown(x, y);
						// The menu index is kept until ACTION_UP, where it picks the action; while
						// it is set, ACTION_MOVE drags nothing.
						m_nMenuItemTouched = m_listMenuItems.indexOf(item);
						return bConsumed;
					}
				}
			}
			
			for (TAWBookPageElement element : m_listSubMenuButtons)				
			{				
				// A non-null result from onTouchDown serves as the hit test, and the button is
				// released right away since the whole action happens on the press.
				if (element.onTouchDown(x, y) != null) 
				{
					element.onTouchUp(x, y);
					
					// Each button picks a ten-element slice with an exclusive end. For example,
					// 102 gives elements 10 to 19 and 104 gives 29 to 38; any other index falls
					// back to 0 to 9.
					if(101 == element.getElementIndex())
					{
						m_nQuizIndexStart = 0;
						m_nQuizIndexEnd = 10;
					}
					else if(102 == element.getElementIndex())
					{
						m_nQuizIndexStart = 10;
						m_nQuizIndexEnd = 20;
					}
					else if(103 == element.getElementIndex())
					{
						m_nQuizIndexStart = 20;
						m_nQuizIndexEnd = 30;
					}
					else if(104 == element.getElementIndex())
					{
						m_nQuizIndexStart = 29;
						m_nQuizIndexEnd = 39;
					}
					else
					{
						m_nQuizIndexStart = 0;
						m_nQuizIndexEnd = 10;
					}
					
					// Reshuffles the quiz using the new range.
					prepareQuizMode();					
					return bConsumed;
				}
			}
			
			m_touchedElement = null;
			for (TAWBookPageElement element : m_listQuizElements) {
				// The first quiz element whose onTouchDown returns non-null is kept for dragging
				// and is scaled and sounded.
				m_touchedElement = element.onTouchDown(x, y);
				if (m_touchedElement != null) 
				{
					m_touchedElement.enableScale(true);
					m_touchedElement.playSound();					
					return bConsumed;
				}
			}
			
			//try proxy elements
			for (TAWBookPageElement element : m_listProxyElements)
			{			
				// A tap on a slot plays the sound copied from its paired element.
				if (element.isCollideWithPoint(x, y) != null)
				{
					//play sound based on its sound associated with that proxy element
					element.playSound(); 
					return bConsumed;
				}
			}			
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (m_nMenuItemTouched < 0 && m_touchedElement != null)
			{
				m_touchedElement.onTouchMove(x, y);				
				bConsumed = false;
			}
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			synchronized (m_listMenuItems)
			{
				for (TAWBookMenuItem item : m_listMenuItems) 
				{
					item.onTouchUp(x, y);
				}
			}
			
			m_nReadMode = -1; //switch off reading mode!
			
			// Menu index 0 goes to the next page, 1 to the previous page, 2 resets the elements, 3
			// starts auto-play, and any other index goes back.
			if (m_nMenuItemTouched >= 0) 				
			{
				if (m_nMenuItemTouched == 0) 				
					showNextPage();
				else if (1 == m_nMenuItemTouched)				
					showPreviousPage();				
				else if (2 == m_nMenuItemTouched)				
				{
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_order);
					// Without prepareQuizMode, this only returns every range element to its slot
					// and fills no quiz boxes.
					prepareQuizElements();				
				}
				else if (3 == m_nMenuItemTouched)				
				{
					startAutoPlay();				
				}				
				else				
				{
					//Back
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_menu_back);
					// Back resets the page index and asks the manager to switch to page type 0.
					m_nPageIndexCurrent = 0;
					releaseResource();
					m_manager.setPageType(0);
				}
				
				m_nMenuItemTouched = -1;
				bConsumed = false;				
			}
			else if (m_touchedElement != null)
			{
				TAWBookPageElement element;
				// Only movable items, the ones still in quiz boxes, can be dropped; items already
				// placed stay fixed.
				if(m_touchedElement.isMovable())
				{
					// Matching uses the release point. A wrong slot or a spot outside every slot
					// sends the item back to its quiz box and keeps it movable.
					element = checkCollisionWithDummyElement(m_touchedElement, x, y);
					if(element != null)
					{						
						m_touchedElement.setPosition(element.getX(), element.getY());
						m_touchedElement.setMovable(false);
						
						m_nTotalPlaced++;
						// With ten boxes, the tenth correct drop plays the clap and resets the
						// count instead of playing the right-drop sound.
						if(m_nTotalPlaced >= m_nQuizCount)
						{
							m_nTotalPlaced = 0; //reset the counter
							TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_clap);
						}
						else //play just the sound "correct"
							TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_drop_right);
					}
					else
					{
						//return the item to its quiz position
						m_touchedElement.setPosition(m_touchedElement.getQuizItemPositionX(), m_touchedElement.getQuizItemPositionY());
						m_touchedElement.setMovable(true);
					}
				}
				m_touchedElement.onTouchUp(x, y);
				m_touchedElement = null;
				bConsumed = false;
			}
		}
		
		return bConsumed;
	}
	
	@Override
	public void showPage(int nPageIndex) 
	{		
		return;
	}	
	
	@Override
	public void showNextPage() 
	{
		// Reshuffles the same range and does not change it.
		if (m_menuButtonNext.isButtonEnable()) 
		{
			TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_pageturn);
			prepareQuizMode();
		}
	}

	/**
	 * Returns the first slot under the point whose element index equals the dragged element's.
	 * Each slot under the point with another index plays the wrong-drop sound, and null means no
	 * match.
	 */
	protected TAWBookPageElement checkCollisionWithDummyElement(TAWBookPageElement element, int x, int y)
	{		
		for (TAWBookPageElement elementProxy : m_listProxyElements)
		{
			if (elementProxy.isCollideWithPoint(x, y) != null)
			{
				if (element.getElementIndex() == elementProxy.getElementIndex())
					return elementProxy;
				else
				{
					//Play the sound, as the drop is wrong
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_drop_wrong);
				}
			}
		}
		return null;
	}
	
	@Override
	public void showPreviousPage()
	{
		if (m_menuButtonPrev.isButtonEnable()) 
		{
			// Steps the page index back, clamps it at m_nQuizIndexStart and disables Previous
			// there, and re-enables Next.
			--m_nPageIndexCurrent;
			if (m_nPageIndexCurrent <= m_nQuizIndexStart)
			{
				m_menuButtonPrev.setEnable(false);
				m_nPageIndexCurrent = m_nQuizIndexStart;
			}
			else
			{
				TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_pageturn);
			}
			
			m_menuButtonNext.setEnable(true);
			// Rebuilds the element lists without calling prepareQuizMode, so the quiz elements
			// stay hidden off screen.
			loadPageContents();
		}
	}
	
	protected void resetPosition()
	{
		synchronized (m_listQuizElements)
		{
			for (TAWBookPageElement element : m_listQuizElements)
			{
				// For quiz elements the original position is -200,-200, so this moves all of them
				// off screen.
				element.setPosition(element.getOriginalPositionX(), element.getOriginalPositionY());
			}
		}
	}
	
	protected void startAutoPlay() 
	{
		// onUpdate picks up the flag and plays from m_nQuizIndexStart after a short countdown.
		m_nReadMode = 1;
		m_nReadIndex = m_nQuizIndexStart;
		m_nWaitDuration = 4;
	}
	
	public void hasPurchased() 
	{
		// Turns on the Next button if it is off.
		if (m_menuButtonNext.isButtonEnable() == false)
			m_menuButtonNext.setEnable(true);
	}
	
	protected void initializeContentsList()
	{
		// Image and sound index 0 and position index 0 feed the quiz elements and slots. Position
		// 1 feeds the quiz boxes, and image 1 with position 2 feeds the background.
		m_listOfImageList.clear();
		m_listOfSoundList.clear();
		m_listOfPositionList.clear();
		m_listOfImageList.add(R.array.img_page_order);
		m_listOfImageList.add(R.array.img_background_elements);
		m_listOfSoundList.add(R.array.snd_page_order);
		m_listOfPositionList.add(R.array.pos_page_order);
		m_listOfPositionList.add(R.array.pos_page_order_quiz);		
		m_listOfPositionList.add(R.array.pos_background_elements);		
	}

	/**
	 * Has no body here, so the calls in resetPageContents and on Back free nothing.
	 */
	public void releaseResource() 
	{
	}
}
