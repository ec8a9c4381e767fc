/*
 * Tests the image banner view. It steps through its added images on the main looper at the display
 * delay, stops while detached and goes on once attached again. A touch down opens the shown
 * image's link with ACTION_VIEW; with no images, the touch is left to ImageView and opens nothing.
 */
package com.zr.snowingsnowflakes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZrAdBannerTest
{
	/**
	 * A plain activity hosts the banner, and its shadow records the activities the banner starts.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ZrAdBanner banner = new ZrAdBanner(activity);

	private int shownImage()
	{
		// The drawable's shadow tells which raw resource it was made from, which identifies the
		// shown image.
		return shadowOf(banner.getDrawable()).getCreatedFromResId();
	}

	private boolean touchDown()
	{
		return banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void stepsThroughItsImagesAndATouchOpensTheShownOnesLink()
	{
		banner.addImage(R.raw.winter, "https://example.com/0");
		banner.addImage(R.raw.winter1, "https://example.com/1");
		banner.addImage(R.raw.winter2, "https://example.com/2");
		banner.setDisplayDelay(1000);

		// The first pending step already moves past the first image to winter1. Each 1000 ms delay
		// after that moves on by one, wrapping from the third image back to the first.
		ShadowLooper.idleMainLooper();
		assertEquals(R.raw.winter1, shownImage());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(R.raw.winter2, shownImage());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(R.raw.winter, shownImage());

		// A touch down is consumed, and it opens the link of the image shown at that moment, the
		// first one.
		assertTrue(touchDown());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/0", opened.getDataString());
	}

	@Test
	public void stopsChangingImagesOnceDetachedAndGoesOnWhenAttachedAgain()
	{
		banner.addImage(R.raw.winter, "https://example.com/0");
		banner.addImage(R.raw.winter1, "https://example.com/1");
		activity.setContentView(banner);
		ShadowLooper.idleMainLooper();
		assertEquals(R.raw.winter1, shownImage());

		((ViewGroup)banner.getParent()).removeView(banner);
		// Four seconds pass while the banner is detached, and the image does not change.
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertEquals(R.raw.winter1, shownImage());

		activity.setContentView(banner);
		// Attaching again starts the stepping once more, so the next step wraps from the second
		// image back to the first.
		ShadowLooper.idleMainLooper();
		assertEquals(R.raw.winter, shownImage());
	}

	@Test
	public void withNoImagesATouchGoesToImageView()
	{
		// With no images, the touch returns false, the result of the ImageView handling.
		assertFalse(touchDown());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
