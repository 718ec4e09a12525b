package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

/**
 * Stand-in for svg-android's parser, which no registry serves: it hands the raw resource on to the
 * served androidsvg library and renders it to a Picture.
 */
public class SVGParser
{
	public static SVG getSVGFromResource(Resources resources, int resId)
	{
		try
		{
			return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resId).renderToPicture());
		}
		catch (SVGParseException e)
		{
			throw new IllegalArgumentException("SVG resource " + resId + " could not be parsed", e);
		}
	}
}
