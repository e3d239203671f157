/*
 * Hosts the app's main screen: a ViewPager of five tabs, a title that follows the selected tab, a
 * banner ad and periodic full-screen ads. Lifecycle callbacks write "check_ad" to the default
 * preferences: "1" on resume, "0" on create and pause, and "2" on destroy. A Timer reads that
 * value on the UI thread, so a full-screen ad is loaded and shown only while the activity is
 * resumed. A back press opens a rate dialog or an exit dialog, and onMethodCallback acts on the
 * code each dialog sends back.
 */
package com.branorex.mywhatsappsstatus;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.branorex.adapter.MyPagerAdapter;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Rate;
import com.branorex.utils.Dialog_Transperant;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentMainActivity extends FragmentActivity implements
		AdapterCallback {

	private MyPagerAdapter adapter;
	private InterstitialAd interstitial;

	private final Handler handler = new Handler();
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	/**
	 * Indexed by pager position, so the order must match the pages supplied by MyPagerAdapter.
	 */
	private final String[] Title = new String[] { "Categories", "Authors",
			"Favorites", "Post Status", "Settings" };
	TextView tv_titlename;
	Context context;

	Dialog_Rate dialog_Rate;
	Dialog_Transperant dialog_Transperant;

	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;
	/**
	 * A second handle on the same default preferences, used only for "check_ad" by the lifecycle
	 * methods and the timer.
	 */
	SharedPreferences shre;
	SharedPreferences.Editor edit;
	Timer timer;
	MyTimerTask myTimerTask;
	String check_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragmentactivity_main);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = sharedPreferences.edit();

		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(Title[0]);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		// Converts 4 dp to whole pixels, so a density of 2.0 gives 8 px. The cast drops any
		// fraction.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 4 show Title[position]. Any other position leaves the title
				// unchanged.
				if (position == 0) {
					tv_titlename.setText(Title[0]);
				} else if (position == 1) {
					tv_titlename.setText(Title[1]);
				} else if (position == 2) {
					tv_titlename.setText(Title[2]);
				} else if (position == 3) {
					tv_titlename.setText(Title[3]);
				} else if (position == 4) {
					tv_titlename.setText(Title[4]);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		shre = PreferenceManager.getDefaultSharedPreferences(this);
		edit = shre.edit();
		edit.putString("check_ad", "0");
		edit.commit();

		timer = new Timer();
		myTimerTask = new MyTimerTask();
		// The first check runs 30 s after creation, then every 90 s (at 30 s, 120 s, 210 s and so
		// on).
		timer.schedule(myTimerTask, 30000, 90000);

		banner_ad();

	}

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	public void banner_ad() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public void full_ad() {
		// Builds a new interstitial for each timer tick. It is shown as soon as it loads, and the
		// interstitial field is left untouched.
		final InterstitialAd mInterstitial = new InterstitialAd(this);
		mInterstitial
				.setAdUnitId(getResources().getString(R.string.full_id));
		AdRequest adRequestInter = new AdRequest.Builder().build();

		mInterstitial.loadAd(adRequestInter);
		mInterstitial.setAdListener(new ToastAdListener(this) {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (mInterstitial.isLoaded()) {
					mInterstitial.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, timer ticks find "0" and do nothing, so no ad appears over another screen.
		edit.putString("check_ad", "0");
		edit.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		edit.putString("check_ad", "2");
		edit.commit();
		// A new instance writes "0" and "1" before this timer's next run would read "2".
		timer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		edit.putString("check_ad", "1");
		edit.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps currentColor across activity re-creation. onRestoreInstanceState reads it back
		// under the same key.
		outState.putInt("currentColor", currentColor);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		currentColor = savedInstanceState.getInt("currentColor");
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and AND with its complement clears only
			// that bit, so other window flags are left as they are.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			// TimerTask runs on the timer's own thread, so the preference read, the ad work and
			// the cancel are moved onto the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					check_ad = shre.getString("check_ad", "0");
					// 1 ==== resume 2==== destroy
					if (check_ad.equals("1")) {
						full_ad();

					} else if (check_ad.equals("2")) {
						timer.cancel();
					}
				}
			});
		}
	};

	private int currentColor = 0xFF666666;

	private Drawable oldBackground = null;

	/**
	 * Sends a drawable's invalidations to the action bar background and routes its scheduled
	 * frames through the activity's Handler.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	@Override
	public void onBackPressed() {

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// A missing or "0" "checkvalue" opens the rate dialog, and any other value opens the exit
		// dialog.
		String str_rate = sharedPreferences.getString("checkvalue", "0");
		if (str_rate.equals("0")) {
			dialog_Rate = new Dialog_Rate(FragmentMainActivity.this, this,
					getResources().getString(R.string.rate_title),
					getResources().getString(R.string.rate_des),
					getResources().getString(R.string.btn2_rate),
					getResources().getString(R.string.btn1_rate),
					Constant.CODE_RATE);

		} else {
			dialog_Transperant = new Dialog_Transperant(
					FragmentMainActivity.this, this,
					getResources().getString(R.string.title_Exit),
					getResources().getString(R.string.des_Exit),
					getResources().getString(R.string.btn1_Exit_Yes),
					getResources().getString(R.string.btn2_Exit_No),
					Constant.CODE_EXIT, R.drawable.ic_sad);
		}
	}

	@Override
	public void onMethodCallback(int pos) {
		// CODE_EXIT and CODE_RATE + 1 both close the activity. CODE_RATE opens this package's
		// store page, and with no store app the exception is only logged and the activity stays
		// open.
		if (pos == Constant.CODE_EXIT || pos == (Constant.CODE_RATE + 1)) {
			finish();
		} else if (pos == Constant.CODE_RATE) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + getPackageName()));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
