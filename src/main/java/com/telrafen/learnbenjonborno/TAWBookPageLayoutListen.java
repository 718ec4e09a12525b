/*
 * Runs a listening quiz page. Eleven touchable picture elements are laid out from a position
 * resource, and each gets an image and sound picked from a window of eleven indices into the quiz
 * image and sound arrays. The sounds are asked in shuffled order. resetPageContents builds the
 * layout, question order, faded background pictures and element contents, and showNextPage moves
 * the window and rebuilds. onUpdate replays the current question's sound on a frame countdown,
 * while onTouch checks whether the touched element is the one being asked, advancing until all
 * eleven are answered and then enabling the next button.
 */
package com.telrafen.learnbenjonborno;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;

public class TAWBookPageLayoutListen extends TAWBookPageLayout {

	/**
	 * Resource array ids for images: entry 0 is the quiz picture array, and the last entry is the
	 * background picture array read by loadBackgroundElements.
	 */
	private final ArrayList<Integer> m_listOfImageList = new ArrayList<Integer>();
	/**
	 * Only entry 0, the quiz sound array, is read; it is indexed with the same index as the quiz
	 * image array, so image and sound stay paired.
	 */
	private final ArrayList<Integer> m_listOfSoundList = new ArrayList<Integer>();
	/**
	 * Entry 0 holds quiz element positions and the last entry background positions, each string
	 * being X, Y, width and height separated by the letter x.
	 */
	private final ArrayList<Integer> m_listOfPositionList = new ArrayList<Integer>();
	
	/**
	 * Set once every question is answered; it stops the replay in onUpdate and turns element
	 * touches into plain sound playback.
	 */
	private boolean m_bQuizFinished;
	/**
	 * Element hit on ACTION_DOWN, kept so the following MOVE and UP events go to the same element;
	 * null when the press missed every element.
	 */
	private TAWBookPageElement m_touchedElement = null;
	/**
	 * Quiz elements in layout order; a list position equals that element's element index, which is
	 * what answers are compared against.
	 */
	private ArrayList<TAWBookPageElement> m_listListeningElements = new ArrayList<TAWBookPageElement>();
	private ArrayList<TAWBookPageElement> m_listBackgroundElements = new ArrayList<TAWBookPageElement>();
	/**
	 * Indices of the current window, shuffled.
	 */
	ArrayList<Integer> m_listIndexes = new ArrayList<Integer>();
	/**
	 * Entry i is the image and sound array index shown on element i.
	 */
	ArrayList<Integer> m_listRandomlySelectedIndex = new ArrayList<Integer>();
	/**
	 * Image and sound resource ids chosen for element i, in element order; onUpdate plays from the
	 * sound list.
	 */
	ArrayList<Integer> m_listRandomlySelectedImageId = new ArrayList<Integer>();
	ArrayList<Integer> m_listRandomlySelectedSoundId = new ArrayList<Integer>();
	/**
	 * Question order: a shuffle of element positions 0 to 10, read at m_nCurrentQuestionIndex.
	 */
	ArrayList<Integer> m_listRandomizeQuestionIndex = new ArrayList<Integer>();
	
	/**
	 * Elements per page and also the size of each index window.
	 */
	private int m_nTotalBorno = 11;
	/**
	 * Half-open window [start, end) into the quiz image and sound arrays.
	 */
	private int m_nRandomIndexStart = 0;
	private int m_nRandomIndexEnd = 11;
	
	private int m_nCurrentQuestionIndex = 0;	
	/**
	 * Updates left before the question sound replays; onUpdate plays it when this drops below
	 * zero.
	 */
	private int m_nQuestionRepeatCounter;
	/**
	 * Reload value for the countdown; with 20 the sound plays on the 21st update after a reset.
	 */
	private int m_nTimerDuration;

	/**
	 * Fill used for the page when no background bitmap is set.
	 */
	private Paint m_paint = new Paint();

	// ===========================================================
	// Constructors
	// ===========================================================

	public TAWBookPageLayoutListen() {
	}

	// ===========================================================
	// Public methods
	// ===========================================================
	
