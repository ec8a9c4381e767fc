/*
 * Stand-in for the Chartboost ad SDK's errors, which can't be had here: the one impression error
 * that the Chartboost stand-in reports, and the click error type that the delegate names.
 */
package com.chartboost.sdk.Model;

public class CBError
{
	public enum CBImpressionError
	{
		NO_AD_FOUND
	}

	public enum CBClickError
	{
	}
}
