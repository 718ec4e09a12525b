/*
 * Keeps one process-wide image cache. getBitmap decodes a drawable resource once and reuses it by
 * resource id until it is recycled, while getBitmapCopy and getPicture decode fresh on each call.
 * setResources must be called before any load, and releaseImages recycles each cached bitmap and
 * empties the cache.
 */
package com.telrafen.learnbenjonborno;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;
import java.util.HashMap;

public class TAWContentManagerImage {
	
	private static TAWContentManagerImage _instance = null;
	private Resources m_imageResources;
	
	/**
	 * Keeps cached ids in insertion order for releaseImages to walk; the map holds the bitmaps
	 * themselves.
	 */
	private ArrayList<Integer>				m_listLoadedImageIds = new ArrayList<Integer>();
	private HashMap<Integer, Bitmap>		m_listLoadedImages = new HashMap<Integer, Bitmap>();

	private TAWContentManagerImage() {
	}
	
	public static synchronized TAWContentManagerImage getInstance() {
		if( _instance == null )
			_instance = new TAWContentManagerImage();

		return _instance;
	}
	
	public void setResources(Resources resources) {
		m_imageResources = resources;
	}
	
	/**
	 * Returns a mutable ARGB_8888 copy that the caller may draw into; the copy is not cached.
	 */
	public Bitmap getBitmapCopy(int nBitmapId) {
		Bitmap bitmapOrg = BitmapFactory.decodeResource(m_imageResources, nBitmapId);
		return bitmapOrg.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	public Bitmap getBitmap(int nBitmapId) {
		Bitmap bitmap = null;

		// A cached bitmap is reused unless it has been recycled, in which case it is decoded
		// again.
		if (m_listLoadedImages.containsKey(nBitmapId)) {
			bitmap = m_listLoadedImages.get(nBitmapId);
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		bitmap = null;
		
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;
		// With purgeable and input-shareable options, older platform versions may drop the pixel
		// memory of these bitmaps under memory pressure.
		bfOptions.inPurgeable = true;
		bfOptions.inInputShareable = true;
		
		try {
    		bitmap = BitmapFactory.decodeResource(m_imageResources, nBitmapId, bfOptions);
    	}
    	catch(OutOfMemoryError error) {
    		error.printStackTrace();
    		System.gc();
    		try {
    			bitmap = BitmapFactory.decodeResource(m_imageResources, nBitmapId, bfOptions);
        	}
        	catch(OutOfMemoryError errorNew) {
        		errorNew.printStackTrace();
        	}
    	}
		
		// Store the images in the data structures
		if (bitmap != null) {
			m_listLoadedImageIds.add(nBitmapId);
			m_listLoadedImages.put(nBitmapId, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * The SVG resource is parsed on every call.
	 */
	public Picture getPicture(int nSvgId) {
		SVG svg = SVGParser.getSVGFromResource(m_imageResources, nSvgId);
		return svg.getPicture();
	}
	
	public void releaseImages() {
		int nCount = m_listLoadedImageIds.size();
		for(int i = 0; i < nCount; i++) {
			int nResId = m_listLoadedImageIds.get(i);
			Bitmap bitmap = m_listLoadedImages.get(nResId);
			bitmap.recycle();
		}
		
		m_listLoadedImages.clear();
		m_listLoadedImageIds.clear();
	}
}