	@Override
	public void initializeLayout(TAWBanglaBookManager manager,
			TAWDrawingSurfaceParams surfaceParams) {

		super.initializeLayout(manager, surfaceParams);

		m_paint.setColor(Color.rgb(248, 255, 208));
		m_paint.setStyle(Paint.Style.FILL);
		
		m_manager  = manager;
		m_surfaceParams = surfaceParams;		
		
		// create navigation buttons
		this.initializeNavigationButtons();

		// create and initialize content list
		this.initializeContentsList();

		// The next button stays visible but disabled until the quiz is finished or hasPurchased
		// enables it.
		m_menuButtonNext.setVisible(true);
		m_menuButtonNext.setEnable(false);				
		m_menuButtonPrev.setVisible(false);		
		m_menuButtonPlay.setVisible(false);
		m_menuButtonList.setVisible(false);
	}
	
	@Override
	public void initPage() {
	}
	
	@Override
	public void resetPageContents() {
		
		// onDraw returns early while this is set, so it does not draw lists that are being
		// rebuilt.
		m_bIsContentLoading = true;
		if (m_bitmapPageBackground == null) {
			// Without a page bitmap, the source rectangle falls back to the manager's shared
			// layout rect.
			m_bitmapRect = TAWBanglaBookManager.LayoutBackgroundPageRect;
		}	
		
		m_bQuizFinished = false;
		m_nTotalBorno = 11;
		m_nRandomIndexStart = 0;
		m_nRandomIndexEnd = m_nTotalBorno;
		m_nCurrentQuestionIndex = 0;
		m_nPageIndexCurrent = 0;
		m_nTimerDuration = 20;
		m_nQuestionRepeatCounter = m_nTimerDuration;
		
		// Order matters: placement creates the elements, indexing picks window contents and
		// question order, and loadPageContents fills the elements using both.
		this.initializeElementPlacement();
		this.initializeElementIndex();
		this.loadBackgroundElements();
		this.loadPageContents();		
		m_bIsContentLoading = false;
	}
	
	/**
	 * Creates one blank touchable element per position string, with no image or sound yet.
	 */
	protected void initializeElementPlacement() {

		synchronized (m_listListeningElements) {
			m_listListeningElements.clear();
		}

		int offsetX = m_surfaceParams.m_drawRect.left;
		int offsetY = m_surfaceParams.m_drawRect.top;

		// get position array
		String[] pos_array = m_surfaceParams.m_resources
				.getStringArray(m_listOfPositionList.get(0));

		for (int i = 0; i < m_nTotalBorno; i++) {

			// Example: with scale factors 1.5 and "100x200x80x80", position is 150,300, original
			// position adds the draw rect's left and top, and size stays 80 by 80 because width
			// and height are not scaled.
			String[] s = pos_array[i].split("x");
			
			float fPosX = Float.parseFloat(s[0]);
			float fPosY = Float.parseFloat(s[1]);
			int nPosX = (int)(m_surfaceParams.m_fScaleFactorX*fPosX);
			int nPosY = (int)(m_surfaceParams.m_fScaleFactorY*fPosY);
			
			int nWidth = (int) Float.parseFloat(s[2]);
			int nHeight = (int) Float.parseFloat(s[3]);

			TAWBookPageElement element = new TAWBookPageElement();
			element.setSoundId(-1);
			element.setElementIndex(-1);
			element.setPosition(nPosX, nPosY);
			// Only the original position includes the draw rect offset; loadPageContents later
			// moves the element there.
			element.setOriginalPosition(nPosX+offsetX,nPosY+offsetY);
			element.setSize(nWidth, nHeight);
			element.setMovable(false);
			element.setTouchable(true);
			element.setElementMode(5);
			m_listListeningElements.add(element);			
		}
	}

	protected void initializeElementIndex() {
		
		// initialize for randomizing the questions
		m_listIndexes.clear();
		m_listRandomlySelectedIndex.clear();
		m_listRandomizeQuestionIndex.clear();
				
		// For example, start 11 and end 22 give 11 through 21.
		for (int i = m_nRandomIndexStart; i < m_nRandomIndexEnd; i++) {
			m_listIndexes.add(i);
		}

		//randomize the order of the elements
		Collections.shuffle(m_listIndexes);

		//questions randomize
		for (int i = 0; i < m_nTotalBorno; i++) {
			m_listRandomizeQuestionIndex.add(i);
			// The window must hold at least m_nTotalBorno indices, since get(i) runs up to
			// m_nTotalBorno - 1; with exactly eleven this takes the whole window in shuffled
			// order.
			m_listRandomlySelectedIndex.add(m_listIndexes.get(i));
		}

		// Shuffled separately from the images, so the asking order is independent of where each
		// picture sits.
		Collections.shuffle(m_listRandomizeQuestionIndex);
		
		m_listRandomlySelectedImageId.clear();
		m_listRandomlySelectedSoundId.clear();
	}
	
