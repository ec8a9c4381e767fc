/*
 * Wallpaper service whose engines draw with OpenGL ES. Each GLEngine keeps a
 * GLSurfaceView that renders on its own GL thread into the engine's surface; setRenderer,
 * setRenderMode and queueEvent hand on to it, and the GL thread ends when the engine is destroyed.
 */
package com.zr.snowingsnowflakes;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService
{
	public interface Renderer extends GLSurfaceView.Renderer
	{
	}

	public class GLEngine extends Engine
	{
		private EngineSurfaceView glSurfaceView = new EngineSurfaceView();

		/**
		 * Draws on the engine's surface instead of a window's.
		 */
		private class EngineSurfaceView extends GLSurfaceView
		{
			EngineSurfaceView()
			{
				super(GLWallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder()
			{
				return getSurfaceHolder();
			}

			void destroy()
			{
				onDetachedFromWindow();
			}
		}

		public void setRenderer(Renderer renderer)
		{
			glSurfaceView.setRenderer(renderer);
		}

		public void setRenderMode(int renderMode)
		{
			glSurfaceView.setRenderMode(renderMode);
		}

		public void queueEvent(Runnable event)
		{
			glSurfaceView.queueEvent(event);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			glSurfaceView.destroy();
		}
	}
}
