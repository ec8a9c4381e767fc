/*
 * Live wallpaper service whose engine drives a SnowRenderer on a GL render loop. The engine
 * listens on the settings screen's preference file and queues renderer.reload() on the render
 * thread for each change. It also forwards scroll offsets and touch-downs, and renders
 * continuously only while visible. The listener is registered in the constructor and removed in
 * onDestroy, after which renderer is null.
 */
package com.zr.snowingsnowflakes;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.graphics.gl.TextureLoader;

public class SnowflakeWallpaperSvc extends GLWallpaperService
{
	class WallpaperEngine extends GLWallpaperService.GLEngine implements Handler.Callback, SharedPreferences.OnSharedPreferenceChangeListener
	{
		private SnowRenderer renderer;
		private Handler handler = new Handler(this);
		private TextureLoader textureLoader = new TextureLoader(this, SnowflakeWallpaperSvc.this);

		public WallpaperEngine()
		{
			// Screen density is handed to the renderer along with the handler and textureLoader.
			float density = getApplicationContext().getResources().getDisplayMetrics().density;

			renderer = new SnowRenderer(handler, SnowflakeWallpaperSvc.this, textureLoader, density);
			setRenderer(renderer);
			// Continuous rendering from the start; onVisibilityChanged switches between this and
			// on-demand rendering.
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			// onTouchEvent hears nothing unless the engine asks for touch events.
			setTouchEventsEnabled(true);

			// register for prefs change.
			getSharedPreferences(getString(R.string.sharedPrefsName), MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(this);
		}

		private void tick()
		{

		}

		@Override
		public boolean handleMessage(Message message)
		{
			switch (message.what)
			{
				case 1:
					tick();
					break;
			}
			return false;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();

			// Removed with the same file name used in the constructor; otherwise changes would
			// keep reaching an engine whose renderer has been cleared.
			getSharedPreferences(getString(R.string.sharedPrefsName), MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this);
			renderer = null;
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

			renderer.setScrollOffset(xOffset, yOffset);
		}

		/**
		 * Every key change queues a full reload, so one savePreferences call, which writes several
		 * keys, can queue several reloads.
		 */
		@Override
		public void onSharedPreferenceChanged(final SharedPreferences prefs, String key)
		{
			// reload on the render thread.
			queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					renderer.reload();
				}
			});
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			// Only ACTION_DOWN reaches the renderer; moves and lifts go only to super.
			super.onTouchEvent(event);

			// send only first press.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				renderer.onTouch(event.getX(), event.getY());
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			// When hidden, WHEN_DIRTY stops the per-frame loop until a redraw is requested or the
			// wallpaper is visible again.
			setRenderMode(visible ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
	}

	@Override
	public Engine onCreateEngine()
	{
		// Each request gets a new engine with its own renderer and preference listener.
		return new WallpaperEngine();
	}
}