	/**
	 * Uses the last entries of the image and position lists; the element count comes from the
	 * typed array length, so the position array needs at least that many strings.
	 */
	private void loadBackgroundElements() {

		int nCount = m_listOfImageList.size();

		//images
		TypedArray image_array = m_surfaceParams.m_resources
				.obtainTypedArray(m_listOfImageList.get(nCount - 1));

		// positions
		String[] pos_array_images = m_surfaceParams.m_resources
				.getStringArray(m_listOfPositionList.get(nCount - 1));

		int offsetX = m_surfaceParams.m_drawRect.left;
		int offsetY = m_surfaceParams.m_drawRect.top;

		synchronized (m_listBackgroundElements) {

			// Each old element's releaseResources is called before the list is cleared and
			// refilled.
			if (m_listBackgroundElements.size() > 0) {
				for (TAWBookPageElement element : m_listBackgroundElements) {
					element.releaseResources();
				}
				m_listBackgroundElements.clear();
			}

			nCount = image_array.length();
			for (int i = 0; i < nCount; i++) {

				int nImageId = image_array.getResourceId(i, -1);
				Bitmap bitmap = TAWContentManagerImage.getInstance()
						.getBitmap(nImageId);

				String[] s = pos_array_images[i].split("x");
				float fPosX = Float.parseFloat(s[0]);
				float fPosY = Float.parseFloat(s[1]);
				int nPosX = (int) (m_surfaceParams.m_fScaleFactorX * fPosX);
				int nPosY = (int) (m_surfaceParams.m_fScaleFactorY * fPosY);
				int nWidth = (int) Float.parseFloat(s[2]);
				int nHeight = (int) Float.parseFloat(s[3]);

				TAWBookPageElement element = new TAWBookPageElement();
				element.setBitmap(bitmap);
				element.setElementIndex(i);
				// Unlike quiz elements, background elements get the draw rect offset in their
				// position straight away.
				element.setPosition(nPosX + offsetX, nPosY + offsetY);
				element.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
				element.setSize(nWidth, nHeight);
				element.setScaleFactor(m_surfaceParams.m_fScaleFactorX,
						m_surfaceParams.m_fScaleFactorY);
				element.setSoundId(-1);
				element.setAlphaValue(80);
				element.setBorderVisibility(false);
				m_listBackgroundElements.add(element);
			}
		}
		// The TypedArray is recycled once its resource ids have been read.
		image_array.recycle();
	}
	
	protected void loadPageContents() {

		m_bIsContentLoading = true;

		m_listRandomlySelectedImageId.clear();
		m_listRandomlySelectedSoundId.clear();
		
		// get images array
		TypedArray image_array = m_surfaceParams.m_resources
				.obtainTypedArray(m_listOfImageList.get(0));

		// get sound array
		TypedArray sound_array = m_surfaceParams.m_resources
				.obtainTypedArray(m_listOfSoundList.get(0));

		// get position array
		String[] pos_array = m_surfaceParams.m_resources
				.getStringArray(m_listOfPositionList.get(0));

		synchronized (m_listListeningElements) {
			
			for (int i = 0; i < m_nTotalBorno; i++) {
				
				// Example: window 11 to 21 shuffled to [17, 12, ...] puts image 17 and sound 17 on
				// element 0.
				int nIndex = m_listRandomlySelectedIndex.get(i);
				int nImageId = image_array.getResourceId(nIndex, -1);
				int nSoundId = sound_array.getResourceId(nIndex, -1);
				
				String[] s = pos_array[i].split("x");
				int nWidth = (int) Float.parseFloat(s[2]);
				int nHeight = (int) Float.parseFloat(s[3]);

				m_listRandomlySelectedImageId.add(nImageId);
				m_listRandomlySelectedSoundId.add(nSoundId);
				
				Bitmap bitmap = TAWContentManagerImage.getInstance().getBitmap(
						nImageId);

				TAWBookPageElement element = m_listListeningElements.get(i);					
				element.setBitmap(bitmap);				
				// Moves the element to the offset position stored by initializeElementPlacement.
				element.setPosition(element.getOriginalPositionX(),element.getOriginalPositionY());								
				element.setSize(nWidth, nHeight);
				element.setScaleFactor(m_surfaceParams.m_fScaleFactorX,
						m_surfaceParams.m_fScaleFactorY);									
				element.setSoundId(nSoundId);
				element.setElementMode(5);
				// The element index is the list position, not the image index, matching the values
				// held in m_listRandomizeQuestionIndex.
				element.setElementIndex(i);
				element.setMovable(false);
				element.setTouchable(true);
				element.setBorderVisibility(true);
			}
		}
		image_array.recycle();
		sound_array.recycle();
		m_bIsContentLoading = false;
	}
	
