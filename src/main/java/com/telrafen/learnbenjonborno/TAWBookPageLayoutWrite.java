/*
 * Presents a tracing page for writing practice: each page shows one vector picture from a fixed
 * list, the user draws a red stroke over it with a finger, and a sound from a parallel list plays
 * for the page. initializeLayout sets up the paints, the buttons and both lists, and initPage
 * loads the background once. resetPageContents takes the page range from the list size and loads
 * page 0. onTouch either sends a tap to a menu item by its index or extends the shared trace path,
 * which onDraw paints clipped to the picture area. showNextPage and showPreviousPage play the
 * page's sound, reload the picture and clear the trace.
 */
package com.telrafen.learnbenjonborno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TAWBookPageLayoutWrite extends TAWBookPageLayout {
	
	
	/**
	 * Pixel width of the traced stroke; it is not multiplied by the surface scale factors, so it
	 * stays the same pixel width on any surface size.
	 */
	private final static float STROKE_WIDTH = 24f;
	/**
	 * Picture resource ids, one per page; entry i pairs with the sound at index i of
	 * m_listElementSounds, so both lists must keep the same length and order.
	 */
	private final ArrayList<Integer> m_listWritingElements = new ArrayList<Integer>();
	private final ArrayList<Integer> m_listElementSounds = new ArrayList<Integer>();
	
	private Paint	m_paint = new Paint();
	/**
	 * Source rectangle covering the whole background bitmap; initPage replaces the 32 x 32 start
	 * value with the bitmap's real size.
	 */
	private Rect	m_bitmapRect = new Rect(0, 0, 32, 32);
    private Bitmap	m_bitmapPageBackground = null;
    private Picture	m_pictureElement = null;
    /**
     * Screen box for the page picture, recomputed in loadPageContents; onDraw also uses it as the
     * clip for the trace.
     */
    private Rect	m_pictureRect = new Rect(0, 0, 32, 32);
    
    /**
     * Holds every stroke drawn on the current page; each touch-down starts a new contour, so
     * earlier strokes stay visible until clearTracePath resets the path.
     */
    private Path	m_pathTrace = new Path();
    private Paint	m_paintPath = new Paint();
    
	public TAWBookPageLayoutWrite()
	{
		
	}

	public void initializeLayout(TAWBanglaBookManager manager, 
			TAWDrawingSurfaceParams surfaceParams) {
		super.initializeLayout(manager, surfaceParams);
				
		m_manager = manager;
		m_surfaceParams = surfaceParams;
		
		m_paint.setColor(Color.BLACK);
        m_paint.setStyle(Paint.Style.FILL);
        
        // Round joins and caps keep a finger stroke smooth at its corners and its ends.
        m_paintPath.setAntiAlias(true);
        m_paintPath.setColor(Color.RED);
        m_paintPath.setStyle(Paint.Style.STROKE);
        m_paintPath.setStrokeJoin(Paint.Join.ROUND);
        m_paintPath.setStrokeCap(Paint.Cap.ROUND);
        m_paintPath.setStrokeWidth(STROKE_WIDTH);
        
        initializeNavigationButtons();
        
        // Initialize vowel/consonant contents
        initializeContentsList();
	}
	
	public void initPage() {
		// Load background image first
		if (m_bitmapPageBackground == null) {
			m_bitmapPageBackground = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_bg_layout_write);
			m_bitmapRect.set(0, 0, m_bitmapPageBackground.getWidth(), m_bitmapPageBackground.getHeight());
		}
	}
	
	public void resetPageContents() {
		// The loading flag brackets the rebuild of the page range and picture. With 39 elements
		// the range becomes 0 to 38, and page 0 is shown.
		m_bIsContentLoading = true;
		resetButtons();
		
		m_nPageIndexStart = 0;
		m_nPageIndexEnd = m_nPageCount - 1;
		m_nPageIndexCurrent = 0;

		// Release any existing resources and reload new ones
        releaseResource();
        loadPageContents();
        
        m_bIsContentLoading = false;
	}
	
	protected void resetButtons() {
		// The page count comes from the element list, so this must run after
		// initializeContentsList; the first page starts with Prev disabled.
		m_nPageCount = m_listWritingElements.size();
        if(m_nPageCount > 1) {
        	m_menuButtonNext.setVisible(true); m_menuButtonNext.setEnable(true);
    	    m_menuButtonPrev.setVisible(true); m_menuButtonPrev.setEnable(false);
    	    m_menuButtonList.setVisible(false);
    	    
	        m_menuButtonPlay.setVisible(true);
        }
        else { // This category has only one writing element
        	m_menuButtonNext.setVisible(false);
	        m_menuButtonPrev.setVisible(false);
	        m_menuButtonList.setVisible(false);

	        m_menuButtonPlay.setVisible(false);
        }
	}
	
	protected void loadPageContents() {
		
		// The picture area is a 1000 x 620 box at offset (96, 86) in design units, scaled on each
		// axis and shifted by the draw rectangle's origin. For example, scales of 1.5 and 1.2 with
		// the origin at (0, 0) give a box from (144, 103) to (1644, 847).
		int nPosX = (int)(96f * m_surfaceParams.m_fScaleFactorX) + m_surfaceParams.m_drawRect.left;
		int nPosY = (int)(86f * m_surfaceParams.m_fScaleFactorY) + m_surfaceParams.m_drawRect.top;
		int nWidth = (int)(1000f * m_surfaceParams.m_fScaleFactorX);
		int nHeight = (int)(620f * m_surfaceParams.m_fScaleFactorY);
		
		m_pictureRect.set(nPosX, nPosY, nPosX + nWidth, nPosY + nHeight);
		// The SVG for the current index is parsed on every page change, because the image
		// manager's getPicture does not cache.
		m_pictureElement = TAWContentManagerImage.getInstance().getPicture(m_listWritingElements.get(m_nPageIndexCurrent));
		
		// Clear old trace path
		clearTracePath();
	}
	
	/**
	 * Holds no per-frame state; the page changes only through touch.
	 */
	public void onUpdate(long gameTime) {
	}

	public void onDraw(Canvas canvas, Paint paint) {
		
		// Layers are drawn back to front: a black fill, the background stretched to the draw
		// rectangle, the picture, the trace, and then the menu items on top.
		canvas.drawRect(m_surfaceParams.m_drawRect, m_paint);
		
		if (m_bitmapPageBackground != null)
			canvas.drawBitmap(m_bitmapPageBackground, m_bitmapRect, m_surfaceParams.m_drawRect, null);
		
		if (m_pictureElement != null)
			canvas.drawPicture(m_pictureElement, m_pictureRect);
		
		if (!m_pathTrace.isEmpty()) {
			// Saving and restoring the canvas hides strokes outside the picture box while leaving
			// the menu items, drawn next, unclipped.
			canvas.save();
			canvas.clipRect(m_pictureRect);
			canvas.drawPath(m_pathTrace, m_paintPath);
			canvas.restore();
		}
		
		// The same lock guards the menu list in onTouch, so drawing and touch handling never walk
		// the list at the same time.
		synchronized (m_listMenuItems) {
			for (TAWBookMenuItem item : m_listMenuItems)
				item.draw(canvas, paint);
		}
	}
	
	public boolean onTouch(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();
		
		// The integer copies feed the menu hit tests, and the float values feed the path.
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		boolean bConsumed = true;
		// On touch-down, menu items take priority: the first item that is hit records its index,
		// and the method returns early, so no stroke starts.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Check if any menu item touched
			synchronized (m_listMenuItems) {
				for (TAWBookMenuItem item : m_listMenuItems) {
					if (item.isContainTouchPoint(x, y)) {
						item.onTouchDown(x, y);
						m_nMenuItemTouched = m_listMenuItems.indexOf(item);
						return bConsumed;
					}
				}
			}

			// When no menu item is hit, a new contour begins at the finger and is not joined to
			// earlier strokes.
			m_pathTrace.moveTo(eventX, eventY);
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag that began on a menu item never draws.
			if (m_nMenuItemTouched >= 0) {
				// Menu item touched, so no need to draw the path
			}
			else {
				// Move events batch several samples; adding the historical points first keeps a
				// fast stroke from becoming one straight chord.
				int nHistoricalCount = event.getHistorySize();
				for (int i = 0; i < nHistoricalCount; i++) {
					float xHistory = event.getHistoricalX(i);
					float yHistory = event.getHistoricalY(i);
					
					m_pathTrace.lineTo(xHistory, yHistory);
				}
				
				m_pathTrace.lineTo(eventX, eventY);
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Every item is told of the release, not only the one recorded at touch-down.
			synchronized (m_listMenuItems) {
				for (TAWBookMenuItem item : m_listMenuItems)
					item.onTouchUp(x, y);
			}
			
			// The action depends on the item's position in m_listMenuItems: 0 goes to the next
			// page, 1 to the previous page, and 3 replays the current sound. Any other index plays
			// a menu sound and returns to page type 0, so reordering that list changes what each
			// button does.
			if (m_nMenuItemTouched >= 0) {
				// Menu item touched
				if (m_nMenuItemTouched == 0) {
					// Next button clicked
					showNextPage();
				}
				else if (1 == m_nMenuItemTouched) // Prev button is at index 1
					showPreviousPage();
				else if (3 == m_nMenuItemTouched)  // Replay current element sound
					showPage(0);
				else { // Home button
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_menu_back);
					m_nPageIndexCurrent = 0;
					m_manager.setPageType(0);

				}
				
				// The index is reset so the next drag draws again, and the method reports false
				// for this release.
				m_nMenuItemTouched = -1;
				bConsumed = false; // Menu item handled
			}
			else
			{
				// Continue the trace path
				int nHistoricalCount = event.getHistorySize();
				// The release carries the last samples of the stroke, which are added in the same
				// way as during a move.
				for (int i = 0; i < nHistoricalCount; i++) {
					float xHistory = event.getHistoricalX(i);
					float yHistory = event.getHistoricalY(i);
					
					m_pathTrace.lineTo(xHistory, yHistory);
				}
				
				m_pathTrace.lineTo(eventX, eventY);
			}
		}
		
		return bConsumed;
	}
	
	public void clearTracePath() {
		m_pathTrace.reset();
	}

	/**
	 * Replays the current page's sound and clears the trace; the page index does not change.
	 */
	public void showPage(int nPageIndex) {
		// nPageIndex is not used, as this page type supports only
		// Next / Prev / Home (click back) operations.

		// show current page specific sound, specially for writing pages
		int nBornoSoundId = m_listElementSounds.get(m_nPageIndexCurrent);
		TAWContentManagerSound.getInstance().playSound(nBornoSoundId);
		
		// Stop current path drawing, if any.
		clearTracePath();
	}

	public void showNextPage() {
		if (m_menuButtonNext.isButtonEnable()) {
			m_nPageIndexCurrent++;
			// The index is clamped at the last page and Next is disabled there. With 39 pages,
			// stepping from 37 to 38 disables Next and keeps the index at 38.
			if (m_nPageIndexCurrent >= m_nPageIndexEnd) {
				m_menuButtonNext.setEnable(false);
				m_nPageIndexCurrent = m_nPageIndexEnd;
			}
			
			// Play the written order for this bornoMala from sound
			int nBornoSoundId = m_listElementSounds.get(m_nPageIndexCurrent);
			TAWContentManagerSound.getInstance().playSound(nBornoSoundId);
			
			// Any forward step leaves a page behind, so Prev is enabled again.
			m_menuButtonPrev.setEnable(true);
			
			// Reloading also clears the trace for the new page.
			loadPageContents();
		}
	}

	public void showPreviousPage() {
		if (m_menuButtonPrev.isButtonEnable()) {
			m_nPageIndexCurrent--;
			// Mirrors showNextPage: reaching index 0 disables Prev and clamps the index there.
			if (m_nPageIndexCurrent <= m_nPageIndexStart) {
				m_menuButtonPrev.setEnable(false);
				m_nPageIndexCurrent = m_nPageIndexStart;
			}
			
			// Play the written order for this bornoMala from sound
			int nBornoSoundId = m_listElementSounds.get(m_nPageIndexCurrent);
			TAWContentManagerSound.getInstance().playSound(nBornoSoundId);
			
			m_menuButtonNext.setEnable(true);
			
			loadPageContents();
		}
	}
	
	protected void initializeContentsList() {
		
		// Both lists are cleared first, so a repeated call does not add the entries twice; each
		// ends with 39 entries, matched by index.
		m_listElementSounds.clear();
		m_listWritingElements.clear();
		
		m_listWritingElements.add(R.raw.bnj_strok_12);
		m_listWritingElements.add(R.raw.bnj_strok_13);
		m_listWritingElements.add(R.raw.bnj_strok_14);
		m_listWritingElements.add(R.raw.bnj_strok_15);
		m_listWritingElements.add(R.raw.bnj_strok_16);
		m_listWritingElements.add(R.raw.bnj_strok_17);
		m_listWritingElements.add(R.raw.bnj_strok_18);
		m_listWritingElements.add(R.raw.bnj_strok_19);
		m_listWritingElements.add(R.raw.bnj_strok_20);
		m_listWritingElements.add(R.raw.bnj_strok_21);
		m_listWritingElements.add(R.raw.bnj_strok_22);
		m_listWritingElements.add(R.raw.bnj_strok_23);
		m_listWritingElements.add(R.raw.bnj_strok_24);
		m_listWritingElements.add(R.raw.bnj_strok_25);
		m_listWritingElements.add(R.raw.bnj_strok_26);
		m_listWritingElements.add(R.raw.bnj_strok_27);
		m_listWritingElements.add(R.raw.bnj_strok_28);
		m_listWritingElements.add(R.raw.bnj_strok_29);
		m_listWritingElements.add(R.raw.bnj_strok_30);
		m_listWritingElements.add(R.raw.bnj_strok_31);
		m_listWritingElements.add(R.raw.bnj_strok_32);
		m_listWritingElements.add(R.raw.bnj_strok_33);
		m_listWritingElements.add(R.raw.bnj_strok_34);
		m_listWritingElements.add(R.raw.bnj_strok_35);
		m_listWritingElements.add(R.raw.bnj_strok_36);
		m_listWritingElements.add(R.raw.bnj_strok_37);
		m_listWritingElements.add(R.raw.bnj_strok_38);
		m_listWritingElements.add(R.raw.bnj_strok_39);
		m_listWritingElements.add(R.raw.bnj_strok_40);
		m_listWritingElements.add(R.raw.bnj_strok_41);
		m_listWritingElements.add(R.raw.bnj_strok_42);
		m_listWritingElements.add(R.raw.bnj_strok_43);
		m_listWritingElements.add(R.raw.bnj_strok_44);
		m_listWritingElements.add(R.raw.bnj_strok_45);
		m_listWritingElements.add(R.raw.bnj_strok_46);
		m_listWritingElements.add(R.raw.bnj_strok_47);
		m_listWritingElements.add(R.raw.bnj_strok_48);
		m_listWritingElements.add(R.raw.bnj_strok_49);
		m_listWritingElements.add(R.raw.bnj_strok_50);
		
		m_listElementSounds.add(R.raw.snd_12);
		m_listElementSounds.add(R.raw.snd_13);
		m_listElementSounds.add(R.raw.snd_14);
		m_listElementSounds.add(R.raw.snd_15);
		m_listElementSounds.add(R.raw.snd_16);
		m_listElementSounds.add(R.raw.snd_17);
		m_listElementSounds.add(R.raw.snd_18);
		m_listElementSounds.add(R.raw.snd_19);
		m_listElementSounds.add(R.raw.snd_20);
		m_listElementSounds.add(R.raw.snd_21);
		m_listElementSounds.add(R.raw.snd_22);
		m_listElementSounds.add(R.raw.snd_23);
		m_listElementSounds.add(R.raw.snd_24);
		m_listElementSounds.add(R.raw.snd_25);
		m_listElementSounds.add(R.raw.snd_26);
		m_listElementSounds.add(R.raw.snd_27);
		m_listElementSounds.add(R.raw.snd_28);
		m_listElementSounds.add(R.raw.snd_29);
		m_listElementSounds.add(R.raw.snd_30);
		m_listElementSounds.add(R.raw.snd_31);
		m_listElementSounds.add(R.raw.snd_32);
		m_listElementSounds.add(R.raw.snd_33);
		m_listElementSounds.add(R.raw.snd_34);
		m_listElementSounds.add(R.raw.snd_35);
		m_listElementSounds.add(R.raw.snd_36);
		m_listElementSounds.add(R.raw.snd_37);
		m_listElementSounds.add(R.raw.snd_38);
		m_listElementSounds.add(R.raw.snd_39);
		m_listElementSounds.add(R.raw.snd_40);
		m_listElementSounds.add(R.raw.snd_41);
		m_listElementSounds.add(R.raw.snd_42);
		m_listElementSounds.add(R.raw.snd_43);
		m_listElementSounds.add(R.raw.snd_44);
		m_listElementSounds.add(R.raw.snd_45);
		m_listElementSounds.add(R.raw.snd_46);
		m_listElementSounds.add(R.raw.snd_47);
		m_listElementSounds.add(R.raw.snd_48);
		m_listElementSounds.add(R.raw.snd_49);
		m_listElementSounds.add(R.raw.snd_50);
	}
	
	/**
	 * Runs from resetPageContents before each reload and does nothing, since the background stays
	 * cached in the image manager and loading replaces the picture.
	 */
	public void releaseResource() {
		// Nothing to release
	}


}
