/*
 * Runs a maze page where the child draws a line from a character to eleven letter tiles in a fixed
 * order while avoiding obstacle tiles. initializeLayout sets up the paints and registers the
 * resource array ids. resetPageContents then builds the character, letters, obstacles and
 * background pieces, and showNextPage swaps in one of four letter sets through resetPosition.
 * onTouch records the finger path, checks it against obstacles and letter order, and on success
 * hands the path to the character and lights one background piece. onUpdate advances animations
 * and paced auto reading, and once all letters are reached and the character stops, it switches to
 * a reward scene; onDraw paints everything in layers except while m_bIsContentLoading is set.
 */
package com.telrafen.learnbenjonborno;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

//**************************************************************************************************
//* Maze Mini Game
//**************************************************************************************************
public class TAWBookPageLayoutMaze extends TAWBookPageLayout
{
	//----------------------------------------------------------------------------------------------
	// Member data
	//----------------------------------------------------------------------------------------------
	private final ArrayList<Integer>        	m_listOfImageList = new ArrayList<Integer>();
	/**
	 * Sound array ids. Only index 0 is read, and its entries run parallel to the letter image
	 * array at index 0 of m_listOfImageList.
	 */
	private final ArrayList<Integer>        	m_listOfSoundList = new ArrayList<Integer>();
	/**
	 * Position array ids: index 0 holds the letter slots, 1 the obstacles and 2 the background
	 * pieces. Each entry is a string split on 'x' into X, Y, width and height, such as
	 * "128x640x80x80".
	 */
	private final ArrayList<Integer>        	m_listOfPositionList = new ArrayList<Integer>();
	
	/**
	 * The eleven letter tiles of the current page. Their element index 0 to 10 is the order in
	 * which the path must reach them, and element mode 99 marks a letter already reached.
	 */
	private ArrayList<TAWBookPageElement>   	m_listMazeElements = new ArrayList<TAWBookPageElement>();
	/**
	 * Obstacle tiles built from the second position array, all sharing one bitmap. A drag that
	 * passes over one while letters remain counts as a wrong move on ACTION_UP.
	 */
	private ArrayList<TAWBookPageElement>   	m_listBlockingElements = new ArrayList<TAWBookPageElement>();
	/**
	 * Decorative pieces that start at alpha 50. Piece n turns fully opaque when letter n is
	 * reached, so at least eleven must exist, and piece 0 is the one rotated once the page is
	 * finished.
	 */
	private ArrayList<TAWBookPageElement>   	m_listBackgroundElements = new ArrayList<TAWBookPageElement>();

	/**
	 * The character that follows a drawn path. Its original position is where every page restarts.
	 */
	private TAWBookPageElementMaze        		m_elementCharacter = null;
	/**
	 * Obstacle the current drag passed over, set during ACTION_MOVE and consumed and cleared on
	 * ACTION_UP.
	 */
	private TAWBookPageElement					m_elementTouchedBlock = null;
	/**
	 * Letter hit directly on ACTION_DOWN. While it is set, moves go to that letter instead of
	 * extending the path.
	 */
	private TAWBookPageElement              	m_elementTouchedObject = null;	
	
	private Paint                           	m_paint;
	private Path                            	m_path;
	/**
	 * Finished path segments, one copy per correct letter, kept so they stay on screen after
	 * m_path is reset.
	 */
	private final ArrayList<Path>               m_listPath;
	private Paint                           	m_paintPath;
	
	/**
	 * Bounding box of the latest move and its historical points; resetInvalidateRect recomputes it
	 * and expandDirtyRect widens it.
	 */
	private final RectF                     	m_rectInvalidate = new RectF();
	/**
	 * Last touch point, used as the second corner when resetInvalidateRect starts a new box.
	 */
	private float                           	m_fLastTouchX;
	private float                           	m_fLastTouchY;
	
	/**
	 * Given in density-independent units; initializeLayout multiplies it by display density, so
	 * density 2.0 gives a 24 pixel stroke.
	 */
	private static final float              	STROKE_WIDTH = 12f;
	/**
	 * Path alpha out of 255, which leaves the drawn line partly see-through.
	 */
	private static final float              	ALPHA = 180;

	// Automatically playing
	private int                             	m_nReadMode = -1;
	/**
	 * Next letter to read during auto play. m_nReadMode is 1 while auto play runs and -1 when it
	 * is stopped.
	 */
	private int                             	m_nReadIndex = 0;
	/**
	 * Update ticks left before the next letter is read aloud.
	 */
	private int                             	m_nWaitDuration = 0;

	/**
	 * Set when the eleventh letter is reached. onUpdate holds it until the character stops
	 * bouncing and only then applies the reward scene.
	 */
	private boolean                         	m_bSwitchToRewardMode = false;

	/**
	 * Offset into the image and sound arrays for the current page: 0, 10, 20 or 28.
	 */
	private int                             	m_nStartElementIndex = 0;
	/**
	 * Element index of the letter the path must reach next; 11 means the page is complete.
	 */
	private int                             	m_nNextElementIndex = 0;

	/**
	 * Current sun angle in degrees, advanced by one each update after the page is complete.
	 */
	private float                           	m_fRotateSun = 0.0f;

	//----------------------------------------------------------------------------------------------
	// TAWBookPageLayoutMaze()
	//----------------------------------------------------------------------------------------------
	public TAWBookPageLayoutMaze() {
		super();
		m_path = new Path();
		m_paint = new Paint();
		m_paintPath = new Paint();
		m_listPath = new ArrayList<Path>();
		// -1 means no menu item is pressed, so ACTION_MOVE and ACTION_UP take their content
		// branches.
		m_nMenuItemTouched = -1;
	}


