/*
 * Stand-in for the AdMob SDK's ad request, which can't be had here: an empty request built by
 * its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
