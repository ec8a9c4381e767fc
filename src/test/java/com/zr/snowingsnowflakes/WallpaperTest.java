/*
 * Robolectric tests for the snowflake wallpaper. Each test creates the service's engine and plays
 * the GL thread's surface and draw callbacks by hand, with RecordingGL10 capturing every GL call.
 * The tests check falling, fading, page offsets, touch, render mode, live settings reload and
 * custom backgrounds, through the recorded calls and through renderer fields read by reflection.
 */
package com.zr.snowingsnowflakes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import gpu.RecordingGL10;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.sharedPrefsName), Context.MODE_PRIVATE);
	/**
	 * Records each GL call by name with its arguments; the calls are cleared before every frame,
	 * so named() sees only that frame.
	 */
	private final RecordingGL10 gpu = new RecordingGL10();
	private WallpaperService.Engine engine;
	private SnowRenderer renderer;

	/**
	 * Starts the wallpaper as the host does, then plays the GL thread's surface callbacks for a
	 * 1080x1920 portrait screen.
	 */
	private void startWallpaper()
	{
		engine = Robolectric.setupService(SnowflakeWallpaperSvc.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		renderer = ReflectionHelpers.getField(engine, "renderer");
		renderer.onSurfaceCreated(gpu.gl, null);
		renderer.onSurfaceChanged(gpu.gl, 1080, 1920);
	}

	private void drawFrame()
	{
		// Advances the clock 40 ms, so the renderer sees time pass between frames.
		ShadowSystemClock.advanceBy(Duration.ofMillis(40));
		gpu.calls.clear();
		renderer.onDrawFrame(gpu.gl);
	}

	private Snowflake[] flakes()
	{
		return ReflectionHelpers.getField(renderer, "flakes");
	}

	/**
	 * The background is translated first in each frame.
	 */
	private float backgroundX()
	{
		return (Float)gpu.named("glTranslatef").get(0).args[0];
	}

	/**
	 * Waits for the GL thread to run all that was queued on it so far, reloads included.
	 */
	private void awaitGlThread() throws InterruptedException
	{
		CountDownLatch ran = new CountDownLatch(1);
		((GLWallpaperService.GLEngine)engine).queueEvent(ran::countDown);
		assertTrue("the GL thread ran no queued event", ran.await(5, TimeUnit.SECONDS));
	}

	private void touchDown(float x, float screenY)
	{
		// Touch coordinates are screen pixels with y counting down from the top, while flake y
		// counts up, so callers pass 1920 minus the flake's y.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, screenY, 0));
	}

	@After
	public void destroyEngine()
	{
		// The engine stays null if a test failed before startWallpaper; destroying it ends its GL
		// thread.
		if (engine != null)
			engine.onDestroy();
	}

	@Test
	public void drawsBackgroundAndSnowAmountFlakesThatFallTurnFadeAndStartAgain()
	{
		prefs.edit().putInt("SnowAmount", 12).commit();
		startWallpaper();

		drawFrame();
		// One draw for the background, then one per flake.
		assertEquals(13, gpu.named("glDrawElements").size());

		Snowflake flake = flakes()[0];
		// Puts the flake mid-screen, so one frame's fall stays well inside the screen.
		flake.position.y = 1000;
		drawFrame();
		assertTrue(flake.position.y < 1000);
		assertTrue(flake.rotation > 0);

		// Halfway between fadeStart and lifetime, the flake's alpha is below its full 0.65.
		flake.age = (flake.fadeStart + flake.lifetime) / 2;
		drawFrame();
		assertTrue(flake.alpha < 0.65f);

		// Reaching its lifetime restarts the flake at the top, y 1920, with alpha back to 0.65.
		flake.age = flake.lifetime;
		drawFrame();
		assertEquals(1920f, flake.position.y, 0f);
		assertEquals(0.65f, flake.alpha, 0f);
	}

	@Test
	public void pageOffsetsSlideTheBackgroundAndWrapFlakesAcrossTheEdges()
	{
		startWallpaper();
		Snowflake flake = flakes()[0];
		flake.position.set(100, 1000, flake.position.z);

		// An x offset of 1 is the last launcher page, which slides the background fully left.
		engine.onOffsetsChanged(1f, 0, 0.25f, 0, -1080, 0);
		drawFrame();

		// The square stock background covers 1920x1920, 840 more than the screen's width.
		assertEquals(-840f, backgroundX(), 0.01f);
		// Translations: background, all flakes, then the first flake: 100 - 840 wraps to 340.
		assertEquals(340f, (Float)gpu.named("glTranslatef").get(2).args[0], 0f);
	}

	@Test
	public void touchDownOnAFlakeWhereItIsDrawnStopsStraightensAndGrowsIt()
	{
		prefs.edit().putInt("SnowAmount", 4).commit();
		startWallpaper();
		// FLAG_NOT_TOUCHABLE is clear, so the engine receives touch events.
		assertEquals(0, (int)ReflectionHelpers.getField(engine, "mWindowFlags") & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// Moves every other flake far from the touch point, so only the first can be hit.
		for (Snowflake other : flakes())
			other.position.set(1000, 100, other.position.z);
		Snowflake flake = flakes()[0];
		flake.position.set(200, 1000, flake.position.z);
		flake.rotation = 30;
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -540, 0);

		// Drawn at 200 - 420 wrapped to 860; touched left of and below its centre.
		float reach = flake.scale * 128 * context.getResources().getDisplayMetrics().density;
		float x = 860 - reach / 2, screenY = 1920 - (1000 - reach / 2);
		// A move at the same spot marks nothing; only ACTION_DOWN hits a flake.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, screenY, 0));
		assertFalse(flake.touched);
		touchDown(x, screenY);

		assertTrue(flake.touched);
		// A touched flake has its lifetime set to 2500 ms, and on the next frame it neither falls
		// nor turns but grows.
		assertEquals(2500, flake.lifetime);
		float scale = flake.scale;
		drawFrame();
		assertEquals(1000f, flake.position.y, 0f);
		assertEquals(0f, flake.rotation, 0f);
		assertTrue(flake.scale > scale);
	}

	@Test
	public void touchFindsNoFlakeWhenZoomOnTouchIsOff()
	{
		prefs.edit().putInt("SnowAmount", 4).putBoolean("ZoomOnTouch", false).commit();
		startWallpaper();
		Snowflake flake = flakes()[0];
		flake.position.set(500, 1000, flake.position.z);

		// 920 is 1920 − 1000, so this lands on the flake's own centre and would hit it with zoom
		// on.
		touchDown(500, 920);
		assertFalse(flake.touched);
	}

	@Test
	public void rendersContinuouslyWhileVisibleAndOnDemandWhileHidden()
	{
		startWallpaper();
		GLSurfaceView view = ReflectionHelpers.getField(engine, "glSurfaceView");

		// Hiding the wallpaper switches to drawing on request, and showing it switches back to
		// continuous drawing.
		engine.onVisibilityChanged(false);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		engine.onVisibilityChanged(true);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
	}

	@Test
	public void savedSettingsReloadTheRunningRendererOnItsGlThread() throws Exception
	{
		startWallpaper();

		// The commit alone makes the engine queue a reload on the GL thread; awaitGlThread waits
		// until it has run.
		prefs.edit().putInt("SnowAmount", 20).putInt("SelectedStockBackground", 2).commit();
		awaitGlThread();
		assertEquals(20, flakes().length);
		assertEquals(R.raw.winter2, (int)ReflectionHelpers.getField(renderer, "backgroundResId"));

		// One changed key queues one reload, which alone must bring the flakes' lifetime: the time
		// to fall the screen's height at the average of the new speeds.
		prefs.edit().putFloat("SpeedTo", 2.0f).commit();
		awaitGlThread();
		float density = context.getResources().getDisplayMetrics().density;
		SnowSettings settings = ReflectionHelpers.getField(renderer, "settings");
		// Here the other speed is 0.6. At density 1, that gives 1920 / ((0.6 + 2.0) / 2) = 1920 /
		// 1.3, taken whole as 1476.
		assertEquals((int)(1920 / ((0.6f * density + 2.0f * density) / 2.0)), settings.lifetimeMax);
	}

	@Test
	public void customImageIsDrawnScaledAndAnUndecodableOneFallsBackToTheStockBackground() throws Exception
	{
		File image = File.createTempFile("picked", ".png");
		ImageIO.write(new BufferedImage(512, 256, BufferedImage.TYPE_INT_RGB), "png", image);
		prefs.edit().putBoolean("BackgroundModeDefault", false).putString("SelectedCustomImage", image.getPath()).commit();
		startWallpaper();
		// Scaling 512x256 to the screen's 1920 height is a factor of 7.5. At offset 1, the
		// background sits at 1080 − 3840 = −2760.
		engine.onOffsetsChanged(1f, 0, 0.25f, 0, -1080, 0);
		drawFrame();
		// 512x256 covers the screen's height at 3840x1920.
		assertEquals(-2760f, backgroundX(), 0.01f);
		// Destroys the first engine before starting a second one; the @After method destroys the
		// second.
		engine.onDestroy();

		// As on a phone, undecodable data gives no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File text = File.createTempFile("notes", ".txt");
		Files.write(text.toPath(), "not an image".getBytes());
		prefs.edit().putString("SelectedCustomImage", text.getPath()).commit();
		startWallpaper();
		engine.onOffsetsChanged(1f, 0, 0.25f, 0, -1080, 0);
		drawFrame();
		// With no bitmap, the background is the 1920x1920 stock image again, so it sits at −840 as
		// in the offset test.
		assertEquals(-840f, backgroundX(), 0.01f);
	}
}
