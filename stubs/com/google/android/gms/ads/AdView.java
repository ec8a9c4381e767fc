/*
 * Stand-in for the AdMob SDK's banner view, which can't be had here: a View that a layout holds
 * and that shows nothing, as on a phone with no ad network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest)
	{
	}
}