	//----------------------------------------------------------------------------------------------
	// initializeLayout
	//----------------------------------------------------------------------------------------------
	public void initializeLayout(TAWBanglaBookManager manager, TAWDrawingSurfaceParams surfaceParams) {
		super.initializeLayout(manager, surfaceParams);

		m_manager = manager;
		m_surfaceParams = surfaceParams;

		// Fill color used by onDraw for the whole draw rectangle when there is no usable
		// background bitmap.
		m_paint.setColor(Color.rgb(248, 255, 208));
		m_paint.setStyle(Paint.Style.FILL);

		// The cast truncates, so density 1.5 gives a stroke of 18 pixels.
		int nWidth = (int) (STROKE_WIDTH * m_surfaceParams.m_displayMetrics.density);

		// Round joins and caps keep the traced line smooth at sharp turns and at its ends.
		m_paintPath.setAntiAlias(true);
		m_paintPath.setColor(Color.BLACK);
		m_paintPath.setStyle(Paint.Style.STROKE);
		m_paintPath.setStrokeJoin(Paint.Join.ROUND);
		m_paintPath.setStrokeCap(Paint.Cap.ROUND);
		m_paintPath.setStrokeWidth(nWidth);
		m_paintPath.setAlpha((int) ALPHA);

		initializeNavigationButtons();
		// Registers the resource array ids that every loader later reads by list position, so it
		// must run before resetPageContents.
		initializeContentsList();

		// Set appropriate menu items to draw
		m_menuButtonNext.setVisible(true);
		// Next stays disabled until a page is finished or hasPurchased enables it.
		m_menuButtonNext.setEnable(false);
		m_menuButtonPlay.setVisible(true);
		m_menuButtonList.setVisible(false);
		m_menuButtonPrev.setVisible(false);
	}


	//----------------------------------------------------------------------------------------------
	// initPage
	//----------------------------------------------------------------------------------------------
	public void initPage(){
	}
	

	//----------------------------------------------------------------------------------------------
	// resetPageContents
	//----------------------------------------------------------------------------------------------
	public void resetPageContents() {

		// Makes onDraw skip frames while the element lists are rebuilt.
		m_bIsContentLoading = true;

		// Only the source rectangle is set here; while the bitmap is null, onDraw fills the draw
		// rectangle with m_paint instead.
		if (null == m_bitmapPageBackground){
			// Page background image
			m_bitmapRect = TAWBanglaBookManager.LayoutBackgroundPageRect;
		}

		// Always restarts at page 0, which uses letter array entries 0 to 10, with the path order
		// at the first letter.
		m_nPageIndexCurrent = 0;
		m_nStartElementIndex = 0;
		m_nNextElementIndex = 0;

		// Drops stored paths before the loaders rebuild every element list.
		releaseResource();
		loadPageContents();
		m_bIsContentLoading = false;

	}

	
	//----------------------------------------------------------------------------------------------
	// loadPageContents
	//----------------------------------------------------------------------------------------------
	protected void loadPageContents() {
		// Each loader replaces one list. The character is created here, and onDraw, onUpdate,
		// onTouch and resetPosition all use it without a null check.
		loadMazeCharacter();
		loadMazeElements();
		loadMazeObstacles();
		loadBackgroundElements();
	}

	
	//----------------------------------------------------------------------------------------------
	// loadMazeCharacter
	//----------------------------------------------------------------------------------------------
	private void loadMazeCharacter(){
    	
    	// Positions are design coordinates scaled per axis plus the draw rectangle's corner; with
    	// scale 0.5 and left 40, X becomes 64 + 40 = 104.
    	int offsetX = m_surfaceParams.m_drawRect.left;
    	int offsetY = m_surfaceParams.m_drawRect.top;
    	int nPosX = (int) (128 * m_surfaceParams.m_fScaleFactorX);
    	int nPosY = (int) (640 * m_surfaceParams.m_fScaleFactorY);
    	// The size is a fixed 80 by 80, with the scale factors handed to the element separately.
    	int nWidth = 80;
    	int nHeight = 80;

    	int nImageId = R.drawable.img_maze_character;

    	Bitmap bitmap = TAWContentManagerImage.getInstance().getBitmap(nImageId);

    	//------------------------
    	// Load maze character
    	m_elementCharacter = new TAWBookPageElementMaze();
    	m_elementCharacter.setBitmap(bitmap);
    	m_elementCharacter.setPosition(nPosX + offsetX, nPosY + offsetY);
    	m_elementCharacter.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
    	m_elementCharacter.setSize(nWidth, nHeight);
    	m_elementCharacter.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
    	// -1 gives the character no sound and no letter slot, so it never matches a letter index
    	// in the order check.
    	m_elementCharacter.setSoundId(-1);
    	m_elementCharacter.setElementIndex(-1);
    	m_elementCharacter.setMovable(true);
    	m_elementCharacter.setTouchable(true);

    	// Limits bouncing area
		m_elementCharacter.setBouncingArea(m_surfaceParams.m_drawRect);

    }

