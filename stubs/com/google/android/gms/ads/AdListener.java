/*
 * Stand-in for the AdMob SDK's ad listener, which can't be had here, with the two callbacks that
 * SnowflakePreferencesActivity overrides: onAdClosed() when a shown ad is closed, onAdLoaded()
 * when an ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClosed()
	{
	}

	public void onAdLoaded()
	{
	}
}
