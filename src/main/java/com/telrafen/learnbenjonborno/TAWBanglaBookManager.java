package com.telrafen.learnbenjonborno;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Holds the menu and the six book pages, and hands update, draw and touch to the menu on page type
 * 0 or to the current page on page type 1. Books in menu order: read, write, listen, fill, order,
 * maze.
 */
public class TAWBanglaBookManager
{
	public static Bitmap LayoutBackgroundMenu = null;
	public static Rect LayoutBackgroundMenuRect = new Rect(0, 0, 32, 32);
	public static Bitmap LayoutBackgroundPage = null;
	public static Rect LayoutBackgroundPageRect = new Rect(0, 0, 32, 32);

	private TAWBanglaBookMenu m_menu = null;
	private final ArrayList<TAWBookPageLayout> m_listPages = new ArrayList<TAWBookPageLayout>();
	private TAWBookPageLayout m_pageCurrent = null;
	/**
	 * 0 shows the menu, 1 the current page.
	 */
	private int m_nPageType = 0;

	public void initialize(TAWDrawingSurfaceParams surfaceParams)
	{
		// The menu and the pages copy these when they are initialized, so they are loaded first.
		LayoutBackgroundMenu = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_bg_layout_menu);
		LayoutBackgroundMenuRect = new Rect(0, 0, LayoutBackgroundMenu.getWidth(), LayoutBackgroundMenu.getHeight());
		LayoutBackgroundPage = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_bg_layout_page);
		LayoutBackgroundPageRect = new Rect(0, 0, LayoutBackgroundPage.getWidth(), LayoutBackgroundPage.getHeight());

		m_menu = new TAWBanglaBookMenu();
		m_menu.initializeMenu(this, surfaceParams);

		m_listPages.add(new TAWBookPageLayoutRead());
		m_listPages.add(new TAWBookPageLayoutWrite());
		m_listPages.add(new TAWBookPageLayoutListen());
		m_listPages.add(new TAWBookPageLayoutFill());
		m_listPages.add(new TAWBookPageLayoutOrder());
		m_listPages.add(new TAWBookPageLayoutMaze());
		for (TAWBookPageLayout page : m_listPages)
		{
			page.initializeLayout(this, surfaceParams);
		}

		m_nPageType = 0;
	}

	/**
	 * Makes book nPageIndex the current page and resets it; setPageType(1) then shows it.
	 */
	public void showLayoutPage(int nPageIndex)
	{
		m_pageCurrent = m_listPages.get(nPageIndex);
		m_pageCurrent.initPage();
		m_pageCurrent.resetPageContents();

		// Same file and key as the menu reads before opening a paid book.
		SharedPreferences prefs = TAWDrawingSurfaceActivity.surfaceContext().getSharedPreferences(
				"BanglaBenjonBorno-pref", Context.MODE_PRIVATE);
		if (prefs.getBoolean("banglabenjonbornoisupdated", false))
		{
			m_pageCurrent.hasPurchased();
		}
	}

	public void setPageType(int nPageType)
	{
		m_nPageType = nPageType;
		// Back on the menu, the buttons faded out on the way to the page fade in again.
		if (0 == m_nPageType)
		{
			m_menu.showMenu();
		}
	}

	public void update(long gameTime)
	{
		if (0 == m_nPageType)
			m_menu.updateMenu(gameTime);
		else
			m_pageCurrent.onUpdate(gameTime);
	}

	public void draw(Canvas canvas, Paint paint)
	{
		if (0 == m_nPageType)
			m_menu.draw(canvas, paint);
		else
			m_pageCurrent.onDraw(canvas, paint);
	}

	public boolean onTouch(MotionEvent event)
	{
		if (0 == m_nPageType)
			return m_menu.onTouch(event);
		return m_pageCurrent.onTouch(event);
	}
}
