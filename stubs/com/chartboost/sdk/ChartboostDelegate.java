/*
 * Stand-in for the Chartboost ad SDK's delegate, which can't be had here: the callbacks that
 * SnowflakePreferencesActivity's delegate overrides.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate
{
	boolean shouldRequestInterstitialsInFirstSession();

	boolean shouldRequestInterstitial(String location);

	boolean shouldDisplayInterstitial(String location);

	void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

	void didDismissInterstitial(String location);

	void didCloseInterstitial(String location);

	void didClickInterstitial(String location);

	void didCacheInterstitial(String location);

	boolean shouldRequestMoreApps();

	boolean shouldDisplayMoreApps();

	void didFailToLoadMoreApps(CBError.CBImpressionError error);

	void didDismissMoreApps();

	void didCloseMoreApps();

	void didClickMoreApps();

	void didCacheMoreApps();

	boolean shouldDisplayLoadingViewForMoreApps();

	boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation howToProceed);

	void didFailToRecordClick(String uri, CBError.CBClickError error);

	void didShowInterstitial(String location);

	void didShowMoreApps();
}
