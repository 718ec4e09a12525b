package com.telrafen.learnbenjonborno;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for tests on a 1200x800 screen, where screen and design coordinates agree: it
 * starts the drawing activity, runs frames of its surface view and feeds touches to it.
 */
class TAWTestHost
{
	/** Top-left corners of the six books and the buy button on the menu, 128x128 each. */
	static final int[][] MENU = {{100, 424}, {192, 292}, {332, 200}, {494, 164}, {650, 192}, {798, 272}, {448, 662}};
	/** Centres of the navigation column's buttons. */
	static final int NAV_X = 1156, NEXT_Y = 128, PREV_Y = 216, LIST_Y = 304, PLAY_Y = 392, BACK_Y = 744;

	final TAWDrawingSurfaceActivity activity;
	final TAWDrawingSurfaceView view;
	final Bitmap frame = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
	private long m_time = 0;

	TAWTestHost()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(TAWDrawingSurfaceActivity.class).setup().get();
		view = (TAWDrawingSurfaceView) ((ViewGroup) activity.findViewById(R.id.ad).getParent()).getChildAt(0);
		frames(1);
	}

	static void recordUpgrade()
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("BanglaBenjonBorno-pref", Context.MODE_PRIVATE)
				.edit().putBoolean("banglabenjonbornoisupdated", true).commit();
	}

	void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			m_time += 40;
			view.update(m_time);
			view.onDraw(new Canvas(frame));
		}
	}

	void touch(int action, int x, int y)
	{
		MotionEvent event = MotionEvent.obtain(0, m_time, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Down on the first point, a move through each point, up on the last. */
	void drag(int[]... points)
	{
		touch(MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
		for (int[] p : points)
			touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
		int[] last = points[points.length - 1];
		touch(MotionEvent.ACTION_UP, last[0], last[1]);
	}

	/** Taps book nIndex on the menu and runs frames until the fade-out has opened it. */
	<T extends TAWBookPageLayout> T openBook(int nIndex)
	{
		tap(MENU[nIndex][0] + 64, MENU[nIndex][1] + 64);
		frames(14);
		return page();
	}

	TAWBanglaBookManager manager()
	{
		return field(view, "m_manager");
	}

	<T extends TAWBookPageLayout> T page()
	{
		return field(manager(), "m_pageCurrent");
	}

	int pageType()
	{
		return field(manager(), "m_nPageType");
	}

	static <T> T field(Object object, String name)
	{
		return ReflectionHelpers.getField(object, name);
	}

	/** Forgets which sounds were requested, so that played() reports only later requests. */
	static void forgetSounds()
	{
		TAWContentManagerSound.getInstance().initSounds(RuntimeEnvironment.getApplication(), 4);
	}

	static boolean played(int nResId)
	{
		HashMap<Integer, Integer> loaded = field(TAWContentManagerSound.getInstance(), "m_soundObjectMap");
		return loaded.containsKey(nResId);
	}

	static void idleMain()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