	//----------------------------------------------------------------------------------------------
	// loadMazeElements
	//----------------------------------------------------------------------------------------------
	private void loadMazeElements(){
		
    	// Runs only when initializeContentsList has registered at least one image array.
    	if (m_listOfImageList.size() > 0){
        	
        	int offsetX = m_surfaceParams.m_drawRect.left;
        	int offsetY = m_surfaceParams.m_drawRect.top;
        	
        	TypedArray     image_array;
        	TypedArray     sound_array;
        	String[]       pos_array;
        	int            nImageId;
        	int            nSoundId;
        	String[]       s;
        	float          fPosX;
        	float          fPosY;
        	int            nPosX;
        	int            nPosY;
        	int            nWidth;
        	int            nHeight;
        	int            nElementIndex;
        	int            nCount;

        	Bitmap         bitmap;
        	TAWBookPageElement   elementLetter;

        	// Images and sounds are read at m_nStartElementIndex + i, but slots come from
        	// pos_array[i], so every page reuses the same eleven positions.
        	image_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList.get(0));
        	sound_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfSoundList.get(0));
        	pos_array = m_surfaceParams.m_resources.getStringArray(m_listOfPositionList.get(0));

        	//------------------------
        	// Load maze elements
        	synchronized(m_listMazeElements){
        		// Old elements release their resources before the list is emptied, which makes
        		// repeated loads replace the letters rather than add to them.
        		if (m_listMazeElements.size() > 0){
        			for (TAWBookPageElement element : m_listMazeElements) {
        				element.releaseResources();
        			}
        			m_listMazeElements.clear();
        		}

        		// Eleven letters per page. The image and sound arrays need entries up to
        		// m_nStartElementIndex + 10, and the position array needs entries up to index 10.
        		nCount = 11;
        		for (int i = 0; i < nCount; i++){

        			// On page 3, with start 28, slot 4 reads image and sound entry 32.
        			nElementIndex = m_nStartElementIndex + i;

        			nImageId = image_array.getResourceId(nElementIndex, -1);
        			bitmap = TAWContentManagerImage.getInstance().getBitmap(nImageId);

        			nSoundId = sound_array.getResourceId(nElementIndex, -1);

        			// An entry "300x120x96x96" at scale 0.5 gives X 150 and Y 60 before the
        			// offset, while width 96 and height 96 are taken unscaled here.
        			s = pos_array[i].split("x");
        			fPosX = Float.parseFloat(s[0]);
        			fPosY = Float.parseFloat(s[1]);
        			nPosX = (int) (fPosX * m_surfaceParams.m_fScaleFactorX);
        			nPosY = (int) (fPosY * m_surfaceParams.m_fScaleFactorY);
        			nWidth = (int) Float.parseFloat(s[2]);
        			nHeight = (int) Float.parseFloat(s[3]);

        			elementLetter = new TAWBookPageElement();
        			elementLetter.setBitmap(bitmap);
        			// The element index is the slot i, not the array entry, so order checks in
        			// onTouch always compare against 0 to 10.
        			elementLetter.setElementIndex(i);
        			elementLetter.setPosition(nPosX + offsetX, nPosY + offsetY);
        			elementLetter.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
        			elementLetter.setSize(nWidth, nHeight);
        			elementLetter.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
        			elementLetter.setSoundId(nSoundId);
        			elementLetter.setMovable(false);

        			// Set element border visibility
        			elementLetter.setBorderVisibility(false);

        			m_listMazeElements.add(elementLetter);
        		}

        	}
        	// TypedArrays must be recycled after use; the position data is a plain String array
        	// and needs no release.
        	image_array.recycle();
        	sound_array.recycle();

    	}
    }


	//----------------------------------------------------------------------------------------------
	// loadMazeObstacles
	//----------------------------------------------------------------------------------------------
	private void loadMazeObstacles(){
    	
    	int offsetX = m_surfaceParams.m_drawRect.left;
    	int offsetY = m_surfaceParams.m_drawRect.top;
    	
    	String[]       pos_array_block;

    	int            nCount;
    	int			   nPosX;
    	int 		   nPosY;
    	int			   nWidth;
    	int			   nHeight;
		String[]	   s;
		float 		   fPosX;
		float		   fPosY;
		
    	Bitmap         bitmap;

    	// Obstacle layout comes from the second position array; no image array is involved.
    	pos_array_block = m_surfaceParams.m_resources.getStringArray(m_listOfPositionList.get(1));

    	//------------------------
    	// Load maze obstacles
    	synchronized(m_listBlockingElements){
    		if (m_listBlockingElements.size() > 0){
    			for (TAWBookPageElement element : m_listBlockingElements) {
    				element.releaseResources();
    			}
    			m_listBlockingElements.clear();
    		}

    		// The number of obstacles equals the number of position entries, and all of them draw
    		// the same block bitmap.
    		nCount = pos_array_block.length;

    		bitmap = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_maze_block);

    		for (int i = 0; i < nCount; i++){
    			s = pos_array_block[i].split("x");
    			fPosX = Float.parseFloat(s[0]);
    			fPosY = Float.parseFloat(s[1]);
    			nPosX = (int) (fPosX * m_surfaceParams.m_fScaleFactorX);
    			nPosY = (int) (fPosY * m_surfaceParams.m_fScaleFactorY);
    			nWidth = (int) Float.parseFloat(s[2]);
    			nHeight = (int) Float.parseFloat(s[3]);

    			TAWBookPageElement elementObstacle = new TAWBookPageElement();
    			elementObstacle.setBitmap(bitmap);
    			elementObstacle.setPosition(nPosX + offsetX, nPosY + offsetY);
    			elementObstacle.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
    			elementObstacle.setSize(nWidth, nHeight);
    			elementObstacle.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
    			elementObstacle.setSoundId(-1);
    			elementObstacle.setMovable(true);

    			// Set element border visibility
    			elementObstacle.setBorderVisibility(false);

    			m_listBlockingElements.add(elementObstacle);
    		}

    	}

    }

	//----------------------------------------------------------------------------------------------
	// loadBackgroundElements
	//----------------------------------------------------------------------------------------------
	private void loadBackgroundElements(){
    	
    	int offsetX = m_surfaceParams.m_drawRect.left;
    	int offsetY = m_surfaceParams.m_drawRect.top;
    	
    	TypedArray    image_array;
    	String[]      pos_array_images;

    	int           nCount;
    	int			  nPosX;
    	int 		  nPosY;
    	int			  nWidth;
    	int			  nHeight;
		String[]	  s;
		float 		  fPosX;
		float		  fPosY;
		int           nImageId;

    	Bitmap        bitmap;

    	// Uses the third image and position arrays. The count comes from the image array length,
    	// so the position array needs at least as many entries.
    	image_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList.get(2));
    	pos_array_images = m_surfaceParams.m_resources.getStringArray(m_listOfPositionList.get(2));

    	//------------------------
    	// Load background elements
    	synchronized(m_listBackgroundElements){
    		if (m_listBackgroundElements.size() > 0){
    			for (TAWBookPageElement element : m_listBackgroundElements) {
    				element.releaseResources();
    			}
    			m_listBackgroundElements.clear();
    		}

    		nCount = image_array.length();
    		for (int i = 0; i < nCount; i++){
    			nImageId = image_array.getResourceId(i, -1);

    			bitmap = TAWContentManagerImage.getInstance().getBitmap(nImageId);

    			s = pos_array_images[i].split("x");
    			fPosX = Float.parseFloat(s[0]);
    			fPosY = Float.parseFloat(s[1]);
    			nPosX = (int) (fPosX * m_surfaceParams.m_fScaleFactorX);
    			nPosY = (int) (fPosY * m_surfaceParams.m_fScaleFactorY);
    			nWidth = (int) Float.parseFloat(s[2]);
    			nHeight = (int) Float.parseFloat(s[3]);

    			TAWBookPageElement elementBG = new TAWBookPageElement();
    			elementBG.setBitmap(bitmap);
    			elementBG.setElementIndex(i);
    			elementBG.setPosition(nPosX + offsetX, nPosY + offsetY);
    			elementBG.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
    			elementBG.setSize(nWidth, nHeight);
    			elementBG.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
    			elementBG.setSoundId(-1);
    			// Pieces start dim at alpha 50; onTouch raises piece n to 255 when letter n is
    			// reached.
    			elementBG.setAlphaValue(50);

    			// Set element border visibility
    			elementBG.setBorderVisibility(false);

    			m_listBackgroundElements.add(elementBG);
    		}

    	}
    	image_array.recycle();
    }
	
	//----------------------------------------------------------------------------------------------
	// showPage
	//----------------------------------------------------------------------------------------------
	public void showPage(int nPageIndex) {}


	//----------------------------------------------------------------------------------------------
	// showNextPage
	//----------------------------------------------------------------------------------------------
	public void showNextPage() {

        // Next stays off until the new page is finished, and old paths vanish at once.
        m_menuButtonNext.setEnable(false);
        m_listPath.clear();

		// The page index cycles 0, 1, 2, 3, 0. Page 3 starts at 28 rather than 30, so its letters
		// run 28 to 38 and share entries 28 to 30 with page 2.
		m_nPageIndexCurrent++;

		if (m_nPageIndexCurrent >= 4){
			m_nPageIndexCurrent = 0;
		}

		if (3 == m_nPageIndexCurrent){
			m_nStartElementIndex = 28;
		}else{
			m_nStartElementIndex = m_nPageIndexCurrent * 10;
		}

		// Refills the existing letter elements in place; no new elements are created for a page
		// change.
		resetPosition();

	}



	//----------------------------------------------------------------------------------------------
	// showPreviousPage
	//----------------------------------------------------------------------------------------------
	public void showPreviousPage() {

	}


	//----------------------------------------------------------------------------------------------
	// resetPosition
	//----------------------------------------------------------------------------------------------
	protected void resetPosition(){

		// Stop auto play
    	m_nReadMode = -1;
		// Any auto play in progress stops on a page reset.
		m_nReadIndex = 0;

		// The required order restarts at letter 0.
		m_nNextElementIndex = 0;

		// Maze character
		m_elementCharacter.setPosition(m_elementCharacter.getOriginalPositionX(), m_elementCharacter.getOriginalPositionY());
		// The character stops following its old path and returns to its starting point.
		m_elementCharacter.startBouncing(false);

		int offsetX = m_surfaceParams.m_drawRect.left;
		int offsetY = m_surfaceParams.m_drawRect.top;

		TypedArray     image_array;
		TypedArray     sound_array;
		String[]       pos_array;
		int            nImageId;
		int            nSoundId;
		String[]       s;
		float          fPosX;
		float          fPosY;
		int            nPosX;
		int            nPosY;
		int            nWidth;
		int            nHeight;
		int            nElementIndex;
		int            nCount;

		Bitmap         bitmap;
		TAWBookPageElement   elementLetter;

		// Reset maze elements
		image_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList.get(0));
		sound_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfSoundList.get(0));
		pos_array = m_surfaceParams.m_resources.getStringArray(m_listOfPositionList.get(0));

		// Rewrites the eleven existing letters in place, so m_listMazeElements must already hold
		// eleven from loadMazeElements or get(i) throws.
		nCount = 11;
		for (int i = 0; i < nCount; i++){
			nElementIndex = m_nStartElementIndex + i;

			nImageId = image_array.getResourceId(nElementIndex, -1);
			nSoundId = sound_array.getResourceId(nElementIndex, -1);

			bitmap = TAWContentManagerImage.getInstance().getBitmap(nImageId);

			s = pos_array[i].split("x");
			fPosX = Float.parseFloat(s[0]);
			fPosY = Float.parseFloat(s[1]);
			nPosX = (int) (fPosX * m_surfaceParams.m_fScaleFactorX);
			nPosY = (int) (fPosY * m_surfaceParams.m_fScaleFactorY);
			nWidth = (int) Float.parseFloat(s[2]);
			nHeight = (int) Float.parseFloat(s[3]);

			elementLetter = m_listMazeElements.get(i);
			elementLetter.setImage(bitmap);
			elementLetter.setSoundId(nSoundId);
			elementLetter.setElementIndex(i);

			// Mode 0 clears the 99 reached marker so each letter can be reached again.
			elementLetter.setElementMode(0);

			elementLetter.setPosition(nPosX + offsetX, nPosY + offsetY);
			elementLetter.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
			elementLetter.setSize(nWidth, nHeight);
			elementLetter.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);

			elementLetter.setMovable(false);

			// Set element border visibility
			elementLetter.setBorderVisibility(false);
		}
		image_array.recycle();
		sound_array.recycle();

		for(TAWBookPageElement elementObstacle: m_listBlockingElements){
			// Obstacles take fade effect 2 here, while the reward scene gives them 1.
			elementObstacle.setFadeEffect(2);
		}

		for(TAWBookPageElement elementBG: m_listBackgroundElements){
			// Background pieces return to their start, dim to alpha 50 and lose any animation,
			// which undoes the reward scene's moves.
			elementBG.setPosition(elementBG.getOriginalPositionX(), elementBG.getOriginalPositionY());
			elementBG.setAlphaValue(50);
			elementBG.setAnimationType(0);
		}

		// Clear path
		m_listPath.clear();
	}

	
	//----------------------------------------------------------------------------------------------
	// switchToRewardMode
	//----------------------------------------------------------------------------------------------
	private void switchToRewardMode(){

		// Keeps onDraw from painting while letters swap images and sizes.
		m_bIsContentLoading = true;

		// Play reward sound
		TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_clap);

		int           nCount;
		int			  nPosX;
		int 		  nPosY;
		int			  nWidth;
		int			  nHeight;
		Bitmap        bitmap;
		int           nElementIndex;
		int			  nImageId;

		Rect 		  rect;
		TAWBookPageElement   element;

		TypedArray    image_array;
		// Second image array, read with the same start index, so each letter slot shows the
		// matching reward picture.
		image_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList.get(1));

		// Maze elements
		nCount = m_listMazeElements.size();
		for (int i = 0; i < nCount; i++){
			nElementIndex = m_nStartElementIndex + i;
			nImageId = image_array.getResourceId(nElementIndex, -1);
			bitmap = TAWContentManagerImage.getInstance().getBitmap(nImageId);

			TAWBookPageElement elementLetter;
			elementLetter = m_listMazeElements.get(i);
			elementLetter.setImage(bitmap);
			elementLetter.setPosition(elementLetter.getOriginalPositionX(), elementLetter.getOriginalPositionY());
			elementLetter.setMovable(true);
			elementLetter.setFadeEffect(2);
			// Reward pictures use a fixed 104 by 192 size, with the scale factors applied
			// separately as for the letters.
			nWidth = 104;
			nHeight = 192;
			elementLetter.setSize(nWidth, nHeight);
			elementLetter.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		}
		image_array.recycle();


		for(TAWBookPageElement elementObstacle: m_listBlockingElements){
			elementObstacle.setFadeEffect(1);
			elementObstacle.setAlphaValue(200);
		}

		// List of background elements
		nCount = m_listBackgroundElements.size();
		// By index: piece 0 is left to the sun rotation in onUpdate, 1 to 3 animate with type 2
		// inside the draw rectangle, 4 and 5 only fade, 6 animates with type 3 in its own strip,
		// and 7 and up get type 0.
		for (int i = 0; i < nCount; i++){

			element = m_listBackgroundElements.get(i);
			element.setFadeEffect(2);
			element.setAlphaValue(50);

			// Elements 1-3
			if (i > 0 && i < 4){
				element.setWorldRect(m_surfaceParams.m_drawRect);
				element.setAnimationType(2);
			}

			// Element 6, moving within a vertically extended area
			if (i > 5 && i < 7){
				element.setPosition(element.getOriginalPositionX(), element.getOriginalPositionY());

				// The 32 by 32 size is only a placeholder that the set call below overwrites.
				rect = new Rect(0, 0, 32, 32);
				nPosX = element.getX();
				nPosY = element.getY();
				nWidth = element.getWidth();
				nHeight = element.getHeight();
				// The strip keeps the piece's X range and extends 64 above and below; a piece at Y
				// 200 with height 50 gets a strip from 136 to 314.
				rect.set(nPosX, nPosY - 64, nPosX + nWidth, nPosY + nHeight + 64);
				element.setWorldRect(rect);
				element.setAnimationType(3);
			}

			// Others
			if (i >= 7){
				element.setAnimationType(0);
			}

		}

		// Paths drawn during the maze are cleared when the reward scene starts.
		m_listPath.clear();

		m_bIsContentLoading = false;
	}

	//----------------------------------------------------------------------------------------------
	// startAutoPlay
	//----------------------------------------------------------------------------------------------
	protected void startAutoPlay(){
		// The first letter is read on the fifth update (4 counts down to -1), then every eleventh
		// update after the wait resets to 10.
		m_nReadMode = 1;
		m_nReadIndex = 0;
		m_nWaitDuration = 4;
	}
	

	//----------------------------------------------------------------------------------------------
	// hasPurchased
	//----------------------------------------------------------------------------------------------
	public void hasPurchased(){
		// Enables Next whatever the page progress is.
		if (!m_menuButtonNext.isButtonEnable()){
			m_menuButtonNext.setEnable(true);
		}
	}
	

	//----------------------------------------------------------------------------------------------
	// onUpdate
	//----------------------------------------------------------------------------------------------
	public void onUpdate(long gameTime)
	{
		
		if (1 == m_nReadMode){
			m_nWaitDuration--;
			if (m_nWaitDuration < 0){
				m_nWaitDuration = 10;

				// Reads letters in slot order, scaling each one as its sound plays.
				TAWBookPageElement element = m_listMazeElements.get(m_nReadIndex);
				element.enableScale(true);
				element.playSound();

				m_nReadIndex++;
				// After the eleventh letter, auto play stops and its counters reset.
				if (m_nReadIndex >= m_listMazeElements.size()){
					m_nReadIndex = 0;
					m_nReadMode = -1;
					m_nWaitDuration = 0;
				}
			}
		}

		// The reward scene is applied only once the character is no longer bouncing, and that tick
		// then skips all other updates.
		if (m_bSwitchToRewardMode && !m_elementCharacter.isBouncing()){
        	m_menuButtonNext.setEnable(true);
        	switchToRewardMode();
        	m_bSwitchToRewardMode = false;

			return;
		}

        m_elementCharacter.update(gameTime);

		// Sun
        if (m_nNextElementIndex >= 11){
			// Only after all eleven letters are reached does piece 0 rotate and the background
			// pieces update; before that they stay still.
			TAWBookPageElement elementSun = m_listBackgroundElements.get(0);
			m_fRotateSun += 1.0f;
			// The angle runs 1 to 360; one step past 360 wraps to 0.
			if (m_fRotateSun > 360.0f){
				m_fRotateSun = 0.0f;
			}
			elementSun.setRotation(true);
			elementSun.setRotationAngle(m_fRotateSun);

			synchronized(m_listBackgroundElements){
				for (TAWBookPageElement element: m_listBackgroundElements) {
	        		element.update(gameTime);
	        	}
			}

        }

        // Letters and obstacles update every tick, each list locked as the loaders and onDraw lock
        // it.
        synchronized(m_listMazeElements){
			for (TAWBookPageElement element: m_listMazeElements) {
	        	element.update(gameTime);
	    	}
		}

	    synchronized(m_listBlockingElements){
	    	for (TAWBookPageElement element: m_listBlockingElements) {
	        	element.update(gameTime);
	    	}  
	    }



    }


	//----------------------------------------------------------------------------------------------
	// onDraw
	//----------------------------------------------------------------------------------------------
	public void onDraw(Canvas canvas, Paint paint)
	{
		// The whole frame is skipped while content is being rebuilt.
		if (!m_bIsContentLoading){

	    	// Background image
    	    if (m_bitmapPageBackground != null && !m_bitmapPageBackground.isRecycled()){
		    	canvas.drawBitmap(m_bitmapPageBackground, m_bitmapRect, m_surfaceParams.m_drawRect, null);
	    	}else{
				canvas.drawRect(m_surfaceParams.m_drawRect, m_paint);
            }

	        // Paint order sets the layering: background pieces, finished paths, letters,
	        // obstacles, character, current path, and menu items on top.
	        synchronized(m_listBackgroundElements){
	        	for (TAWBookPageElement element: m_listBackgroundElements) {
	        		element.draw(canvas, paint);
	        	}
	        }
            
            // Draw done path
		    for (Path p : m_listPath) {
	            canvas.drawPath(p, m_paintPath);
	        }  

		    // List of maze elements
	        synchronized(m_listMazeElements){
	        	for (TAWBookPageElement element: m_listMazeElements) {
	        		element.draw(canvas, paint);
	        	}
	        }

	        // List of blocking elements
	        synchronized(m_listBlockingElements){
	        	for (TAWBookPageElement element: m_listBlockingElements) {
	        		element.draw(canvas, paint);
	        	}
	        }

	        // Maze Character
	        m_elementCharacter.draw(canvas, paint);

	        // Draw currently moving path
	        if (!m_path.isEmpty()){
		        canvas.drawPath(m_path, m_paintPath);
	        }
	        	        

	        // Draw navigation buttons
	        synchronized(m_listMenuItems){
	        	for (TAWBookMenuItem item: m_listMenuItems) {
	        		item.draw(canvas, paint);
	        	}
	        }
	        
		}	

	}
	

	
	//----------------------------------------------------------------------------------------------
	// onTouch
	//----------------------------------------------------------------------------------------------
	public boolean onTouch(MotionEvent event){
		
		int x = (int) event.getX();
        int y = (int) event.getY();
        
        // On press, menu items take priority. Otherwise a new path starts here, and the character
        // or a letter under the finger is handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {	
        	
        	//--------------------------
            // Check touch menu items
        	//--------------------------
            synchronized(m_listMenuItems){
	        	// A hit records the item's index and drops any path; items before the hit reset
	        	// the index to -1.
	        	for(TAWBookMenuItem item: m_listMenuItems){
	        		if (item.isContainTouchPoint(x, y)){
	        			item.onTouchDown(x, y);
	        			m_nMenuItemTouched = m_listMenuItems.indexOf(item);
	        			m_path.reset();
	        			return true;
	        		}else{
	        			m_nMenuItemTouched = -1;
	        		}
	        	}    	
            }

        	// Any press outside the menu stops auto play.
        	m_nReadMode = -1;
    		m_nReadIndex = 0;

        	//--------------------------
            // Check touch content
        	//--------------------------
    		// Start moving path
    		m_path.moveTo(x, y);

    		// The press point becomes the reference corner for the first invalidate box.
    		m_fLastTouchX = x;
            m_fLastTouchY = y;

            // Clears an obstacle left over from a previous drag.
            m_elementTouchedBlock = null;
            
            // A press on the character plays its sound; later moves then extend the path, and
            // ACTION_UP may hand the path over.
            if (m_elementCharacter.onTouchDown(x, y) != null){
            	// Play character sound
            	TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_baby_chicks);

            	return true;
            }else{
            	// Otherwise the first letter under the finger is scaled and voiced. Later moves
            	// then go to that letter instead of the path.
            	m_elementTouchedObject = null;
                // Check maze elements
                for (TAWBookPageElement element: m_listMazeElements) {
                	m_elementTouchedObject = element.onTouchDown(x, y);
                	if (m_elementTouchedObject != null) {
                		m_elementTouchedObject.enableScale(true);
                		m_elementTouchedObject.playSound();
                		break;
                	}
                }            	
            }        	        	
        	        	 
		}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	
			// Ignore if any of the menu items are selected
			if (m_nMenuItemTouched >= 0){
				return true;
			}
			
	        // The path grows only when no letter was pressed.
	        if (m_elementTouchedObject == null) {

	        	resetInvalidateRect(x, y);
	        	
	        	// Points batched by Android since the last event are added first so fast strokes
	        	// stay continuous, and each one widens the box.
	        	int nCount = event.getHistorySize();
	        	for (int i = 0; i < nCount; i++) {
	    	        float historicalX = event.getHistoricalX(i);
	    	        float historicalY = event.getHistoricalY(i);
	    	        expandDirtyRect(historicalX, historicalY);
	    	        m_path.lineTo(historicalX, historicalY);
	        	}
	            
	            // Draw move path
	            m_path.lineTo(x, y);
	            
	            m_fLastTouchX = x;
	            m_fLastTouchY = y;

				// Detect a blocking element crossed by the path
				if (m_nNextElementIndex < 11){
					// Only the current point is tested, not the batched points, and only while
					// letters remain. The first obstacle containing it is kept for ACTION_UP.
					for (TAWBookPageElement element: m_listBlockingElements) {
						if (element.onTouchDown(x, y) != null) {
							m_elementTouchedBlock = element.onTouchDown(x, y);
							break;
						}
					}
				}else{
					m_elementTouchedBlock = null;
				}

	        }else {
	    		// Moves a letter pressed on ACTION_DOWN.
	    		m_elementTouchedObject.onTouchMove(x, y);			
    		}

		}else if (event.getAction() == MotionEvent.ACTION_UP) {

	        //--------------------------
            // Check touch up content
        	//--------------------------
        	synchronized(m_listMenuItems){
	        	// Every menu item gets the touch up, whether pressed or not.
	        	for(TAWBookMenuItem item: m_listMenuItems){
	        		item.onTouchUp(x, y);
	        	}
        	}
        	
        	// Auto play stops here, so menu case 3 below restarts it from the beginning.
        	m_nReadMode = -1;

	        if (m_nMenuItemTouched >= 0){
	        	
	        	//--------------------------
	            // Menu items
	        	//--------------------------
	        	resetPath();
	        	
        		// Item 0 goes to the next page, 1 and 2 do nothing, 3 starts auto play, and any
        		// other index resets the page index and switches the manager to page type 0.
        		switch(m_nMenuItemTouched){
        			case 0:
        				showNextPage();
        				break;

        			case 1:
        			case 2:
        				break;

        			case 3:
        				startAutoPlay();
        				break;

        			default:
        				m_nPageIndexCurrent = 0;
        				m_manager.setPageType(0);
        				break;
        		}

	        	m_nMenuItemTouched = -1;

	        	resetPath();
	        	// Both menu and content lifts return false; other actions return true.
	        	return false;
	        	
        	} else if (m_elementTouchedObject == null) {

				//--------------------------
	        	// Check touched block
				//--------------------------
				if (m_elementTouchedBlock != null){
					// Crossing an obstacle discards the path, scales the obstacle, releases the
					// character and plays the error sound. The letter check below still runs, now
					// with an empty path.
					resetPath();
					m_elementTouchedBlock.enableScale(true);
					m_elementTouchedBlock.onTouchUp(x, y);
					m_elementTouchedBlock = null;

					m_elementCharacter.onTouchUp(x, y);

					// Play error sound
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_drop_wrong);
				}

				boolean bValidTouchUp = false;
				TAWBookPageElement elementLetter = null;

				// Only the first letter under the lift point is checked. A reached letter is
				// ignored silently, and one out of order plays the error sound; with
				// m_nNextElementIndex at 2, lifting on letter 3 errs and lifting on letter 2
				// succeeds.
				for (TAWBookPageElement element: m_listMazeElements) {
					elementLetter = element.onTouchDown(x, y);

					if (elementLetter != null){

						if (99 != elementLetter.getElementMode()){

							int nElementIndex = elementLetter.getElementIndex();
							if (nElementIndex == m_nNextElementIndex){
								elementLetter.onTouchUp(x, y);
								bValidTouchUp = true;
							}else{
								elementLetter = null;
								bValidTouchUp = false;

								// Play error sound
								TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_drop_wrong);
							}

						}else{

							elementLetter = null;
							bValidTouchUp = false;
						}

						break;
					}
				}

				if (bValidTouchUp){

					// Drawing path1
					if (m_elementCharacter.isTouched()){

						// Success also needs the drag to start on the character. The letter is
						// then marked 99, a copy of the path is stored because m_path is reset
						// below, and the character follows it.
						elementLetter.playSound();
						elementLetter.setElementMode(99);

						Path p = new Path(m_path);
						m_listPath.add(p);

						m_elementCharacter.setPath(m_path);
						m_elementCharacter.onTouchUp(x, y);
						m_elementCharacter.startBouncing(true);

						// The piece with the same index lights up, so letter 0 lights piece 0.
						m_listBackgroundElements.get(m_nNextElementIndex).setAlphaValue(255);

						m_nNextElementIndex++;
						// After the eleventh letter, the reward scene is queued for onUpdate.
						if (m_nNextElementIndex >= 11){
							m_bSwitchToRewardMode = true;
						}

					}else{

						// Play error sound
						TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_item_drop_wrong);
					}
				}

				//--------------------------
				// Drawing path2
				//--------------------------
				if (m_nNextElementIndex >= 11){

					// Once all letters are reached, any drag from the character replaces the
					// stored paths with this one and the character follows it, with no obstacle
					// check.
					if (m_elementCharacter.isTouched()){

						m_listPath.clear();

						m_elementCharacter.setPath(m_path);

						Path p = new Path(m_path);
						m_listPath.add(p);

						m_elementCharacter.onTouchUp(x, y);
						m_elementCharacter.startBouncing(true);

					}

				}

				// The character is released and the live path cleared after every content lift.
				m_elementCharacter.onTouchUp(x, y);
				resetPath();
				return false;

	        }else{

	    		// Releases a letter pressed on ACTION_DOWN and forgets it.
	    		m_elementTouchedObject.onTouchUp(x, y);
	    		m_elementTouchedObject = null;

        	}
			
		} 
        
        return true;
	}
	

	//----------------------------------------------------------------------------------------------
	// resetPath
	//----------------------------------------------------------------------------------------------
	public void resetPath(){
		// Clears only the path in progress; m_listPath keeps the finished ones.
		m_path.reset();
	}
	

	//----------------------------------------------------------------------------------------------
	// expandDirtyRect
	//----------------------------------------------------------------------------------------------
    private void expandDirtyRect(float historicalX, float historicalY) {
         // X and Y each use else-if, so one point moves at most one horizontal and one vertical
         // edge; with left 10 and right 20, x 5 sets left to 5.
         if (historicalX < m_rectInvalidate.left) {
        	 m_rectInvalidate.left = historicalX;
         }else if (historicalX > m_rectInvalidate.right) {
        	 m_rectInvalidate.right = historicalX;
         }
         if (historicalY < m_rectInvalidate.top) {
        	 m_rectInvalidate.top = historicalY;
         }else if (historicalY > m_rectInvalidate.bottom) {
        	 m_rectInvalidate.bottom = historicalY;
         }
    }
 
    
	//----------------------------------------------------------------------------------------------
	// resetInvalidateRect
	//----------------------------------------------------------------------------------------------
    private void resetInvalidateRect(float eventX, float eventY) {
         // The box is spanned by the last touch and the new point; last (30,40) and new (10,50)
         // give left 10, right 30, top 40, bottom 50.
         m_rectInvalidate.left = Math.min(m_fLastTouchX, eventX);
         m_rectInvalidate.right = Math.max(m_fLastTouchX, eventX);
         m_rectInvalidate.top = Math.min(m_fLastTouchY, eventY);
         m_rectInvalidate.bottom = Math.max(m_fLastTouchY, eventY);
    }
    
    
	//----------------------------------------------------------------------------------------------
	// initializeContentsList
	//----------------------------------------------------------------------------------------------        
	protected void initializeContentsList(){

		// Clearing first keeps a repeated initialization from adding duplicate ids after the
		// existing ones.
		m_listOfImageList.clear();
		m_listOfSoundList.clear();
		m_listOfPositionList.clear();
		
		//----------------------
		// Maze
		//----------------------
		m_listOfImageList.add(R.array.img_maze_borno);
		// Index 1 holds the reward pictures read by switchToRewardMode.
		m_listOfImageList.add(R.array.img_maze_borno_2);
		// Index 2 holds the background pieces read by loadBackgroundElements.
		m_listOfImageList.add(R.array.img_maze_elements);
		
		m_listOfSoundList.add(R.array.snd_maze_borno);
		
		m_listOfPositionList.add(R.array.pos_maze_borno);
		m_listOfPositionList.add(R.array.pos_maze_block);
		m_listOfPositionList.add(R.array.pos_maze_elements);		

	}

	
	//----------------------------------------------------------------------------------------------
	// releaseResource
	//----------------------------------------------------------------------------------------------    
	public void releaseResource(){

		// Only stored paths are cleared here; each loader releases its own element list before
		// reloading.
		m_listPath.clear();
	}		

}
