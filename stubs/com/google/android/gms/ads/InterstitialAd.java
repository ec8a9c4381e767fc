/*
 * Stand-in for the AdMob SDK's full-screen ad, which can't be had here: loadAd() tells the
 * listener onAdLoaded() at once, and show() shows the ad, which closes at once and tells the
 * listener onAdClosed().
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private AdListener adListener;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		adListener.onAdLoaded();
	}

	public void show()
	{
		adListener.onAdClosed();
	}
}
