/*
 * Starts the app as Android does, with Robolectric as the host: opens the settings screen, starts
 * the wallpaper's engine, and plays the GL thread's part by calling the engine's renderer with the
 * stubs/ GL10 stand-in. Prints what a person would see. Run: mvn -B test -Dtest=SnowflakesLauncher
 */
package com.zr.snowingsnowflakes;

import android.service.wallpaper.WallpaperService;
import android.widget.CompoundButton;
import android.widget.TextView;

import gpu.RecordingGL10;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SnowflakesLauncher
{
	@Test
	public void launch()
	{
		SnowflakePreferencesActivity settings = Robolectric.buildActivity(SnowflakePreferencesActivity.class).setup().get();
		System.out.println("Settings screen:");
		for (int id : new int[] {R.id.rbDefaultBackground, R.id.rbCustomBackground, R.id.chkZoomOnTouch})
		{
			CompoundButton button = settings.findViewById(id);
			System.out.println("  [" + (button.isChecked() ? "x" : " ") + "] " + button.getText());
		}
		for (int id : new int[] {R.id.tvSnowAmount, R.id.tvSizeFrom, R.id.tvSizeTo, R.id.tvSpeedFrom, R.id.tvSpeedTo})
			System.out.println("  " + ((TextView)settings.findViewById(id)).getText());

		WallpaperService.Engine engine = Robolectric.setupService(SnowflakeWallpaperSvc.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		SnowRenderer renderer = ReflectionHelpers.getField(engine, "renderer");
		RecordingGL10 gpu = new RecordingGL10();
		renderer.onSurfaceCreated(gpu.gl, null);
		renderer.onSurfaceChanged(gpu.gl, 1080, 1920);

		System.out.println("Wallpaper on a 1080x1920 screen:");
		for (int frame = 1; frame <= 4; frame++)
		{
			if (frame == 3)
			{
				engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -540, 0);
				System.out.println("  (launcher page scrolled to the middle)");
			}
			ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
			gpu.calls.clear();
			renderer.onDrawFrame(gpu.gl);
			// The background is drawn first: one glDrawElements after its glTranslatef, then one per flake.
			Object[] background = gpu.named("glTranslatef").get(0).args;
			RecordingGL10.Call firstFlake = gpu.named("glTranslatef").get(2);
			System.out.println("  frame " + frame + ": " + (gpu.named("glDrawElements").size() - 1) + " flakes drawn, background at x="
				+ background[0] + " y=" + background[1] + ", first flake at (" + firstFlake.args[0] + ", " + firstFlake.args[1] + ")");
		}
	}
}
