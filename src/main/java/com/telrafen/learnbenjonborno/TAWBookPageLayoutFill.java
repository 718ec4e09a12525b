/*
 * Runs a letter fill-in quiz page on a drawing surface. initializeLayout and
 * initializeContentsList record which resource arrays to read, and resetPageContents then builds
 * five element groups: background images, ten proxy slots, every quiz image (parked off screen),
 * answer boxes and four letter-group buttons. prepareQuizElements places the current range of ten
 * quiz images over the proxy slots. prepareQuizMode then moves a random subset of them into the
 * answer boxes, so the user must drag each one back onto the slot with the same element index.
 * onTouch handles drags and menu actions, onUpdate steps the spoken auto-play, and onDraw paints
 * the groups in layer order, each under its list's lock.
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

public class TAWBookPageLayoutFill extends TAWBookPageLayout
{	
	// resource ids
	private final ArrayList<Integer> m_listOfImageList = new ArrayList<Integer>();
	/**
	 * Index 0 holds the quiz sounds, matched one to one with the quiz images by array position.
	 */
	private final ArrayList<Integer> m_listOfSoundList = new ArrayList<Integer>();
	/**
	 * Index 0 holds proxy slot positions (also the sizes of the quiz images), index 1 the answer
	 * box positions, and index 2 the background positions.
	 */
	private final ArrayList<Integer> m_listOfPositionList = new ArrayList<Integer>();
	/**
	 * Screen positions of the answer boxes, in the same order as m_listQuizElementBoxes;
	 * prepareQuizMode reads them by box index.
	 */
	private final ArrayList<Point> m_listOfQuizItemPositionList = new ArrayList<Point>();
	
	// touched element
	private TAWBookPageElement m_touchedElement = null; 
	
	// collection of elements
	// proxy elements -- defined as holder for the quiz elements
	private ArrayList<TAWBookPageElement> m_listProxyElements = new ArrayList<TAWBookPageElement>();
	
	// list of the draggable elements
	private ArrayList<TAWBookPageElement> m_listQuizElements = new ArrayList<TAWBookPageElement>();
	
	//the list where the draggable elements will be placed
	private ArrayList<TAWBookPageElement> m_listQuizElementBoxes = new ArrayList<TAWBookPageElement>();
	private ArrayList<TAWBookPageElement> m_listBackgroundElements = new ArrayList<TAWBookPageElement>();
	
	private TAWBookPageElement m_pageButton1 = null;
	private TAWBookPageElement m_pageButton2 = null;
	private TAWBookPageElement m_pageButton3 = null;
	private TAWBookPageElement m_pageButton4 = null;
	
	private ArrayList<TAWBookPageElement> m_listSubMenuButtons = new ArrayList<TAWBookPageElement>();
	/**
	 * Every index of the current range [m_nQuizIndexStart, m_nQuizIndexEnd), shuffled.
	 */
	ArrayList<Integer> m_listRandomizedIndex = new ArrayList<Integer>();
	/**
	 * The first m_nQuizCount shuffled indices, shuffled again; entry i picks the image sent to
	 * answer box i.
	 */
	ArrayList<Integer> m_listRandomizedQuestionIndex = new ArrayList<Integer>();
	
	/**
	 * Number of proxy slots, and so the size of each letter-group range.
	 */
	protected int m_nTotalQuizElements = 0;
	protected int m_nQuizCount = 0;
	/**
	 * Correct drops so far in this round; it returns to 0 when it reaches m_nQuizCount.
	 */
	protected int m_nTotalPlaced = 0;
	
	/**
	 * Start (inclusive) and end (exclusive) of the quiz images now on the page.
	 */
	protected int m_nQuizIndexStart = 0;
	protected int m_nQuizIndexEnd = 0;
	
	/**
	 * 1 while auto-play reads the images aloud, -1 otherwise; m_nReadIndex is the next image and
	 * m_nWaitDuration the update ticks left before it.
	 */
	private int m_nReadMode = -1;
	private int m_nReadIndex = 0;
	private int m_nWaitDuration = 0;
	
	private Paint m_paint = new Paint();

	public TAWBookPageLayoutFill() 
	{
		super();
		// -1 means no menu item is being pressed.
		m_nMenuItemTouched = -1;
	}
	
	@Override
	public void initializeLayout(TAWBanglaBookManager manager, TAWDrawingSurfaceParams params)
	{
		super.initializeLayout(manager, params);
		
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(Color.rgb(248, 255, 208));
		
		m_manager = manager;
		m_surfaceParams = params;
		
		// Only resource ids are recorded here; the elements themselves are built later in
		// resetPageContents.
		initializeNavigationButtons();
		initializeContentsList();
		
		m_menuButtonNext.setVisible(true);
		m_menuButtonPrev.setVisible(false);
		m_menuButtonPlay.setVisible(true);
		m_menuButtonList.setVisible(true);
	}
	
	@Override
	public void initPage() 
	{
		
	}

	@Override
	public void resetPageContents() 
	{
		// While this flag is set, onUpdate and onDraw return at once, so they never run over lists
		// that are half rebuilt.
		m_bIsContentLoading = true;
		
		if(m_bitmapPageBackground == null)
		{
			m_bitmapPageBackground = TAWBanglaBookManager.LayoutBackgroundPage;
			m_bitmapRect = TAWBanglaBookManager.LayoutBackgroundPageRect;
		}
		
		// The 5 is replaced by loadQuizElementBoxes with the number of box positions.
		m_nTotalQuizElements = 10;
		m_nQuizCount = 5;		
		m_nTotalPlaced = 0;
		
		m_nQuizIndexStart = 0;
		// Starts on the first group, images 0 to 9.
		m_nQuizIndexEnd = m_nQuizIndexStart + m_nTotalQuizElements;
		
		releaseResource();
		// Loading must finish before prepareQuizMode, which reads the quiz elements, the proxies
		// and the box positions.
		loadPageContents();
		
		prepareQuizMode();
		
		m_bIsContentLoading = false;
	}

	@Override
	public void releaseResource() 
	{
		
	}
	
	protected void loadPageContents()
	{
		// Order matters for m_nQuizCount, which loadQuizElementBoxes sets and prepareQuizMode then
		// uses.
		loadBackgroundElements();
		loadProxyElements();
		loadQuizElements();
		loadQuizElementBoxes();
		loadSubMenuButtons();
	}
	
	private void loadBackgroundElements()
	{
		synchronized(m_listBackgroundElements)
		{
			// clean old collection if any
			if(m_listBackgroundElements.size() > 0)
			{
				for(TAWBookPageElement _element : m_listBackgroundElements)
				{
					_element.releaseResources();
				}
				m_listBackgroundElements.clear();
			}
			
			int nWidth = 0;
			int nHeight = 0;
			int nPosX = 0;
			int nPosY = 0;
			int nPageOffsetX = 0;
			int nPageOffsetY = 0;
			
			Bitmap bitmap = null;
			
			String[] s;
			String[] pos_array_images;
			TypedArray image_array;
			
			// Scaled positions are shifted by the top-left corner of the drawing rectangle.
			nPageOffsetX = m_surfaceParams.m_drawRect.left;
			nPageOffsetY = m_surfaceParams.m_drawRect.top;
			
			image_array = m_surfaceParams.m_resources.obtainTypedArray(
					m_listOfImageList.get(1));
			pos_array_images = m_surfaceParams.m_resources.getStringArray(
					m_listOfPositionList.get(2));
			
			int nCount = image_array.length();
			
			// iterate through background element collections...
			for (int i = 0; i < nCount; i++)
			{								
				int rid = image_array.getResourceId(i, -1);				
				bitmap = TAWContentManagerImage.getInstance().getBitmap(rid);
			
				// Entries have the form "XxYxWxH". With "100x200x80x80" and scale factors of 1.5,
				// the position is (150, 300) plus the page offset.
				s = pos_array_images[i].split("x");
			
				float f_pos_x = Float.parseFloat(s[0]);
				float f_pos_y = Float.parseFloat(s[1]);
				
				nPosX = (int)(m_surfaceParams.m_fScaleFactorX * f_pos_x);
				nPosY = (int)(m_surfaceParams.m_fScaleFactorY * f_pos_y);
				
				// Width and height are kept unscaled; the scale factors are handed to the element
				// separately.
				nWidth = (int)Float.parseFloat(s[2]);
				nHeight = (int)Float.parseFloat(s[3]);
				
				TAWBookPageElement element = new TAWBookPageElement();
				element.setBitmap(bitmap);
				element.setElementIndex(i);
				element.setPosition( (nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
				element.setOriginalPosition( (nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
				element.setSize(nWidth, nHeight);
				element.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
				// Background pieces are drawn partly transparent.
				element.setAlphaValue(80);
				element.setSoundId(-1);				
				element.setBorderVisibility(false);
				
				m_listBackgroundElements.add( element );
			}
			image_array.recycle();
		} 
	}
	
	private void loadProxyElements()
	{
		int nWidth = 0;
		int nHeight = 0;
		int nPosX = 0;
		int nPosY = 0;
		int nPageOffsetX = 0;
		int nPageOffsetY = 0;
		
		Bitmap imageProxy = null;
		
		String[] s;
		String[] pos_array;
		
		nPageOffsetX = m_surfaceParams.m_drawRect.left;
		nPageOffsetY = m_surfaceParams.m_drawRect.top;

		// The first m_nTotalQuizElements entries of position list 0 place the ten slots.
		pos_array = m_surfaceParams.m_resources.getStringArray(
				m_listOfPositionList.get(0));
		
		imageProxy = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_element_quiz_box);
		
		synchronized(m_listProxyElements)
		{	
			// clean old collection if any
			if(m_listProxyElements.size() > 0)
			{
				for(TAWBookPageElement _element : m_listProxyElements)
				{
					_element.releaseResources();
				}
				m_listProxyElements.clear();
			}

			// iterate through proxy element positions...
			for (int i = 0; i < m_nTotalQuizElements; i++)
			{				
				s = pos_array[i].split("x");
				
				float f_pos_x = Float.parseFloat(s[0]);
				float f_pos_y = Float.parseFloat(s[1]);
				
				nPosX = (int)(m_surfaceParams.m_fScaleFactorX * f_pos_x);
				nPosY = (int)(m_surfaceParams.m_fScaleFactorY * f_pos_y);
				
				nWidth = (int)Float.parseFloat(s[2]);
				nHeight = (int)Float.parseFloat(s[3]);
				
				// set the proxy element properties here				
				TAWBookPageElement elementProxy = new TAWBookPageElement();
				elementProxy.setBitmap(imageProxy);
				elementProxy.setPosition( (nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
				elementProxy.setOriginalPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
				elementProxy.setSize(nWidth, nHeight);
				elementProxy.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
				elementProxy.setSoundId(-1);
				elementProxy.setElementIndex(-1);
				elementProxy.setMovable(false);
				elementProxy.setTouchable(true);
				
				m_listProxyElements.add(elementProxy);
			}
		} // end synchronized
	}
	
	private void loadQuizElements()
	{
		int nWidth = 0;
		int nHeight = 0;
		
		Bitmap bitmap = null;
		String[] s;
		String[] pos_array;
		
		TypedArray image_array;
		TypedArray sound_array;
		
		int nImageListSize = m_listOfImageList.size();
		
		// With no image lists there is nothing to load, and the quiz list keeps its old contents.
		if(nImageListSize <= 0 )
			return;
		
		image_array = m_surfaceParams.m_resources.obtainTypedArray(
				m_listOfImageList.get(0));
		sound_array = m_surfaceParams.m_resources.obtainTypedArray(
				m_listOfSoundList.get(0));
		
		pos_array = m_surfaceParams.m_resources.getStringArray(
				m_listOfPositionList.get(0));
		
		synchronized (m_listQuizElements) 
		{
			// clean old collection if any
			if(m_listQuizElements.size() > 0)
			{
				for (TAWBookPageElement _element : m_listQuizElements)
				{
					_element.releaseResources();
				}
				m_listQuizElements.clear();
			}
			
			int nCount = image_array.length();
			
			// iterate through quiz element collections...
			for (int i = 0; i < nCount; i++)
			{								
				int rid = image_array.getResourceId(i, -1);				
				bitmap = TAWContentManagerImage.getInstance().getBitmap(rid);
			
				int nSoundResId = sound_array.getResourceId(i, -1);
			
				// From each entry only width and height are used, so position list 0 needs at
				// least as many entries as there are quiz images.
				s = pos_array[i].split("x");
				
				nWidth = (int)Float.parseFloat(s[2]);
				nHeight = (int)Float.parseFloat(s[3]);
				
				TAWBookPageElement element = new TAWBookPageElement();
				element.setBitmap(bitmap);
				// Each image is parked off screen and hidden. Its original position is also that
				// spot, so prepareQuizElements sends images outside the current range back there.
				element.setPosition (-200,-200);
				element.setOriginalPosition(-200,-200);
				element.setSize(nWidth, nHeight);
				element.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
				element.setElementIndex(i);
				element.setSoundId(nSoundResId);
				element.setMovable( false );
				element.setTouchable(false);
				element.showBitmap(false);
				
				m_listQuizElements.add( element );
			}
		} // end synchronized
		image_array.recycle();
		sound_array.recycle();
	}
	
	private void loadQuizElementBoxes()
	{
		int nWidth = 0;
		int nHeight = 0;
		int nPosX = 0;
		int nPosY = 0;
		int nPageOffsetX = 0;
		int nPageOffsetY = 0;
		
		for(TAWBookPageElement _element : m_listQuizElementBoxes)
		{
			_element.releaseResources();
		}
		
		m_listQuizElementBoxes.clear();
		
		m_listOfQuizItemPositionList.clear();
		
		Bitmap bitmap = null;
		String[] s;
		
		nPageOffsetX = m_surfaceParams.m_drawRect.left;
		nPageOffsetY = m_surfaceParams.m_drawRect.top;
		
		bitmap = TAWContentManagerImage.getInstance().getBitmap(
				R.drawable.img_borno_box_border);

		String[] pos_quiz_items;
		pos_quiz_items = m_surfaceParams.m_resources.getStringArray(
				m_listOfPositionList.get(1));
		
		// Box count comes from the resource array, so every round fills exactly that many boxes.
		m_nQuizCount = pos_quiz_items.length; 
		
		for (int i = 0; i < m_nQuizCount; i++)
		{
			s = pos_quiz_items[i].split("x");
			
			float f_pos_x = Float.parseFloat(s[0]);
			float f_pos_y = Float.parseFloat(s[1]);
			
			nPosX = (int)(m_surfaceParams.m_fScaleFactorX * f_pos_x);
			nPosY = (int)(m_surfaceParams.m_fScaleFactorY * f_pos_y);
			
			nWidth = (int)Float.parseFloat(s[2]);
			nHeight = (int)Float.parseFloat(s[3]);
			
			// set the quiz box properties here				
			TAWBookPageElement elementQuizBox = new TAWBookPageElement();
			elementQuizBox.setBitmap(bitmap);
			elementQuizBox.setPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
			elementQuizBox.setOriginalPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
			elementQuizBox.setSize(nWidth, nHeight);
			elementQuizBox.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
			elementQuizBox.setSoundId(-1);
			elementQuizBox.setElementIndex(-1);
			elementQuizBox.setMovable(false);
			elementQuizBox.setTouchable(false);
			elementQuizBox.setAlphaValue(150);
			
			m_listQuizElementBoxes.add(elementQuizBox);
			
			// Recorded so prepareQuizMode can move images onto the boxes without reading the
			// elements.
			Point pt = new Point( (nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
			m_listOfQuizItemPositionList.add(pt);
		}
	
	}
	
	private void loadSubMenuButtons()
	{ 
		m_listSubMenuButtons.clear();
		Bitmap bitmapButton1 = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_letter_button_01);
		Bitmap bitmapButton2 = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_letter_button_02);
		Bitmap bitmapButton3 = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_letter_button_03);
		Bitmap bitmapButton4 = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_letter_button_04);
		
		// Buttons are 160 by 96 in a row. The start is scaled, but each step of 160 is not: at
		// scale 0.5 they sit at x = 120, 280, 440 and 600 before the offset.
		int nWidth = 160;
		int nHeight = 96;
		int nPosX = (int)(240 * m_surfaceParams.m_fScaleFactorX);
		int nPosY = (int)(696 * m_surfaceParams.m_fScaleFactorY);
		int nPageOffsetX = 0, nPageOffsetY = 0;

		nPageOffsetX = m_surfaceParams.m_drawRect.left;
		nPageOffsetY = m_surfaceParams.m_drawRect.top;
		
		// button 01
		m_pageButton1 = new TAWBookPageElement();
		m_pageButton1.setBitmap(bitmapButton1);
		m_pageButton1.setPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
		m_pageButton1.setOriginalPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
		m_pageButton1.setSize(nWidth,nHeight);
		m_pageButton1.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_pageButton1.setSoundId(-1);
		// The ids 101 to 104 tell onTouch which letter group a button selects.
		m_pageButton1.setElementIndex(101);
		m_pageButton1.setBorderVisibility(false);
		
		m_listSubMenuButtons.add(m_pageButton1);
		
		nPosX += 160;
		
		// button 02
		m_pageButton2 = new TAWBookPageElement();
		m_pageButton2.setBitmap(bitmapButton2);
		m_pageButton2.setPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
		m_pageButton2.setOriginalPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
		m_pageButton2.setSize(nWidth,nHeight);
		m_pageButton2.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_pageButton2.setSoundId(-1);
		m_pageButton2.setElementIndex(102);
		m_pageButton2.setBorderVisibility(false);
		
		m_listSubMenuButtons.add(m_pageButton2);
		
		nPosX += 160;
		
		// button 03
		m_pageButton3 = new TAWBookPageElement();
		m_pageButton3.setBitmap(bitmapButton3);
		m_pageButton3.setPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
		m_pageButton3.setOriginalPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
		m_pageButton3.setSize(nWidth,nHeight);
		m_pageButton3.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_pageButton3.setSoundId(-1);
		m_pageButton3.setElementIndex(103);
		m_pageButton3.setBorderVisibility(false);
		
		m_listSubMenuButtons.add(m_pageButton3);
		
		nPosX += 160;
		
		// button 04
		m_pageButton4 = new TAWBookPageElement();
		m_pageButton4.setBitmap(bitmapButton4);
		m_pageButton4.setPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
		m_pageButton4.setOriginalPosition((nPosX + nPageOffsetX), (nPosY + nPageOffsetY));
		m_pageButton4.setSize(nWidth,nHeight);
		m_pageButton4.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_pageButton4.setSoundId(-1);
		m_pageButton4.setElementIndex(104);
		m_pageButton4.setBorderVisibility(false);
		
		m_listSubMenuButtons.add(m_pageButton4);
		
	}
	
	protected void prepareQuizMode()
	{		
		// Resets all images first, so images from an earlier range or round leave their boxes.
		prepareQuizElements();
		
		m_nTotalPlaced = 0;
		
		m_listRandomizedIndex.clear();
		m_listRandomizedQuestionIndex.clear();
		
		// generate randomized index for the quiz elements
		for(int i = m_nQuizIndexStart; i < m_nQuizIndexEnd; i++)
		{
			m_listRandomizedIndex.add(i);
		}
		
		Collections.shuffle(m_listRandomizedIndex);
		
		// m_nQuizCount must not exceed the range size, or get(i) throws.
		for(int i = 0; i < m_nQuizCount; i++)
		{
			m_listRandomizedQuestionIndex.add(m_listRandomizedIndex.get(i));
		}
		
		Collections.shuffle(m_listRandomizedQuestionIndex);
		
		synchronized (m_listQuizElements) 
		{
			for(int i = 0; i < m_nQuizCount; i++)
			{
				int nPosX = m_listOfQuizItemPositionList.get(i).x;
				int nPosY = m_listOfQuizItemPositionList.get(i).y;
				
				int nIndex = m_listRandomizedQuestionIndex.get(i);
			
				// The image leaves its proxy slot, uncovering the slot. setPositionAsQuizItem
				// records the box as the spot it returns to after a missed drop.
				TAWBookPageElement element = m_listQuizElements.get(nIndex);
				element.setMovable(true);
				element.setPosition(nPosX, nPosY);
				element.setPositionAsQuizItem(nPosX, nPosY);
			}
		}
	}
	
	protected void prepareQuizElements()
	{
		synchronized (m_listQuizElements) 
		{
			int nCount = m_listQuizElements.size();
			
			TAWBookPageElement element;
			
			// Every image is hidden and made inert before the current range is laid out again.
			for (int i = 0; i < nCount; i++)
			{				
				element = m_listQuizElements.get(i);
				element.setPosition(element.getOriginalPositionX(), element.getOriginalPositionY());
				element.setMovable(false);
				element.setTouchable(false);
				element.showBitmap(false);
			}
		}
		
		synchronized(m_listProxyElements)
		{	
			// Slot i receives image m_nQuizIndexStart + i. The list of quiz images must reach
			// m_nQuizIndexStart + 9.
			for(int i = 0; i < m_nTotalQuizElements; i++) 
			{
				TAWBookPageElement elementProxy;
				elementProxy = m_listProxyElements.get(i);
				
				int nElementIndex = (m_nQuizIndexStart + i);
				TAWBookPageElement element = m_listQuizElements.get(nElementIndex);
				
				// Copying the index makes the slot the only correct target for that image, and
				// copying the sound lets a tap on an empty slot play it.
				elementProxy.setElementIndex(element.getElementIndex());
				elementProxy.setSoundId(element.getSoundId() );
				
				element.setPosition(elementProxy.getX(), elementProxy.getY());
				
				element.setMovable( false );
				element.setTouchable(true);
				element.showBitmap(true);
			}
		}
	}

	@Override
	public void onUpdate(long gameTime) 
	{		
		if(m_bIsContentLoading)
			return;
		
		// read mode
		if(1 == m_nReadMode)
		{
			// The counter starts at 4, so the first image plays on the fifth update. After that
			// the counter resets to 16, giving one image every 17 updates.
			m_nWaitDuration--;
			
			if(m_nWaitDuration < 0)
			{
				m_nWaitDuration = 16;
				
				// tick it..
				TAWBookPageElement element = m_listQuizElements.get(m_nReadIndex);
				
				element.enableScale(true);
				element.playSound();
				
				m_nReadIndex++;
				
				// Once the last image of the range has played, auto-play turns itself off.
				if(m_nReadIndex >= m_nQuizIndexEnd)
				{
					m_nReadIndex = m_nQuizIndexStart;
					m_nReadMode = -1;
					m_nWaitDuration = 0;
				}
			}
		}
		
		// Every quiz image is updated, hidden ones included.
		synchronized(m_listQuizElements)
		{
			for (TAWBookPageElement _element : m_listQuizElements)
			{
				_element.update(gameTime);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) 
	{
		if(m_bIsContentLoading)
			return;
		
		// no background tiles, so checker for bitmap
		if(m_bitmapPageBackground != null)
		{
			canvas.drawBitmap(m_bitmapPageBackground, m_bitmapRect, m_surfaceParams.m_drawRect, null);
		}
		else
		{
			canvas.drawRect(m_surfaceParams.m_drawRect, m_paint);
		}

		synchronized (m_listBackgroundElements) 
		{
			for(TAWBookPageElement _element : m_listBackgroundElements)
			{
				_element.draw(canvas, paint);
			}
		}
		
		synchronized (m_listQuizElementBoxes) 
		{
			for(TAWBookPageElement _element : m_listQuizElementBoxes)
			{
				_element.draw(canvas, paint);
			}
		}
		
		synchronized(m_listProxyElements)
		{
			for(TAWBookPageElement _element : m_listProxyElements)
			{
				_element.draw(canvas, paint);
			}
		}
		
		synchronized (m_listQuizElements) 
		{
			for(TAWBookPageElement _element : m_listQuizElements)
			{
				_element.draw(canvas, paint);
			}
		}
		
		synchronized(m_listSubMenuButtons)  
		{			
			for(TAWBookPageElement _element : m_listSubMenuButtons)
			{
				_element.draw(canvas, paint);
			}
		}
		
		synchronized (m_listMenuItems) 
		{			
			for(TAWBookMenuItem _menuItem : m_listMenuItems)
			{
				_menuItem.draw(canvas, paint);
			}
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) 
	{
		boolean bState = true;
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// Any touch event cancels auto-play.
		m_nReadMode = -1;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{	
			// check the navigation/menu button area
			synchronized (m_listMenuItems) 
			{			
				for(TAWBookMenuItem _menuItem : m_listMenuItems)
				{
					if(_menuItem.isContainTouchPoint(x, y))
					{
						_menuItem.onTouchDown(x, y);
						m_nMenuItemTouched = m_listMenuItems.indexOf(_menuItem);
						
						return bState; // we only need one, MAX 
					}
				}
			}

			// letter group buttons
			for(TAWBookPageElement _menuButton : m_listSubMenuButtons)
			{
				if(_menuButton.onTouchDown(x, y) != null)
				{
					_menuButton.onTouchUp(x, y);
					
					if(101 == _menuButton.getElementIndex())
					{
						m_nQuizIndexStart = 0;
						m_nQuizIndexEnd = 10;
					}
					else if(102 == _menuButton.getElementIndex())
					{
						m_nQuizIndexStart = 10;
						m_nQuizIndexEnd = 20;
					}
					else if(103 == _menuButton.getElementIndex())
					{
						m_nQuizIndexStart = 20;
						m_nQuizIndexEnd = 30;
					}
					else if(104 == _menuButton.getElementIndex())
					{
						// This group spans images 29 to 38.
						m_nQuizIndexStart = 29;
						m_nQuizIndexEnd = 39;
					}
					else
					{
						m_nQuizIndexStart = 0;
						m_nQuizIndexEnd = 10;
					}
					
					prepareQuizMode();
					return bState;
				}
			}
			
			m_touchedElement = null;
			
			// find the element that intersects first with the point touch
			for (TAWBookPageElement _element : m_listQuizElements)
			{
				m_touchedElement = _element.onTouchDown(x, y);
				
				if(m_touchedElement != null)
					break;
			}
			
			if(m_touchedElement != null)
			{
				m_touchedElement.enableScale(true);
				m_touchedElement.playSound();
				return bState;
			}
			
			//check if a proxy element is clicked
			for(TAWBookPageElement _proxyElement : m_listProxyElements)
			{
				if(_proxyElement.isCollideWithPoint(x, y) != null)
				{
					_proxyElement.playSound();
					break;
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) 
		{
			// Dragging is skipped while a menu item is held.
			if(m_nMenuItemTouched < 0)
			{
				if(m_touchedElement != null)
				{
					m_touchedElement.onTouchMove(x, y);
					bState = false;
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			synchronized (m_listMenuItems) 
			{			
				for(TAWBookMenuItem _menuItem : m_listMenuItems)
				{
					_menuItem.onTouchUp(x, y);
				}
			}
			
			m_nReadMode = -1;
			
			// Menu index 0 shows the next page, 1 the previous page, 2 resets the images onto
			// their slots, and 3 starts auto-play. Any other index leaves for page type 0.
			if(m_nMenuItemTouched >= 0)
			{
				if(m_nMenuItemTouched == 0)
				{
					showNextPage();
				}
				else if(1 == m_nMenuItemTouched)
				{
					showPreviousPage();
				}
				else if(2 == m_nMenuItemTouched)
				{
					// play sound
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_order);
					// resetPage
					prepareQuizElements();
				}
				else if(3 == m_nMenuItemTouched)
				{
					startAutoPlay();
				}
				else
				{
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_menu_back);
					m_nPageIndexCurrent = 0;
					// Resets the page index and resources before the manager switches page type.
					releaseResource();
					m_manager.setPageType(0);
				}
						
				m_nMenuItemTouched = -1;
				bState = false;
			}
			else if(m_touchedElement != null)
			{				
				if(m_touchedElement.isMovable() )
				{
					// A drop on the slot with the same index snaps the image onto it and locks it
					// there. Any other drop returns it to its box.
					TAWBookPageElement dummyElement = checkCollisionWithDummyElement(m_touchedElement, x, y);

					if(dummyElement != null)
					{					
						m_touchedElement.setPosition(dummyElement.getX(), dummyElement.getY());
						m_touchedElement.setMovable( false );
						m_nTotalPlaced++;
						
						// Example with five boxes: drops one to four play the right-drop sound,
						// and the fifth plays the clap and resets the count.
						if(m_nTotalPlaced >= m_nQuizCount)
						{
							m_nTotalPlaced = 0;
							TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_clap);
						}
						else
						{
							TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_drop_right);
						}
					}
					else
					{
						m_touchedElement.setPosition(m_touchedElement.getQuizItemPositionX(), m_touchedElement.getQuizItemPositionY());
						m_touchedElement.setMovable( true );
					}
				}

				// Called for every released image, movable or not.
				m_touchedElement.onTouchUp(x, y); 
				
				m_touchedElement = null;
				bState = false;
			}
		}
					
		return bState;
	}

	@Override
	public void showPage(int nPageIndex) 
	{
	}

	@Override
	public void showNextPage() 
	{
		// Instead of turning a page, starts a new round on the same range.
		if(m_menuButtonNext.isButtonEnable())
		{
			TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_pageturn);
			prepareQuizMode();
		}
	}
	
	protected TAWBookPageElement checkCollisionWithDummyElement(TAWBookPageElement element, int x, int y) 
	{
		TAWBookPageElement collisionElement = null;
					
		// Every slot under the point with a different index plays the wrong-drop sound, up to the
		// first matching slot. If several slots overlap the point, more than one sound can play.
		for (TAWBookPageElement proxyElement : m_listProxyElements) 
		{
			if (proxyElement.isCollideWithPoint(x, y) != null)
			{
				if(element.getElementIndex() == proxyElement.getElementIndex())
				{
					collisionElement = proxyElement;
					break;
				}
				else
				{
					// opps.. wrong drop
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_drop_wrong);
				}
			}
		}
		
		return collisionElement;
	}

	@Override
	public void showPreviousPage() 
	{
		if(m_menuButtonPrev.isButtonEnable())
		{
			// The page index cannot drop below m_nQuizIndexStart; reaching it disables the
			// previous button.
			m_nPageIndexCurrent--;
			
			if(m_nPageIndexCurrent <= m_nQuizIndexStart)
			{
				m_menuButtonPrev.setEnable(false);
				m_nPageIndexCurrent = m_nQuizIndexStart;
			}
			else
			{
				TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_pageturn);
			}
				
			m_menuButtonNext.setEnable(true);
			// Rebuilds the elements without calling prepareQuizMode, so no images are moved into
			// boxes.
			loadPageContents();
		}
	}
	
	protected void resetPosition() 
	{
		// Puts every quiz image back at its original position, off screen for images loaded by
		// loadQuizElements, without changing visibility or movability.
		synchronized (m_listQuizElements) 
		{
			for(TAWBookPageElement _element : m_listQuizElements)
			{
				_element.setPosition(_element.getOriginalPositionX(), _element.getOriginalPositionY());
			}
		}
	}
	
	protected void startAutoPlay()
	{
		// onUpdate plays the images from m_nQuizIndexStart after a 4-tick lead-in.
		m_nReadMode = 1;
		m_nReadIndex = m_nQuizIndexStart;
		m_nWaitDuration = 4;
	}

	@Override
	public void hasPurchased() 
	{
		// Only turns the next button on; page contents are unchanged.
		if(!m_menuButtonNext.isButtonEnable())
		{
			m_menuButtonNext.setEnable(true);
		}
	}
	
	protected void initializeContentsList()
	{
		// Clearing first keeps a repeated initialize from adding entries, which would shift the
		// fixed indices the loaders read.
		m_listOfImageList.clear();
		m_listOfSoundList.clear();
		m_listOfPositionList.clear();
		
		m_listOfImageList.add(R.array.img_page_fill);
		m_listOfImageList.add(R.array.img_background_elements);
		
		m_listOfSoundList.add(R.array.snd_page_fill);
		
		m_listOfPositionList.add(R.array.pos_page_fill);
		m_listOfPositionList.add(R.array.pos_page_fill_quiz);
		m_listOfPositionList.add(R.array.pos_background_elements);
	}

}
