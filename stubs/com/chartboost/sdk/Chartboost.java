/*
 * Stand-in for the Chartboost ad SDK, which can't be had here: it plays a phone with no ad
 * network, so every interstitial fails to load and none is ever shown. Only the members that
 * SnowflakePreferencesActivity calls are here.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

public class Chartboost
{
	private static final Chartboost shared = new Chartboost();
	private ChartboostDelegate delegate;

	/**
	 * The answer a delegate gives when a click waits for the user's confirmation.
	 */
	public interface CBAgeGateConfirmation
	{
	}

	public static Chartboost sharedChartboost()
	{
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate)
	{
		this.delegate = delegate;
	}

	public void onStart(Activity activity)
	{
	}

	public void startSession()
	{
	}

	/**
	 * No ad network answers, so the delegate is told that the interstitial failed to load.
	 */
	public void showInterstitial()
	{
		delegate.didFailToLoadInterstitial("Default", CBError.CBImpressionError.NO_AD_FOUND);
	}

	/**
	 * No interstitial is ever on screen, so Back is left to the activity.
	 */
	public boolean onBackPressed()
	{
		return false;
	}

	public void onStop(Activity activity)
	{
	}

	public void onDestroy(Activity activity)
	{
	}
}
