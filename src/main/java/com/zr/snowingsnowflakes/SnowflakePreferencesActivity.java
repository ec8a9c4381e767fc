/*
 * Settings screen for the snowfall wallpaper: it fills radio buttons, a checkbox and five seek
 * bars from the shared preference file, lets the user pick a stock background in a dialog or a
 * gallery image, and writes everything back in onStop. Seek bars hold integer progress, which
 * loadPreferences and savePreferences convert to and from the stored amounts, sizes and speeds, so
 * the two conversions must stay inverse. The stockBackground and customImagePath fields hold the
 * dialog and picker choices until the save. Chartboost and AdMob ads run alongside, and
 * adDismissed, once set, stops interstitial retries.
 */
package com.zr.snowingsnowflakes;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SnowflakePreferencesActivity extends Activity
{
	/**
	 * Kept from onCreateDialog so ratingAnimator and the close button can reach the managed about
	 * dialog.
	 */
	private Dialog aboutDialog;
	private AdView adView;
	/**
	 * Once true, neither the Chartboost load-failure callback nor the AdMob listener's onAdLoaded()
	 * starts another interstitial; set by onStop and by the AdMob listener's onAdClosed().
	 */
	private boolean adDismissed;
	// is image picker open.
	private boolean pickingImage = false;
	/**
	 * Assigned in onCreate just before loadPreferences, which reads it, so that order must hold.
	 */
	private SharedPreferences prefs;
	/**
	 * Gallery file path, loaded from prefs and replaced by each successful pick; null while none
	 * was ever picked, and saved as it stands under SelectedCustomImage.
	 */
	private String customImagePath;
	private Dialog stockBgDialog;
	/**
	 * Index 0 to 2 of the stock background radio buttons; loaded from prefs, updated by
	 * stockDismissListener and saved in onStop.
	 */
	private int stockBackground;
	private Chartboost chartboost;
	/**
	 * Lets Chartboost request and show interstitials from the first session on; when a Chartboost
	 * interstitial fails to load, an AdMob interstitial is requested instead.
	 */
	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate()
	{

		@Override
		public boolean shouldRequestInterstitialsInFirstSession()
		{
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location)
		{
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location)
		{
			return true;
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
		{
			// No fallback request once adDismissed is set.
			if (adDismissed)
				return;
			AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad.
			interstitialAd.loadAd(adRequest);
		}

		@Override
		public void didDismissInterstitial(String location)
		{
		}

		@Override
		public void didCloseInterstitial(String location)
		{
		}

		@Override
		public void didClickInterstitial(String location)
		{
		}

		@Override
		public void didCacheInterstitial(String location)
		{
		}

		@Override
		public boolean shouldRequestMoreApps()
		{
			return false;
		}

		@Override
		public boolean shouldDisplayMoreApps()
		{
			return true;
		}

		@Override
		public void didFailToLoadMoreApps(CBError.CBImpressionError error)
		{
		}

		@Override
		public void didDismissMoreApps()
		{
		}

		@Override
		public void didCloseMoreApps()
		{
		}

		@Override
		public void didClickMoreApps()
		{
		}

		@Override
		public void didCacheMoreApps()
		{
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps()
		{
			return true;
		}

		@Override
		public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation howToProceed)
		{
			return true;
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error)
		{
		}

		@Override
		public void didShowInterstitial(String location)
		{
		}

		@Override
		public void didShowMoreApps()
		{
		}
	};
	private InterstitialAd interstitialAd;
	private Handler handler;
	/**
	 * Last rating shown by ratingAnimator; it persists across showings, so a reopened about dialog
	 * resumes from where the animation stopped.
	 */
	private float ratingValue;
	/**
	 * True from onPrepareDialog of the about dialog until its dismiss listener runs;
	 * ratingAnimator stops rescheduling once it is false.
	 */
	private boolean aboutShowing;
	/**
	 * Steps the about dialog's rating bar by half a star every 150 ms: 0.5, 1.0 up to 4.0, and the
	 * step after 4.0 (4.5) wraps to 0.
	 */
	private Runnable ratingAnimator = new Runnable()
	{
		@Override
		public void run()
		{
			if (aboutDialog != null && aboutShowing)
			{
				float value;
				value = ratingValue + 0.5f;
				if (value > 4f)
					value = 0f;
				ratingValue = value;

				RatingBar ratingBar = (RatingBar)aboutDialog.findViewById(R.id.ratingBar1);
				ratingBar.setRating(value);

				handler.postDelayed(ratingAnimator, 150);
			}
		}
	};
	/**
	 * Request code 1 must match the case in onActivityResult. pickingImage is set first so the
	 * onStop caused by the picker covering this screen skips the save.
	 */
	private View.OnClickListener pickImageListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pickingImage = true;

				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, 1);
			}
		};

	/**
	 * Seeds every control from prefs and also loads stockBackground and customImagePath; each
	 * conversion here is the inverse of the one in savePreferences.
	 */
	private void loadPreferences()
	{
		// selected image,
		boolean imageMode = prefs.getBoolean("BackgroundModeDefault", true);
		((RadioButton)findViewById(R.id.rbDefaultBackground)).setChecked(imageMode);
		((RadioButton)findViewById(R.id.rbCustomBackground)).setChecked(!imageMode);

		// zoom on touch.
		((CheckBox)findViewById(R.id.chkZoomOnTouch))
			.setChecked(prefs.getBoolean("ZoomOnTouch", true));

		// snow amount.
		int saNumber = prefs.getInt("SnowAmount", 75);
		SeekBar saSeekBar = ((SeekBar)findViewById(R.id.seekBarSnowAmount));
		// Progress 0 to 296 stands for 4 to 300 flakes, so the default 75 sits at progress 71.
		saSeekBar.setMax(296);
		saSeekBar.setProgress(saNumber - 4);
		((TextView)findViewById(R.id.tvSnowAmount)).setText(String.format(getString(R.string.snow_amount), saNumber));

		// size from.
		double sizeFrom = prefs.getFloat("SizeFrom", 4) - 3;
		// 0-100...
		int sizeFromB = 100 - (int)(sizeFrom * 5.882352941176471);
		// The factor is 100/17, so size 3 gives progress 100 and size 20 gives 0; the bar runs
		// from large to small. Default 4 gives 100 - (int)5.88 = 95, and savePreferences turns 95
		// back into 3 + 5 * 0.17 = 3.85.
		SeekBar sizeFromSeekBar = ((SeekBar)findViewById(R.id.seekBarSizeFrom));
		sizeFromSeekBar.setMax(100);
		sizeFromSeekBar.setProgress(sizeFromB);
		((TextView)findViewById(R.id.tvSizeFrom)).setText(String.format(getString(R.string.size_from), sizeFromB));

		// size to.
		double sizeTo = prefs.getFloat("SizeTo", 15) - 3;
		// 0-100...
		int sizeToB = 100 - (int)(sizeTo * 5.882352941176471);
		// Default 15 gives (15 - 3) * 5.88 = 70.6, truncated to 70, so progress 30.
		SeekBar sizeToSeekBar = ((SeekBar)findViewById(R.id.seekBarSizeTo));
		sizeToSeekBar.setMax(100);
		sizeToSeekBar.setProgress(sizeToB);
		((TextView)findViewById(R.id.tvSizeTo)).setText(String.format(getString(R.string.size_to), sizeToB));

		// Speed maps to progress as (speed - 0.15) * 50, truncated: default 0.6 gives 22.5, so 22,
		// and savePreferences turns 22 into 0.15 + 22 * 0.02 = 0.59.
		double speedFrom = prefs.getFloat("SpeedFrom", 0.6f) - 0.15f;
		speedFrom = speedFrom * 50;
		int speedFromB = (int)speedFrom;
		SeekBar speedFromSeekBar = ((SeekBar)findViewById(R.id.seekBarSpeedFrom));
		speedFromSeekBar.setMax(100);
		speedFromSeekBar.setProgress(speedFromB);
		((TextView)findViewById(R.id.tvSpeedFrom)).setText(String.format(getString(R.string.speed_from), speedFromB));

		// Default 1.0 gives 0.85 * 50 = 42.5, truncated to 42.
		double speedTo = prefs.getFloat("SpeedTo", 1.0f) - 0.15f;
		speedTo = speedTo * 50;
		int speedToB = (int)speedTo;
		SeekBar speedToSeekBar = ((SeekBar)findViewById(R.id.seekBarSpeedTo));
		speedToSeekBar.setMax(100);
		speedToSeekBar.setProgress(speedToB);
		((TextView)findViewById(R.id.tvSpeedTo)).setText(String.format(getString(R.string.speed_to), speedToB));

		// stock background
		stockBackground = prefs.getInt("SelectedStockBackground", 0);

		// custom image
		customImagePath = prefs.getString("SelectedCustomImage", null);
	}

	/**
	 * Restore stock images selection.
	 * @param dlg
	 */
	private void restoreStockSelection(Dialog dlg)
	{
		// Runs before every showing of the stock dialog so its radio group reflects
		// stockBackground; a value outside 0 to 2 leaves the group's current check in place.
		RadioGroup radioGroup = (RadioGroup)dlg.findViewById(R.id.rgStockBackground);
		switch (stockBackground)
		{
			case 0:
				radioGroup.check(R.id.rbBackground1);
				break;
			case 1:
				radioGroup.check(R.id.rbBackground2);
				break;
			case 2:
				radioGroup.check(R.id.rbBackground3);
				break;
		}
	}

	/**
	 * Writes every setting in one edit; the wallpaper service listens on a preference file of the
	 * same name and reloads its renderer for each changed key.
	 */
	private void savePreferences()
	{
		SharedPreferences.Editor editor = prefs.edit();

		// image mode.
		editor.putBoolean("BackgroundModeDefault",
			((RadioButton)findViewById(R.id.rbDefaultBackground)).isChecked());

		// custom image resource.
		editor.putString("SelectedCustomImage", customImagePath);

		// stock background.
		editor.putInt("SelectedStockBackground", stockBackground);

		// zoom on touch.
		editor.putBoolean("ZoomOnTouch", ((CheckBox)findViewById(R.id.chkZoomOnTouch)).isChecked());

		// snow amount
		editor.putInt("SnowAmount", ((SeekBar)findViewById(R.id.seekBarSnowAmount)).getProgress() + 4);

		// 3 - 20
		int sizeFrom = ((SeekBar)findViewById(R.id.seekBarSizeFrom)).getProgress();
		int sizeTo = ((SeekBar)findViewById(R.id.seekBarSizeTo)).getProgress();
		// The size bars run from large to small, so swapping keeps the larger progress, the
		// smaller size, in SizeFrom's slot, whichever bar the user set higher.
		if (sizeFrom < sizeTo)
		{
			// swap
			int temp = sizeFrom;
			sizeFrom = sizeTo;
			sizeTo = temp;
		}

		// 3 - 20
		editor.putFloat("SizeFrom", 3 + ((100 - sizeFrom) * 0.17f));
		// The size mapping is inverted, so progress 40 and 70 store SizeFrom 3 + 30 * 0.17 = 8.1
		// and SizeTo 3 + 60 * 0.17 = 13.2.
		editor.putFloat("SizeTo", 3 + ((100 - sizeTo) * 0.17f));

		int speedFrom = ((SeekBar)findViewById(R.id.seekBarSpeedFrom)).getProgress();
		int speedTo = ((SeekBar)findViewById(R.id.seekBarSpeedTo)).getProgress();
		// Speed's mapping is not inverted, so the smaller progress goes first: progress 0 to 100
		// gives 0.15 to 2.15 and SpeedFrom holds the slower speed.
		if (speedFrom > speedTo)
		{
			// swap
			int temp = speedFrom;
			speedFrom = speedTo;
			speedTo = temp;
		}

		// 0.15 - 2.15
		editor.putFloat("SpeedFrom", 0.15f + (speedFrom * 0.02f));
		editor.putFloat("SpeedTo", 0.15f + (speedTo * 0.02f));

		// commit writes synchronously, so the values are stored before onStop returns.
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// the image picker is closed.
		pickingImage = false;

		switch (requestCode)
		{
			case 1:
				if (resultCode == RESULT_OK)
				{
					// The picked content URI is resolved to a file path through the MediaStore
					// DATA column of the first row.
					Uri selectedImage = data.getData();
					String[] filePathColumn = {MediaStore.Images.Media.DATA};

					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					cursor.close();

					// Checking the custom button afterwards makes the next save record custom
					// mode, because BackgroundModeDefault is read from rbDefaultBackground.
					customImagePath = filePath;

					((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.rbCustomBackground);
				}

				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// If an interstitial was displayed, don't do anything else.
		if (chartboost.onBackPressed())
			return;

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		chartboost = Chartboost.sharedChartboost();
		chartboost.onCreate(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", chartboostDelegate);

		// Created on the main thread, so ratingAnimator runs there and can update the rating bar.
		handler = new Handler();

		setContentView(R.layout.preferences_screen);

		// custom background
		RadioButton rbCustom = (RadioButton)findViewById(R.id.rbCustomBackground);

		// The gallery opens on every click, even when the custom button is already checked.
		rbCustom.setOnClickListener(pickImageListener);

		// Default background with dialog.
		((RadioButton)findViewById(R.id.rbDefaultBackground))
			.setOnClickListener(new View.OnClickListener()
			{

			@Override
			public void onClick(View v)
			{
				// onPrepareDialog restores the stock selection before each showing.
				showDialog(DIALOG_STOCK_BACKGROUNDS);
			}
		});

		// snow amount
		SeekBar saSeekBar = ((SeekBar)findViewById(R.id.seekBarSnowAmount));
		saSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// fromUser skips the setProgress calls from loadPreferences, which set the labels
				// themselves; the label shows progress + 4, the stored count.
				if (fromUser)
				{
					((TextView)findViewById(R.id.tvSnowAmount))
						.setText(String.format(getString(R.string.snow_amount), progress + 4));
				}
			}
		});

		// size from
		SeekBar sizeFromSeekBar = ((SeekBar)findViewById(R.id.seekBarSizeFrom));
		sizeFromSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Size and speed labels show the raw progress from 0 to 100, not the stored size
				// or speed.
				if (fromUser)
				{
					((TextView)findViewById(R.id.tvSizeFrom))
						.setText(String.format(getString(R.string.size_from), progress));
				}
			}
		});

		// size to
		((SeekBar)findViewById(R.id.seekBarSizeTo)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					((TextView)findViewById(R.id.tvSizeTo))
						.setText(String.format(getString(R.string.size_to), progress));
				}
			}
		});

		SeekBar speedFromSeekBar = ((SeekBar)findViewById(R.id.seekBarSpeedFrom));
		speedFromSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					((TextView)findViewById(R.id.tvSpeedFrom))
						.setText(String.format(getString(R.string.speed_from), progress));
				}
			}
		});

		// speed to
		((SeekBar)findViewById(R.id.seekBarSpeedTo)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					((TextView)findViewById(R.id.tvSpeedTo))
						.setText(String.format(getString(R.string.speed_to), progress));
				}
			}
		});

		// about
		((Button)findViewById(R.id.btnAbout)).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showDialog(DIALOG_ABOUT);
			}
		});

		// prefs
		prefs = getApplicationContext().getSharedPreferences(getString(R.string.sharedPrefsName), MODE_PRIVATE);

		// settings
		loadPreferences();

		// Ad
		adView = (AdView)findViewById(R.id.adView);

		// Set ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Create an interstitial ad view.
		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		// onAdClosed() sets adDismissed, and onAdLoaded() calls interstitialAd.show() again unless
		// adDismissed is already set by onAdClosed() or onStop.
		interstitialAd.setAdListener(new AdListener()
		{

			@Override
			public void onAdClosed()
			{
				adDismissed = true;
			}

			@Override
			public void onAdLoaded()
			{
				if (adDismissed)
					return;
				interstitialAd.show();
			}
		});
	}

	/**
	 * Dialog ids for showDialog; onCreateDialog builds each dialog once, and onPrepareDialog runs
	 * before every showing.
	 */
	private static final int DIALOG_STOCK_BACKGROUNDS = 1, DIALOG_ABOUT = 2;

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case DIALOG_STOCK_BACKGROUNDS:
				dialog = new Dialog(this);
				// Kept so the OK button and stockDismissListener can read this dialog's views.
				stockBgDialog = dialog;

				dialog.setContentView(R.layout.stock_bg_select_dlg);
				// The dismiss listener, not the OK button, copies the choice into stockBackground,
				// so closing the dialog any other way also keeps the current check.
				dialog.setOnDismissListener(stockDismissListener);

				((Button)dialog.findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						stockBgDialog.dismiss();
					}
				});

				dialog.setTitle(R.string.select_stock_bg);
				break;
			case DIALOG_ABOUT:
				dialog = new Dialog(this, R.style.CodeFont);
				aboutDialog = dialog;

				dialog.setContentView(R.layout.about_dlg);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{

					@Override
					public void onDismiss(DialogInterface dialog)
					{
						// With this false, ratingAnimator stops at its next run.
						aboutShowing = false;
					}
				});

				((Button)dialog.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						aboutDialog.dismiss();
					}
				});
		}
		return dialog;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		chartboost.onDestroy(this);
	}
	/**
	 * Maps the checked button to 0 to 2; with nothing checked, stockBackground is left unchanged.
	 * The value reaches prefs only in onStop.
	 */
	private DialogInterface.OnDismissListener stockDismissListener = new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				switch (((RadioGroup)stockBgDialog.findViewById(R.id.rgStockBackground))
					.getCheckedRadioButtonId())
				{
					case R.id.rbBackground1:
						stockBackground = 0;
						break;
					case R.id.rbBackground2:
						stockBackground = 1;
						break;
					case R.id.rbBackground3:
						stockBackground = 2;
						break;
					default:
						return;
				}
			}
		};

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
			case DIALOG_STOCK_BACKGROUNDS:
				restoreStockSelection(dialog);
				break;
			case DIALOG_ABOUT:
				// Each showing schedules the animator after 250 ms, and it keeps rescheduling
				// itself while aboutShowing holds.
				aboutShowing = true;
				handler.postDelayed(ratingAnimator, 250);
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Every start, including a return from the gallery picker, starts a Chartboost session and
		// requests an interstitial; if that fails to load, chartboostDelegate falls back to AdMob.
		chartboost.onStart(this);
		chartboost.startSession();
		chartboost.showInterstitial();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Set first so no interstitial retry starts after the screen is hidden.
		adDismissed = true;

		chartboost.onStop(this);
		// save preferences, unless the image picker is open.
		if (!pickingImage)
			savePreferences();
	}
}
