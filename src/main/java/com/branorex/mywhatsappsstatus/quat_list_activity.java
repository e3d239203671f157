/*
 * Shows the statuses of one category, whose id, name and image are read from the default
 * SharedPreferences, in a list under a collapsing header with a banner ad. onCreate sets up the
 * header, fonts and action bar, then setupListView requests the first page through
 * call_GetQuotes(0). Results come back to getApiResponse, which fills the static quotes_beans_list
 * and binds or refreshes the adapter; the adapter's limit callback asks for later pages through
 * onMethodLimitCallback. Each list scroll moves the header, morphs the header logo toward the
 * action bar icon and fades in the title. onResume and onPause write a "check_ad" flag of "1" or
 * "0" to the preferences.
 */
package com.branorex.mywhatsappsstatus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branorex.smscollection.MyApplication;
import com.branorex.smscollection.KenBurnsView;
import com.branorex.smscollection.AlphaForegroundColorSpan;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.branorex.adapter.Quotes_List_Adapter;
import com.branorex.api.HttpHelper;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.AdapterLimitCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Transperant;
import com.branorex.utils.LodingDialog;
import com.branorex.utils.Quotes_bean;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class quat_list_activity extends Activity implements AdapterCallback, AdapterLimitCallback {

    ListView listView;
    /**
     * Static, so the list is shared with other code and outlives this activity; onCreate replaces
     * it with a fresh empty list each time the activity is created.
     */
    public static ArrayList<Quotes_bean> quotes_beans_list;
    Quotes_List_Adapter adapterList;
    RelativeLayout dialog_bg, main_bg;

    SharedPreferences.Editor editor;
    Dialog_Transperant dialog_Transperant;
    SharedPreferences sharedPreferences;
    TextView txt_title, txt_description;
    ImageView title_img;
    /**
     * Raw strings from the last successful response, parsed as integers only when deciding whether
     * to load another page.
     */
    String StatusCount, TotalCount;

    Typeface Roboto_reg, Roboto_light;

    TextView txt_statuscount;
    private View mPlaceHolderView;
    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    private ImageView mHeaderLogo;
    private View mHeader;
    private KenBurnsView mHeaderPicture;
    private int mActionBarHeight;
    private int mHeaderHeight;
    private int status_bar_height;
    private LodingDialog ld;
    /**
     * Most negative Y translation the header may take, so its bottom strip stays visible at the
     * height returned by getActionBarHeight.
     */
    private int mMinHeaderTranslation;
    private SpannableString mSpannableString;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;

    private int mActionBarTitleColor;
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();

    private TypedValue mTypedValue = new TypedValue();

    /**
     * Pins value into [min, max]; for example clamp(1.5, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives
     * 0.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);

        MyApplication.getInstance().trackScreenView("Status List Screen by Category");

        mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        status_bar_height = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        // With a header of 300 px, an action bar of 56 px and a status bar of 24 px this gives
        // -300 + 80 = -220. status_bar_height must be read first, because the first
        // getActionBarHeight call adds it.
        mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();
        setContentView(R.layout.quat_list_activity1);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = sharedPreferences.edit();
        // Marks in preferences that this activity was the last one created, for whatever code
        // reads "checkActivity".
        editor.putInt("checkActivity", 1);
        editor.commit();

        Roboto_reg = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        Roboto_light = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        main_bg = (RelativeLayout) findViewById(R.id.main_bg);
        dialog_bg = (RelativeLayout) findViewById(R.id.dialog_bg);
        title_img = (ImageView) findViewById(R.id.title_img);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setTypeface(Roboto_reg);

        txt_description = (TextView) findViewById(R.id.txt_description);
        txt_description.setTypeface(Roboto_light);

        txt_statuscount = (TextView) findViewById(R.id.tv_login_title);
        quotes_beans_list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView1);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        mHeader = findViewById(R.id.header);
        mHeaderPicture = (KenBurnsView) findViewById(R.id.header_picture);
        mHeaderPicture.setResourceIds(R.drawable.picture0, R.drawable.picture1);
        // The same category image URL is passed for both paths; an empty string is used when no
        // "cat_image" has been stored.
        mHeaderPicture.setResourcePath(sharedPreferences.getString("cat_image", ""), sharedPreferences.getString("cat_image", ""));

        mHeaderLogo = (ImageView) findViewById(R.id.header_logo);
        Picasso.with(getBaseContext()).load(sharedPreferences.getString("cat_image", "")).placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .into(mHeaderLogo);
        mActionBarTitleColor = getResources().getColor(R.color.actionbar_title_color);

        // The category name is kept as a spannable so setTitleAlpha can fade the action bar title
        // by re-applying an alpha span to it.
        mSpannableString = new SpannableString(sharedPreferences.getString("cat_name", ""));
        Roboto_reg = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");

        txt_statuscount.setTypeface(Roboto_reg);
        txt_statuscount.setTextColor(getResources().getColor(R.color
                .Whitecl));
        txt_statuscount.setVisibility(View.VISIBLE);
        txt_statuscount.setText(sharedPreferences.getString("cat_name", ""));
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(mActionBarTitleColor);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setupActionBar();
        setupListView();
        banner_ad();
    }


    /**
     * Loads a banner into the layout's AdView with a default request and no listener.
     */
    public void banner_ad() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * pos is used both as the request's page position, returned to getApiResponse, and as the
     * "limit" parameter sent to the server; 0 means the first page. When offline, a dialog tagged
     * with CODE_GET_QUOTES is shown instead, and onMethodCallback with that code restarts from
     * page 0.
     */
    public void call_GetQuotes(int pos) {
        if (Constant.isOnline(quat_list_activity.this)) {
            startProgressDialog();
            // Re-read so the category id and user id reflect what is stored at the time of this
            // request.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            HttpHelper hh = new HttpHelper(quat_list_activity.this, Constant.CODE_GET_QUOTES, pos, null);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(
                    "accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair(
                    "apiname", "get_status"));
            nameValuePairs.add(new BasicNameValuePair(
                    "cat_id", sharedPreferences.getString("cat_id", "")));
            nameValuePairs.add(new BasicNameValuePair(
                    "user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair(
                    "limit", "" + pos));
            hh.execute(nameValuePairs);
        } else {
            dialog_Transperant = new Dialog_Transperant(this, this, getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_QUOTES);
        }
    }

    public void startProgressDialog() {
        ld = new LodingDialog(this);
    }

    /**
     * Handles the server reply for a request made by call_GetQuotes. Only a responseState status
     * of "0" adds rows; any other status leaves the list unchanged. Any parsing or view error is
     * caught, printed and reported to the application's exception tracker, so a bad reply never
     * closes the activity.
     */
    public void getApiResponse(int _req_no, String res, int pos) {
        try {

            if (ld != null) {
                ld.hide();
            }

            //////////////////GET STATUS LIST/////////////

            if (_req_no == Constant.CODE_GET_QUOTES) {
                JSONObject json = new JSONObject(res);
                JSONObject response = json.getJSONObject("response");
                JSONObject responseState = response.getJSONObject("responseState");
                String status = responseState.getString("status");

                // Every row field is read with getString, so a row missing any key throws and
                // stops the loop, keeping only the rows already added.
                if (status.equals("0")) {
                    JSONObject responseData = response.getJSONObject("responseData");

                    StatusCount = responseData.getString("StatusCount");
                    TotalCount = responseData.getString("TotalCount");
                    JSONArray statusarray = responseData.getJSONArray("status");

                    // A first page, as the retry asks for, replaces the list instead of adding to it.
                    if (pos == 0) {
                        quotes_beans_list.clear();
                    }
                    for (int i = 0; i < statusarray.length(); i++) {
                        JSONObject jsonObject = statusarray.getJSONObject(i);

                        String modify_date = jsonObject.getString("modify_date");
                        quotes_beans_list.add(new Quotes_bean(jsonObject.getString("status_id"), jsonObject.getString("quote"), jsonObject.getString("cat_name"),
                                jsonObject.getString("author_id"), jsonObject.getString("username"), jsonObject.getString("author_name"),
                                jsonObject.getString("author_image"), jsonObject.getString("user_like_status"), jsonObject.getString("user_favourite_status"), jsonObject.getString("statusLikesCount"),
                                jsonObject.getString("statusFavouriteCount"), modify_date));
                    }
                }

                // Re-applies the category image to the header on every reply, successful or not.
                mHeaderPicture.setResourcePath(sharedPreferences.getString("cat_image", ""), sharedPreferences.getString("cat_image", ""));
                if (quotes_beans_list.size() > 0) {
                    // A first page gets a new adapter over the shared list; later pages only
                    // notify the existing one, because the rows were appended in place.
                    if (pos == 0) {
                        adapterList = new Quotes_List_Adapter(this, quat_list_activity.this, R.layout.quotes_list_item, quotes_beans_list);
                        listView.setAdapter(adapterList);
                    }
                    adapterList.notifyDataSetChanged();
                } else {
                    dialog_bg.setVisibility(View.VISIBLE);
                    main_bg.setVisibility(View.GONE);
                    title_img.setBackgroundResource(R.drawable.ic_sad);
                    txt_title.setText(getResources().getString(R.string.title_no_post));
                    txt_description.setText(getResources().getString(R.string.des_no_post));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Resolves the theme's actionBarSize once and caches it in pixels; later calls return the
     * cached value without the status bar height.
     */
    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());
        // The cached value excludes the status bar; only this first result adds it
        return mActionBarHeight + status_bar_height;
    }

    private void setupListView() {
        // A placeholder header row takes the space of the overlaid header, so the first real row
        // starts below it.
        mPlaceHolderView = getLayoutInflater().inflate(R.layout.view_header_placeholder, listView, false);
        listView.addHeaderView(mPlaceHolderView);

        call_GetQuotes(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Header translation is the negated scroll, floored at mMinHeaderTranslation: with
                // a minimum of -220, scrollY 100 gives -100 and scrollY 500 gives -220. The ratio
                // is how far the header has collapsed, here 100 / 220 ≈ 0.45, and drives the logo
                // morph.
                final int scrollY = getScrollY();
                //sticky actionbar
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                //header_logo --> actionbar icon
                final float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                interpolate(mHeaderLogo, getActionBarIconView(), mSmoothInterpolator.getInterpolation(ratio));
                //actionbar title alpha
                setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
            }
        });

    }

    /**
     * Runs on every scroll event, updating the span's alpha and resetting the action bar title;
     * each call also sends a screen view named after the title to the tracker.
     */
    private void setTitleAlpha(float alpha) {
        mAlphaForegroundColorSpan.setAlpha(alpha);
        mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(mSpannableString);
        MyApplication.getInstance().trackScreenView("Status List Screen " + mSpannableString);
    }

    /**
     * Moves and scales view1 part of the way toward view2. At 0 nothing changes; at 1 view1 takes
     * view2's size and centre. For example, a 200 px wide logo against a 40 px icon gives scaleX 1
     * + 0.5 × (0.2 − 1) = 0.6 at interpolation 0.5.
     */
    private void interpolate(View view1, View view2, float interpolation) {
        getOnScreenRect(mRect1, view1);
        getOnScreenRect(mRect2, view2);

        float scaleX = 1.0F + interpolation * (mRect2.width() / mRect1.width() - 1.0F);
        float scaleY = 1.0F + interpolation * (mRect2.height() / mRect1.height() - 1.0F);
        float translationX = 0.5F * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
        float translationY = 0.5F * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

        view1.setTranslationX(translationX);
        // Adds the status bar height and cancels mHeader's current translation, so the resulting
        // offset is measured apart from the header's own movement.
        view1.setTranslationY(status_bar_height + translationY - mHeader.getTranslationY());
        view1.setScaleX(scaleX);
        view1.setScaleY(scaleY);
    }

    /**
     * Fills rect from the view's left, top, right and bottom, which are relative to its parent,
     * not to the screen.
     */
    private RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * Estimates how far the list has scrolled by treating every row above the first visible one as
     * the same height as that child. With the first visible position 0 and top -50 this is 50;
     * with position 3, child height 100, top -20 and a 300 px placeholder it is 20 + 300 + 300 =
     * 620. With no child it is 0.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceHolderView.getHeight();
        }
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    private void setupActionBar() {
        // A transparent icon keeps the icon view in place as the target of the logo morph without
        // drawing anything over it.
        getActionBar().setIcon(R.drawable.ic_transparent);
    }

    private ImageView getActionBarIconView() {
        return (ImageView) findViewById(android.R.id.home);
    }

    @Override
    public void onMethodCallback(int pos) {
        if (pos == Constant.CODE_GET_QUOTES) {
            call_GetQuotes(0);
        }
    }

    /**
     * Loads the page at pos only if the last reply's StatusCount was at least 10 and TotalCount is
     * above pos. For example, StatusCount 10 and TotalCount 25 load pos 20 but not pos 30.
     */
    @Override
    public void onMethodLimitCallback(int pos) {
        if (Integer.parseInt(StatusCount) >= 10 && Integer.parseInt(TotalCount) > pos) {
            call_GetQuotes(pos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If no reply has set an adapter yet, one is created over the shared list so the list view
        // is bound; a later first-page reply replaces it with a new one.
        if (adapterList != null) {
            adapterList.notifyDataSetChanged();
        } else {
            adapterList = new Quotes_List_Adapter(this, quat_list_activity.this, R.layout.quotes_list_item, quotes_beans_list);
            listView.setAdapter(adapterList);
        }
        editor.putString("check_ad", "1");
        editor.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        editor.putString("check_ad", "0");
        editor.commit();
    }
}
