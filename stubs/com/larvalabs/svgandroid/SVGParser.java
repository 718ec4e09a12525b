package com.larvalabs.svgandroid;

import android.content.res.Resources;
import android.graphics.RectF;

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
			com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromResource(resources, resId);
			// Rendered at the document's own size: its width and height, else its viewBox.
			RectF box = svg.getDocumentViewBox();
			if (svg.getDocumentWidth() < 0 && box != null)
				return new SVG(svg.renderToPicture((int) box.width(), (int) box.height()));
			return new SVG(svg.renderToPicture());
		}
		catch (SVGParseException e)
		{
			throw new IllegalArgumentException("SVG resource " + resId + " could not be parsed", e);
		}
	}
}
