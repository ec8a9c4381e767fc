/*
 * Image view that cycles through drawable resources as a slideshow and opens the link paired with
 * the shown image on touch. imageResIds and imageUrls are matched by index through currentIndex. A
 * Handler on the creating thread reposts the slideshow task every displayDelay milliseconds until
 * the view leaves its window, and starts it again when the view is attached again.
 */
package com.zr.snowingsnowflakes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class ZrAdBanner extends ImageView
{
	private ArrayList<Integer> imageResIds;
	private ArrayList<String> imageUrls;
	private int currentIndex;
	private Context context;
	private Handler handler;
	private int displayDelay;

	/**
	 * Reposts itself every time, so it keeps running while hidden or empty and only skips the
	 * image change. Starting at index 0, the first run shows index 1, so with three images the
	 * order is 1, 2, 0, 1 and so on.
	 */
	private Runnable slideshowTask = new Runnable()
		{

			@Override
			public void run()
			{
				if (getVisibility() == View.VISIBLE && imageResIds.size() > 0)
				{
					// one more.
					currentIndex++;

					// border check.
					if (currentIndex >= imageResIds.size())
						currentIndex = 0;
					// set image.
					setImageResource(imageResIds.get(currentIndex));
				}

				handler.postDelayed(slideshowTask, displayDelay);
			}
		};

	public ZrAdBanner(Context context)
	{
		super(context);
		this.context = context;

		init();
	}

	public ZrAdBanner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		init();
	}

	/**
	 * Init.
	 */
	private void init()
	{
		setScaleType(ScaleType.FIT_XY);
		imageResIds = new ArrayList<Integer>();
		imageUrls = new ArrayList<String>();

		handler = new Handler();

		// 4000 ms between images unless setDisplayDelay changes it.
		displayDelay = 4000;

		// Posted with no delay, so the first step runs on the next pass of the message loop.
		handler.post(slideshowTask);
	}

	/**
	 * Appends a drawable to the slideshow with the link that a touch opens while it is shown.
	 */
	public void addImage(int imageResId, String imageUrl)
	{
		imageResIds.add(imageResId);
		imageUrls.add(imageUrl);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Restarts a slideshow stopped by a detach; the post from init is replaced, not doubled.
		handler.removeCallbacks(slideshowTask);
		handler.post(slideshowTask);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Stops the reposting, so the handler's queue no longer holds this view and its activity.
		handler.removeCallbacks(slideshowTask);
		super.onDetachedFromWindow();
	}

	public int getDisplayDelay()
	{
		return displayDelay;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The bounds check covers imageUrls being shorter than imageResIds; with no link at
		// currentIndex, the touch goes to ImageView.
		if (event.getAction() == MotionEvent.ACTION_DOWN && currentIndex < imageUrls.size())
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(imageUrls.get(currentIndex)));
			context.startActivity(intent);

			return true;
		}

		return super.onTouchEvent(event);
	}

	public void setDisplayDelay(int displayDelay)
	{
		// Used from the next repost on; a run already scheduled keeps the old delay.
		this.displayDelay = displayDelay;
	}
}
