package com.larvalabs.svgandroid;

import android.graphics.Picture;

/**
 * Stand-in for svg-android's parsed SVG, which no registry serves: it holds the Picture that
 * SVGParser renders with the served androidsvg library.
 */
public class SVG
{
	private final Picture m_picture;

	SVG(Picture picture)
	{
		m_picture = picture;
	}

	public Picture getPicture()
	{
		return m_picture;
	}
}
