/*
 * Hosts the main tabbed screen: a ViewPager backed by MyPagerAdapter with a PagerSlidingTabStrip,
 * a title that follows the selected page, and a banner ad. Lifecycle methods write "check_ad" to
 * the default preferences ("0" in onCreate and onPause, "1" in onResume, "2" in onDestroy), and
 * MyTimerTask reads it to decide when to cancel timer. A back press opens either a rating dialog
 * or an exit dialog, chosen by "checkvalue", and also loads an interstitial. The dialog buttons
 * come back through onMethodCallback with a Constant code.
 */
package com.branorex.status;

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

public class FragmentMainActivity extends FragmentActivity implements AdapterCallback {

    private final Handler handler = new Handler();

    TextView tv_titlename;

    private PagerSlidingTabStrip tabs;


    private ViewPager pager;
    private MyPagerAdapter adapter;

    /**
     * Indexed by page position 0 to 4; onPageSelected copies the entry for the selected page into
     * tv_titlename.
     */
    private final String[] Title = {"Categories", "Authors", "Favorites", "Post Status", "Settings"};

    private Drawable oldBackground = null;
    /**
     * Kept across recreation through onSaveInstanceState and onRestoreInstanceState.
     */
    private int currentColor = 0xFF666666;

    Dialog_Rate dialog_Rate;

    Dialog_Transperant dialog_Transperant;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;

    Timer timer;
    MyTimerTask myTimerTask;

    SharedPreferences shre;
    SharedPreferences.Editor edit;

    String check_ad;

    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragmentactivity_main);


        // The translucent status flag is set only on KitKat and later. The tint manager then
        // colours the bar area from R.color.statusbar_bg.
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
        //   tab layout
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);


        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The strip builds its tabs from the pager's adapter, so this call comes after
        // pager.setAdapter.
        tabs.setViewPager(pager);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 4 each set Title[position]; any other position leaves the title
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


        // shre and edit open the same default preferences file as sharedPreferences. edit must be
        // set here because onPause, onResume and onDestroy write through it.
        shre = PreferenceManager.getDefaultSharedPreferences(FragmentMainActivity.this);
        edit = shre.edit();
        edit.putString("check_ad", "0");
        edit.commit();

        banner_ad();
    }


    /**
     * Does nothing unless interstitial is non-null and has finished loading.
     */
    public void displayInterstitial() {

        if (interstitial != null && interstitial.isLoaded()) {

            interstitial.show();

        }

    }

    public void banner_ad() {

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


    }

    /**
     * Builds a new interstitial on every call, with the unit id from R.string.full_id, and shows
     * it as soon as it loads. A failed load is passed only to ToastAdListener.
     */
    public void full_ad() {
        final InterstitialAd mInterstitial = new InterstitialAd(
                FragmentMainActivity.this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.full_id));
        mInterstitial.loadAd(new AdRequest.Builder().build());

        mInterstitial.setAdListener(new ToastAdListener(FragmentMainActivity.this) {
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

        // "0" marks the activity as paused; MyTimerTask leaves the timer running for this value.
        edit.putString("check_ad", "0");
        edit.commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // "2" is the only value for which MyTimerTask cancels the timer.
        edit.putString("check_ad", "2");
        edit.commit();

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
        outState.putInt("currentColor", currentColor);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 if the key is absent.
        currentColor = savedInstanceState.getInt("currentColor");
    }

    /**
     * Forwards invalidation of a drawable to the action bar background and runs scheduled frames
     * through the handler.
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

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit and AND with its complement clears only that
            // bit, so the other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    //    call on backpressed event
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only through onMethodCallback
        // once a dialog answers.
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // A missing "checkvalue" counts as "0" and leads to the rating dialog.
        if (sharedPreferences.getString("checkvalue", "0").equals("0")) {
            dialog_Rate = new Dialog_Rate(this, this, getResources()
                    .getString(R.string.rate_title),
                    getResources().getString(R.string.rate_des),
                    getResources().getString(R.string.btn2_rate),
                    getResources().getString(R.string.btn1_rate),
                    Constant.CODE_RATE);
        } else {
            dialog_Transperant = new Dialog_Transperant(FragmentMainActivity.this,
                    this, getResources().getString(R.string.title_Exit),
                    getResources().getString(R.string.des_Exit),
                    getResources().getString(R.string.btn1_Exit_Yes),
                    getResources().getString(R.string.btn2_Exit_No),
                    Constant.CODE_EXIT, R.drawable.ic_sad);

        }
        // Runs on every back press, whichever dialog was opened.
        full_ad();

    }

    @Override
    public void onMethodCallback(int pos) {


        // CODE_EXIT and CODE_RATE + 1 both finish the activity. CODE_RATE opens this package's
        // store page through a market: URI, and the activity stays open.
        if (pos == Constant.CODE_EXIT || pos == Constant.CODE_RATE + 1) {
            finish();
        } else if (pos == Constant.CODE_RATE) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id="+getPackageName()));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    //    cancels the timer once the activity has been destroyed
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            // Moves the preference read and timer.cancel onto the main thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    check_ad = shre.getString("check_ad", "0");
                    // "0" and "1" leave the timer running.
                    if (!check_ad.equals("1")) {

                        if (check_ad.equals("2")) {

                            timer.cancel();

                        }
                    }

                }
            });
        }

    }
}