	/**
	 * Starts a new round on the existing elements; placement is not redone, only window contents,
	 * question order and quiz state.
	 */
	protected void resetTryPage() {

		this.initializeElementIndex();
		this.loadPageContents();
		
		m_bQuizFinished = false;
		m_nCurrentQuestionIndex = 0;	
		m_nTimerDuration = 20;		
		m_nQuestionRepeatCounter = m_nTimerDuration;
		
		m_bIsContentLoading = false;
	}

	public void releaseResources() {
	}
		
	@Override
	public void showNextPage() {

		m_bIsContentLoading = true;
		// Disabled again until the new round is finished or hasPurchased enables it.
		m_menuButtonNext.setEnable(false);			

		// Windows of 11 indices step through 0..38: 0-10, 11-21, 22-32, then 33+11 gives end 44,
		// which is clamped to 28-38. The call after that wraps back to 0-10. The window always
		// holds exactly m_nTotalBorno indices.
		if (m_nRandomIndexEnd >= 39) {
			m_nRandomIndexStart = 0;
			m_nRandomIndexEnd = m_nTotalBorno;
		} else {
			m_nRandomIndexStart += m_nTotalBorno;
			m_nRandomIndexEnd = m_nRandomIndexStart + m_nTotalBorno;
			if (m_nRandomIndexEnd >= 39) {
				m_nRandomIndexStart = 28;
				m_nRandomIndexEnd = 39;
			}
		}
		// Reshuffles within the new window, reloads the elements and restarts the questions.
		this.resetTryPage();
		m_bIsContentLoading = false;
	}
	
	// ===========================================================
	// Override methods
	// ===========================================================

	@Override
	public void onUpdate(long gameTime)
	{			
		if (!m_bQuizFinished) {
			m_nQuestionRepeatCounter--;
			if (m_nQuestionRepeatCounter < 0) {
				m_nQuestionRepeatCounter = m_nTimerDuration;
					
				//play question sound
				int nSoundId = m_listRandomlySelectedSoundId.get(m_listRandomizeQuestionIndex.get(m_nCurrentQuestionIndex));				
				TAWContentManagerSound.getInstance().playSound(nSoundId);
			}
		}		
	}
		
	@Override
	public void onDraw(Canvas canvas, Paint paint) {

		if (m_bIsContentLoading) { 
			return;
		}								
		
		// draw background
		if (m_bitmapPageBackground != null) {
			canvas.drawBitmap(m_bitmapPageBackground, m_bitmapRect,
					m_surfaceParams.m_drawRect, null);
		}
		else {
			canvas.drawRect(m_surfaceParams.m_drawRect,m_paint);
		}

		// draw background elements
		synchronized (m_listBackgroundElements) {
			if (m_listBackgroundElements.size() > 0) {
				for (TAWBookPageElement element : m_listBackgroundElements) {
					element.draw(canvas, paint);
				}
			}
		}

		// draw listening elements
		synchronized (m_listListeningElements) {
			for (TAWBookPageElement element : m_listListeningElements) {
				element.draw(canvas, paint);
			}
		}
		
		// draw menu buttons
		synchronized (m_listMenuItems) {
			for (TAWBookMenuItem item : m_listMenuItems) {
				item.draw(canvas, paint);
			}
		}		
	}

