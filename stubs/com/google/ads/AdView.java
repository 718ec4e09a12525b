package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the old AdMob banner view; the ad service is not rebuilt here. The layout inflates
 * it, it stays hidden until an ad is loaded, and a loaded "ad" is the plain background the layout
 * gives it.
 */
public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public void loadAd(AdRequest request)
	{
		setVisibility(View.VISIBLE);
	}
}
