/*
 * Hosts the app's five-tab pager, with a title bar that follows the selected tab, a banner ad, and
 * a recurring full-screen ad. The "check_ad" preference links the lifecycle to the ad timer:
 * onCreate and onPause write "0", onResume writes "1", and onDestroy writes "2". A Timer task
 * reads the flag on the UI thread 30 seconds after start and every 90 seconds after that. It loads
 * an interstitial only at "1" and cancels itself at "2". Back presses open a rate dialog or an
 * exit dialog, chosen by the "checkvalue" preference, and both report back through
 * onMethodCallback.
 */
package com.branorex.smscollection;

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

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	TextView tv_titlename;
	/**
	 * Indexed by pager position in onPageSelected, so entry i is the title for page i.
	 */
	private final String[] Title = new String[] { "Categories", "Authors",
			"Favorites","Post Status" ,"Settings" };

	/**
	 * Built on the UI thread with the activity; drawableCallback schedules and removes runnables
	 * through it.
	 */
	private final Handler handler = new Handler();

	private InterstitialAd interstitial;

	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	Dialog_Rate dialog_Rate;
	Dialog_Transperant dialog_Transperant;
	Context context;
	
	
	//full screen ad code
	
	MyTimerTask myTimerTask;
	/**
	 * Its background thread runs MyTimerTask. It is cancelled in onDestroy, or by the task once it
	 * reads "2".
	 */
	Timer timer;
	SharedPreferences shre;
	SharedPreferences.Editor edit;
	/**
	 * Last flag value read by the timer task.
	 */
	String check_ad;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragmentactivity_main);

		// FLAG_TRANSLUCENT_STATUS exists only from API 19, matching @TargetApi(KITKAT) on
		// setTranslucentStatus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = sharedPreferences.edit();

		// TOP Bar from view

		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(Title[0]);

		// for tab change view
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		// 4 dp converted to pixels for the current screen, e.g. 8 px at a density of 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);
		// The listener is set on the strip, which forwards the pager's page events to it.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions outside 0 to 4 leave the title unchanged.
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
			public void onPageScrollStateChanged(int state) {
			}
		});


		
		
		shre= PreferenceManager.getDefaultSharedPreferences(this);
		edit= shre.edit();
		// Starts at "0" so the timer shows nothing until onResume writes "1".
		edit.putString("check_ad","0");
		edit.commit();
		
		timer = new Timer();
		myTimerTask = new MyTimerTask();
		// First run after 30000 ms, then every 90000 ms.
		timer.schedule(myTimerTask, 30000, 90000);
		
		banner_ad();

	}
	
	public void displayInterstitial() {
		// Shows only when an interstitial is present and already loaded; otherwise nothing
		// happens.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	

	public void banner_ad() {
		// Loads a default ad request into the banner view from the layout.
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	

	public void full_ad(){
		
		// Each call builds and loads a new interstitial from the full_id unit and shows it as soon
		// as it loads. A failed load goes no further than the base listener.
		final InterstitialAd mInterstitial = new InterstitialAd(this);
	     	        mInterstitial.setAdUnitId( getResources().getString(R.string.full_id));
	     	       mInterstitial.loadAd(new AdRequest.Builder().build());
	     	        mInterstitial.setAdListener(new ToastAdListener(this){
	     	            @Override
	     	            public void onAdLoaded() {
	     	                super.onAdLoaded();
	     	               if(mInterstitial.isLoaded()){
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
		// "0" stops the timer from loading ads while the activity is not in the foreground.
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

		
		// "1" is the only value that makes the timer task load an interstitial.
		edit.putString("check_ad", "1");
		edit.commit();
	}
	


	/**
	 * This is a callback that will keep our instance state consistent.
	 * 
	 * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// currentColor is saved here and read back in onRestoreInstanceState, so it survives
		// recreation.
		outState.putInt("currentColor", currentColor);
	}

	/**
	 * This is a callback that will keep our instance state consistent.
	 * 
	 * @see android.support.v4.app.FragmentActivity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentColor = savedInstanceState.getInt("currentColor");
	}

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
	private Drawable oldBackground = null;
	private int currentColor = 0xFF666666;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Only the translucent-status bit changes: on ORs it in, off ANDs with its complement, and
		// the other flags stay as they were.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onBackPressed() {

		// Dilog for Rate click at back

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// A missing or "0" checkvalue leads to the rate dialog, and any other value to the exit
		// dialog. super is not called, so the activity stays open until onMethodCallback finishes
		// it.
		if (sharedPreferences.getString("checkvalue", "0").equals("0")) {
			dialog_Rate = new Dialog_Rate(this, this, getResources().getString(
					R.string.rate_title), getResources().getString(
					R.string.rate_des),
					getResources().getString(R.string.btn2_rate), getResources()
							.getString(R.string.btn1_rate), Constant.CODE_RATE);
		}else {
			dialog_Transperant = new Dialog_Transperant(this, this,
					getResources().getString(R.string.title_Exit),
					getResources().getString(R.string.des_Exit),
					getResources().getString(R.string.btn1_Exit_Yes),
					getResources().getString(R.string.btn2_Exit_No),
					Constant.CODE_EXIT, R.drawable.ic_sad);
		}
	}

	@Override
	public void onMethodCallback(int pos) {
		// CODE_EXIT and CODE_RATE + 1 both close the activity. CODE_RATE opens the store page for
		// this package through a market: URI.
		if (pos == Constant.CODE_EXIT || pos == Constant.CODE_RATE + 1) {
			finish();
		} else if (pos == Constant.CODE_RATE) {
			// For rate
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + getPackageName()));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Runs on the Timer's thread and moves to the UI thread before it reads the flag or touches
	 * ads.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			FragmentMainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					check_ad = shre.getString("check_ad", "0");

					// "0" or any other value does nothing on this run.
					if (check_ad.equals("1")) {

						full_ad();
					}

					else if (check_ad.equals("2")) {
						timer.cancel();

					}

				}
			});

		}

}
}
