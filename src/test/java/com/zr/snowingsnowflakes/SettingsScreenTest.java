/*
 * Robolectric tests for the settings activity. Each test seeds SharedPreferences, drives the
 * lifecycle with an ActivityController, works controls and dialogs, and reads the preferences back
 * after stop to check what was saved. A content provider registered under the media authority
 * turns a gallery pick into a file path. The tests idle the main looper to run posted and timed
 * work, and use reflection to reach private ad fields.
 */
package com.zr.snowingsnowflakes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest
{
	/**
	 * The path the media provider below returns, and the value the gallery test expects to be
	 * saved.
	 */
	private static final String PICKED_PATH = "/sdcard/DCIM/snow.jpg";

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same preference file name resource the activity uses, so seeded values reach it and
	 * saved values can be read back.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.sharedPrefsName), Context.MODE_PRIVATE);
	private final ActivityController<SnowflakePreferencesActivity> controller = Robolectric.buildActivity(SnowflakePreferencesActivity.class);
	/**
	 * Counts loadAd calls on the interstitial swapped in by
	 * noNewInterstitialOnceTheScreenWasStopped.
	 */
	private int interstitialLoads;

	/**
	 * The media store's answer to the gallery pick: the picked image's file path.
	 */
	public static class MediaStoreAnswer extends ContentProvider
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// Answers any query, whatever its Uri or projection, with one row that holds only the
			// DATA column set to PICKED_PATH.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {PICKED_PATH});
			return cursor;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	/**
	 * The generic return lets callers assign the found view without a cast. It only finds views
	 * after the controller has created the activity.
	 */
	private <T extends View> T view(int id)
	{
		return controller.get().findViewById(id);
	}

	private String label(int id)
	{
		return ((TextView)view(id)).getText().toString();
	}

	private static void drag(SeekBar seekBar, int progress)
	{
		seekBar.setProgress(progress);
		// The registered listener is called directly with fromUser true, so the activity handles
		// the change as a drag by the user.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
	}

	@Test
	public void opensSeededFromSavedSettingsLabelsFollowDragsAndLeavingSavesPairsInOrder()
	{
		// The numbers fit these mappings: the amount bar is the amount minus 4, so 100 shows the
		// bar at 96. A size bar is 100 − (size − 3) / 0.17, taken whole, so 5 gives 100 − 11 = 89
		// and 12 gives 100 − 52 = 48. A speed bar is (speed − 0.15) / 0.02, so 0.56 gives 20 and
		// 1.16 gives 50.
		prefs.edit().putInt("SnowAmount", 100).putFloat("SizeFrom", 5f).putFloat("SizeTo", 12f).putFloat("SpeedFrom", 0.56f)
			.putFloat("SpeedTo", 1.16f).putBoolean("ZoomOnTouch", false).putBoolean("BackgroundModeDefault", false).commit();
		controller.setup();

		// BackgroundModeDefault false selects the custom radio button instead of the default one.
		assertFalse(((CompoundButton)view(R.id.rbDefaultBackground)).isChecked());
		assertTrue(((CompoundButton)view(R.id.rbCustomBackground)).isChecked());
		assertFalse(((CompoundButton)view(R.id.chkZoomOnTouch)).isChecked());
		assertEquals(96, ((SeekBar)view(R.id.seekBarSnowAmount)).getProgress());
		assertEquals("Snow amount: 100", label(R.id.tvSnowAmount));
		assertEquals("Size from: 89", label(R.id.tvSizeFrom));
		assertEquals("Size to: 48", label(R.id.tvSizeTo));
		assertEquals("Speed from: 20", label(R.id.tvSpeedFrom));
		assertEquals("Speed to: 50", label(R.id.tvSpeedTo));

		drag(view(R.id.seekBarSnowAmount), 50);
		drag(view(R.id.seekBarSizeFrom), 80);
		drag(view(R.id.seekBarSizeTo), 20);
		drag(view(R.id.seekBarSpeedFrom), 70);
		drag(view(R.id.seekBarSpeedTo), 10);
		// The amount label adds 4 to the bar (50 gives 54), while the size and speed labels show
		// the bar position itself.
		assertEquals("Snow amount: 54", label(R.id.tvSnowAmount));
		assertEquals("Size to: 20", label(R.id.tvSizeTo));
		assertEquals("Speed from: 70", label(R.id.tvSpeedFrom));

		// Nothing is read from the preferences until the screen is left, since saving happens
		// across pause and stop.
		controller.pause().stop();
		assertEquals(54, prefs.getInt("SnowAmount", 0));
		// The size bars run from large to small, so SizeFrom's bar at 80 is the smaller size.
		assertEquals(3 + 20 * 0.17f, prefs.getFloat("SizeFrom", 0), 0.001f);
		assertEquals(3 + 80 * 0.17f, prefs.getFloat("SizeTo", 0), 0.001f);
		// The speed bars were dragged with From above To (70 and 10), yet the smaller value is
		// saved as SpeedFrom. That gives 0.15 + 10 × 0.02 = 0.35 and 0.15 + 70 × 0.02 = 1.55.
		assertEquals(0.15f + 10 * 0.02f, prefs.getFloat("SpeedFrom", 0), 0.001f);
		assertEquals(0.15f + 70 * 0.02f, prefs.getFloat("SpeedTo", 0), 0.001f);
		assertFalse(prefs.getBoolean("ZoomOnTouch", true));
		assertFalse(prefs.getBoolean("BackgroundModeDefault", true));
	}

	@Test
	public void stockDialogShowsTheSavedChoiceAndSavesTheNewOne()
	{
		// The stock choice is a zero-based index: 1 shows as the second radio button, and picking
		// the third saves 2.
		prefs.edit().putInt("SelectedStockBackground", 1).commit();
		controller.setup();

		// Clicking the default background button opens the stock background dialog, which the
		// shadow then reports as the latest dialog.
		controller.get().findViewById(R.id.rbDefaultBackground).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup stock = dialog.findViewById(R.id.rgStockBackground);
		assertEquals(R.id.rbBackground2, stock.getCheckedRadioButtonId());
		stock.check(R.id.rbBackground3);
		dialog.findViewById(R.id.btnOk).performClick();
		// Runs whatever the OK click posted to the main looper, so the choice is applied before
		// the screen stops.
		shadowOf(Looper.getMainLooper()).idle();

		controller.pause().stop();
		assertEquals(2, prefs.getInt("SelectedStockBackground", -1));
		assertTrue(prefs.getBoolean("BackgroundModeDefault", false));
	}

	@Test
	public void galleryPickSavesTheFilePathWithCustomModeAndALaterVisitKeepsIt()
	{
		// Registers the provider above under the media authority, so the content Uri given back by
		// the pick resolves to it.
		Robolectric.buildContentProvider(MediaStoreAnswer.class).create("media");
		controller.setup();

		controller.get().findViewById(R.id.rbCustomBackground).performClick();
		// Clicking the custom background button starts an ACTION_PICK activity for a result, which
		// the shadow records.
		Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery covers the screen: nothing is saved meanwhile.
		controller.pause().stop();
		assertFalse(prefs.contains("SnowAmount"));

		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK,
			new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The result arrives while the activity is stopped. Coming back and leaving again saves
		// custom mode together with the resolved path.
		controller.restart().resume().pause().stop();
		assertFalse(prefs.getBoolean("BackgroundModeDefault", true));
		assertEquals(PICKED_PATH, prefs.getString("SelectedCustomImage", null));

		// A fresh instance of the screen that is opened and left again keeps the saved path
		// instead of clearing it.
		Robolectric.buildActivity(SnowflakePreferencesActivity.class).setup().pause().stop();
		assertEquals(PICKED_PATH, prefs.getString("SelectedCustomImage", null));
	}

	@Test
	public void aboutRatingStepsByHalfAStarAndWrapsWhileShownAndStopsWhenClosed()
	{
		controller.setup();
		controller.get().findViewById(R.id.btnAbout).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		RatingBar rating = about.findViewById(R.id.ratingBar1);

		// The rating moves 0.5 every 150 ms. By 250 ms one step has given 0.5, seven more steps
		// reach 4, and the step after 4 wraps it to 0.
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertEquals(0.5f, rating.getRating(), 0f);
		ShadowLooper.idleMainLooper(7 * 150, TimeUnit.MILLISECONDS);
		assertEquals(4f, rating.getRating(), 0f);
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		assertEquals(0f, rating.getRating(), 0f);
		// One more step brings the rating back to 0.5. That value must then hold once the dialog
		// is closed.
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);

		about.findViewById(R.id.btnClose).performClick();
		// A full second after Close, the rating has not moved, so stepping ends with the dialog.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(about.isShowing());
		assertEquals(0.5f, rating.getRating(), 0f);
	}

	@Test
	public void firstStartFallsBackFromChartboostToAnAdMobInterstitialThatIsShownAndDismissed()
	{
		controller.setup();
		// Only the AdMob listener's onAdClosed(), told when its shown ad closes, sets this before a
		// stop.
		assertTrue((boolean)ReflectionHelpers.getField(controller.get(), "adDismissed"));

		// Chartboost's onBackPressed here returns false, so Back is left to the activity, which
		// finishes.
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void noNewInterstitialOnceTheScreenWasStopped()
	{
		// Only creates the activity, so the interstitial can be swapped out before start and
		// resume request an ad.
		controller.create();
		// Replaces the private interstitial with one that only counts loadAd calls and reaches no
		// network.
		ReflectionHelpers.setField(controller.get(), "interstitialAd", new InterstitialAd(controller.get())
		{
			@Override
			public void loadAd(AdRequest adRequest)
			{
				interstitialLoads++;
			}
		});
		controller.start().resume();
		assertEquals(1, interstitialLoads);

		// After a stop, the restart and resume request no second interstitial.
		controller.pause().stop().restart().resume();
		assertEquals(1, interstitialLoads);
	}
}