	@Override
	public boolean onTouch(MotionEvent event) {

		// Every touch event restarts the replay countdown, so the question does not repeat while
		// the user is interacting.
		m_nQuestionRepeatCounter = m_nTimerDuration;
		
		boolean bResult = true;
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// check any menu items are touched
			synchronized (m_listMenuItems) {
				for (TAWBookMenuItem item : m_listMenuItems) {
					// Menu items are checked before elements; the touched item's index is kept for
					// ACTION_UP.
					if (item.isContainTouchPoint(x, y)) {
						item.onTouchDown(x, y);
						m_nMenuItemTouched = m_listMenuItems.indexOf(item);
						return true;
					}
				}
			}

			// check any listen element is touched
			m_touchedElement = null;
			for (TAWBookPageElement element : m_listListeningElements) {
				
				// onTouchDown returns the hit element or null; the first hit in list order wins.
				m_touchedElement = element.onTouchDown(x, y);
				if (m_touchedElement != null) {
					return true;
				}
			}
			m_touchedElement = null;
							
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			
			// move element
			if (m_touchedElement != null) {
				m_touchedElement.onTouchMove(x, y);
			}
							
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			
			// touch up menu item
			synchronized (m_listMenuItems) {
				for (TAWBookMenuItem item : m_listMenuItems) {
					// Every item receives the touch up, so a pressed item is released even if the
					// finger moved off it.
					item.onTouchUp(x, y);
				}
			}
			
			if (m_nMenuItemTouched >= 0) {
				
				// Item 0 advances to the next index window; any other item plays the back sound,
				// resets the window to 0 to 10 and asks the manager for page type 0.
				if (m_nMenuItemTouched == 0) {
					this.showNextPage();
				}
				else {
					// play menu back sound
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_menu_back);
					m_nPageIndexCurrent = 0;	
					m_nRandomIndexStart = 0;
					m_nRandomIndexEnd = m_nTotalBorno;
					m_manager.setPageType(0);
				}
				m_nMenuItemTouched = -1;
				bResult = false;
			}
			else {

				// After the quiz, touching an element only plays its own sound.
				if (m_bQuizFinished) {
					if (m_touchedElement != null) {
						
						m_touchedElement.playSound();
						m_touchedElement.onTouchUp(x, y);
						m_touchedElement = null;						
					}
					return true;
				}
				
				if (m_touchedElement != null) {

					int nIndex = m_touchedElement.getElementIndex();
					// Example: with question order [4, 9, ...] and m_nCurrentQuestionIndex 0, only
					// element 4 counts as correct.
					int nQuestionIndex = m_listRandomizeQuestionIndex.get(m_nCurrentQuestionIndex);			
					if (nIndex == nQuestionIndex) {
						
						// correct answer
						// play effect right sound if choose correct answer
						TAWContentManagerSound.getInstance().playSound(
								R.raw.snd_effect_item_drop_right);
												
						m_touchedElement.setElementMode(4);
						
						m_nCurrentQuestionIndex++;
						// Reached on the eleventh correct answer.
						if (m_nCurrentQuestionIndex >= m_nTotalBorno) {
							
							// Questions finished							
							m_bQuizFinished = true;
							m_nCurrentQuestionIndex = 0;
							
							// all elements movable and touchable after question finished
							for (TAWBookPageElement element : m_listListeningElements) {
								element.setTouchable(true);
								// Being movable lets ACTION_MOVE drag elements once the quiz is
								// over.
								element.setMovable(true);
							}

							// play cheer sound here
							TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_clap);
							
							m_menuButtonNext.setVisible(true);
							m_menuButtonNext.setEnable(true);							
						}
						else {
							
							// goto next question
							m_nQuestionRepeatCounter = 0;
						}
					} 
					else {
						
						// wrong answer. play effect wrong sound.
						TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_drop_wrong);						
					}					
					m_touchedElement.onTouchUp(x, y);
					m_touchedElement = null;
					bResult = false;
				}
			}
		}
		return bResult;
	}
	
	@Override
	public void hasPurchased() {
		// Enables the next button even when the quiz has not been finished.
		if (!m_menuButtonNext.isButtonEnable()) {
			m_menuButtonNext.setEnable(true);
		}
	}	
	
	protected void initializeContentsList() {
		
		m_listOfImageList.clear();
		m_listOfSoundList.clear();
		m_listOfPositionList.clear();

		// Entry 0 must be the quiz array and entry 1 the background array, matching how the
		// loaders index these lists.
		m_listOfImageList.add(R.array.img_page_listen);
		m_listOfImageList.add(R.array.img_background_elements);

		m_listOfSoundList.add(R.array.snd_page_listen);

		m_listOfPositionList.add(R.array.pos_page_listen);
		m_listOfPositionList.add(R.array.pos_background_elements);
	}
}
