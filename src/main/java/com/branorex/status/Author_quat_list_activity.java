/*
 * Shows one author's profile in a parallax header above a paged list of that author's quotes, and
 * collapses the header into the action bar as the list scrolls. onCreate sets up the window, views
 * and action bar, and setupListView then requests the first page with limit 0. getApiResponse
 * parses each reply: it fills the header text and images, appends quotes to the shared static
 * list, and binds a new adapter only for page 0. onMethodLimitCallback asks for later pages, and
 * onMethodCallback repeats the first-page request. The scroll listener moves the header, morphs
 * the header logo toward the action bar icon and fades in the title.
 */
package com.branorex.status;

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

public class Author_quat_list_activity extends Activity implements AdapterCallback, AdapterLimitCallback {

    private KenBurnsView mHeaderPicture;
    private ImageView mHeaderLogo;

    private View mHeader;
    private View mPlaceHolderView;
    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    /**
     * Reused on every scroll event by interpolate, so no rectangles are allocated per frame;
     * mRect1 holds the header logo's bounds and mRect2 the action bar icon's.
     */
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();

    private TypedValue mTypedValue = new TypedValue();
    private SpannableString mSpannableString;
    private int mActionBarTitleColor;
    private int mActionBarHeight;
    private int mHeaderHeight;
    private int status_bar_height;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;

    ListView listView;

    Typeface Roboto_reg, Roboto_light;
    /**
     * Public and static, so it outlives this instance; onCreate assigns a fresh empty list, so
     * each new activity starts with no quotes.
     */
    public static ArrayList<Quotes_bean> quotes_beans_list;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    RelativeLayout main_bg, dialog_bg;
    ImageView title_img;
    TextView txt_title;
    TextView txt_description;
    String author_id, username, name, image, about, email, phone, city, status;

    TextView txt_status, txt_authorname, txt_username, txt_city, txt_statuscount;

    Dialog_Transperant dialog_Transperant;
    private LodingDialog ld;

    Quotes_List_Adapter adapterList;

    String TotalCount, UserPostCount, modify_date;

    private static final String TAG = "NoBoringActionBarActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older devices skip it and keep an
        // opaque status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);

        MyApplication.getInstance().trackScreenView("Status List Screen by Author");

        mSmoothInterpolator = new AccelerateDecelerateInterpolator();

        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);

        status_bar_height = getResources().getDimensionPixelSize(R.dimen.status_bar_height);

        // Must run after status_bar_height is read, because the first getActionBarHeight call adds
        // it; for example a 300px header with 80px of action bar plus status bar gives -220, the
        // furthest the header may move up.
        mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();
        setContentView(R.layout.quat_list_activity);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        editor = sharedPreferences.edit();

        // commit writes synchronously, so the value 2 under "checkActivity" is stored before the
        // rest of setup runs.
        editor.putInt("checkActivity", 2);
        editor.commit();

        // init looks up views, so it has to follow setContentView or every findViewById would
        // return null.
        init();

        MyApplication.getInstance().trackScreenView("Author List Screen");

        Roboto_reg = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Roboto_light = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        main_bg = (RelativeLayout) findViewById(R.id.main_bg);
        dialog_bg = (RelativeLayout) findViewById(R.id.dialog_bg);
        title_img = (ImageView) findViewById(R.id.title_img);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setTypeface(Roboto_reg);

        txt_description = (TextView) findViewById(R.id.txt_description);
        txt_description.setTypeface(Roboto_light);

        quotes_beans_list = new ArrayList<Quotes_bean>();

        listView = (ListView) findViewById(R.id.listView1);

        mHeader = findViewById(R.id.header);
        mHeaderPicture = (KenBurnsView) findViewById(R.id.header_picture);
        // These drawables are shown until getApiResponse passes the author image path to the same
        // view.
        mHeaderPicture.setResourceIds(R.drawable.picture0, R.drawable.picture1);

        mHeaderLogo = (ImageView) findViewById(R.id.header_logo);

        mActionBarTitleColor = getResources().getColor(R.color.actionbar_title_color);
        // The title comes from the saved "author_name" preference, or is empty if none is stored;
        // setTitleAlpha later spans its whole length.
        mSpannableString = new SpannableString(sharedPreferences.getString("author_name", ""));
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(mActionBarTitleColor);

        setupActionBar();

        // setupListView needs listView, mHeader and the title span assigned above, because its
        // scroll listener uses them all and it also sends the first request.
        setupListView();

        banner_ad();
    }

    public void banner_ad() {
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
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
     * Every header text view is made visible in white before any data arrives; getApiResponse
     * fills in their text later.
     */
    private void init() {
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_status.setVisibility(View.VISIBLE);
        txt_status.setTextColor(getResources().getColor(R.color.Whitecl));

        txt_authorname = (TextView) findViewById(R.id.txt_authorname);
        txt_authorname.setVisibility(View.VISIBLE);
        txt_authorname.setTextColor(getResources().getColor(R.color.Whitecl));

        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_username.setVisibility(View.VISIBLE);
        txt_username.setTextColor(getResources().getColor(R.color.Whitecl));

        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_city.setVisibility(View.VISIBLE);
        txt_city.setTextColor(getResources().getColor(R.color.Whitecl));

        txt_statuscount = (TextView) findViewById(R.id.txt_statuscount);
        txt_statuscount.setVisibility(View.VISIBLE);
        txt_statuscount.setTextColor(getResources().getColor(R.color.Whitecl));
    }

    /**
     * pos is sent as "limit", so it serves as the paging offset: 0 for the first page, larger
     * values from onMethodLimitCallback for later ones.
     */
    public void call_GetAuthor_Quotes(int pos) {
        if (Constant.isOnline(Author_quat_list_activity.this)) {

            startProgressDialog();

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // The request code CODE_GET_AUTHOR and pos passed here are the values getApiResponse
            // checks to decide whether to parse the reply and whether to reset the list.
            HttpHelper hh = new HttpHelper(this, Constant.CODE_GET_AUTHOR, pos, null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "get_authors"));
            nameValuePairs.add(new BasicNameValuePair("author_id", sharedPreferences.getString("author_id", "")));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("limit", pos + ""));

            hh.execute(nameValuePairs);
        } else {
            // When offline, nothing is requested; the dialog gets this activity and
            // CODE_GET_AUTHOR, the same code onMethodCallback checks before requesting page 0
            // again.
            dialog_Transperant = new Dialog_Transperant(this, this, getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet)
                    , getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_AUTHOR);
        }

    }

    public void startProgressDialog() {
        ld = new LodingDialog(this);
    }

    /**
     * The loading dialog is hidden first, so it also goes away when parsing fails; any missing key
     * or malformed JSON ends in the catch below, leaving the list and adapter as they were.
     */
    public void getApiResponse(int _req_no, String res, int pos) {
        try {

            if (ld != null) {
                ld.hide();
            }

            if (_req_no == Constant.CODE_GET_AUTHOR) {

                JSONObject json = new JSONObject(res);
                JSONObject Response = json.getJSONObject("response");
                JSONObject ResponseData = Response.getJSONObject("responseData");

                JSONArray info = ResponseData.getJSONArray("info");
                // Each "info" entry overwrites the author fields and header views, so with several
                // entries the last one wins, and with none the header keeps its earlier text.
                for (int i = 0; i < info.length(); i++) {
                    JSONObject jsonObject = info.getJSONObject(i);
                    author_id = jsonObject.getString("author_id");
                    username = jsonObject.getString("username");
                    name = jsonObject.getString("name");
                    image = jsonObject.getString("image");
                    about = jsonObject.getString("about");
                    email = jsonObject.getString("email");
                    phone = jsonObject.getString("phone");
                    city = jsonObject.getString("city");
                    status = jsonObject.getString("status");

                    mHeaderPicture.setResourcePath(image, image);
                    Picasso.with(getBaseContext()).load(image).placeholder(R.drawable.icon).error(R.drawable.icon).into(mHeaderLogo);

                    Roboto_reg = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

                    txt_authorname.setText(name);
                    txt_authorname.setTypeface(Roboto_reg);

                    txt_username.setText("@" + username);
                    txt_username.setTypeface(Roboto_reg);

                    txt_city.setText(city);
                    txt_city.setTypeface(Roboto_reg);

                    txt_status.setText(about);
                    txt_status.setTypeface(Roboto_reg);
                }

                UserPostCount = ResponseData.getString("UserPostCount");
                TotalCount = ResponseData.getString("TotalCount");

                txt_statuscount.setText("Post : " + ResponseData.getString("TotalCount"));

                // A count of exactly "0" swaps the main content for the empty-state panel; a
                // non-zero count on a later reload does not swap the panels back.
                if (ResponseData.getString("UserPostCount").equals("0")) {

                    dialog_bg.setVisibility(View.VISIBLE);
                    main_bg.setVisibility(View.GONE);

                    title_img.setBackgroundResource(R.drawable.ic_sad);
                    txt_title.setText(getResources().getString(R.string.title_no_post));
                    txt_description.setText(getResources().getString(R.string.des_no_post));
                }

                JSONArray All_quotes = ResponseData.getJSONArray("all_quotes");
                // A first page, as the retry asks for, replaces the list instead of adding to it.
                if (pos == 0) {
                    quotes_beans_list.clear();
                }
                for (int i = 0; i < All_quotes.length(); i++) {
                    JSONObject jsonObject = All_quotes.getJSONObject(i);
                    modify_date = jsonObject.getString("modified_date");
                    // Rows are appended to the static list, so a later page extends what earlier
                    // calls loaded. Author fields come from the last entry of "info".
                    quotes_beans_list.add(new Quotes_bean(jsonObject.getString("status_id"), jsonObject.getString("quote")
                            , jsonObject.getString("cat_name"), author_id, username, name, image, jsonObject.getString("user_like_status")
                            , jsonObject.getString("user_favourite_status"), jsonObject.getString("statusLikesCount")
                            , jsonObject.getString("statusFavouriteCount"), modify_date));
                }

                // Only page 0 binds a new adapter; later pages rely on the adapter from an earlier
                // page 0 or from onResume, which share the same list.
                if (pos == 0) {
                    adapterList = new Quotes_List_Adapter(this, this, R.layout.quotes_list_item, quotes_beans_list);
                    listView.setAdapter(adapterList);
                }

                adapterList.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pins value into [min, max]; for example clamp(1.4, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives
     * 0.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * The first call resolves the theme's actionBarSize, caches it without the status bar, and
     * returns it plus status_bar_height; later calls return the cached value alone.
     */
    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources()
                .getDisplayMetrics());

        return mActionBarHeight + status_bar_height;
    }

    private void setupListView() {
        mPlaceHolderView = getLayoutInflater().inflate(R.layout.view_header_placeholder, listView, false);
        listView.addHeaderView(mPlaceHolderView);

        call_GetAuthor_Quotes(0);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int scrollY = getScrollY();
                // Moves the header up by the scroll distance but stops at mMinHeaderTranslation;
                // with a minimum of -220, a scroll of 100 gives -100 and a scroll of 400 gives
                // -220.
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                // ratio is the collapsed fraction of the header: -100 / -220 is about 0.45, and it
                // reaches 1 once the header hits its limit.
                float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                interpolate(mHeaderLogo, getActionBarIconView(), mSmoothInterpolator.getInterpolation(ratio));
                // 5*ratio-4 keeps the title hidden for most of the collapse: ratio 0.8 gives 0,
                // 0.9 gives 0.5 and 1 gives full opacity.
                setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
            }
        });
    }

    /**
     * Runs on every onScroll event, so each event resets the span, sets the action bar title and
     * reports a screen view that includes the title text.
     */
    private void setTitleAlpha(float alpha) {
        mAlphaForegroundColorSpan.setAlpha(alpha);
        mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(mSpannableString);
        MyApplication.getInstance().trackScreenView("Status List Screen " + mSpannableString);
    }

    private int mMinHeaderTranslation;

    /**
     * At interpolation 0 view1 keeps its own size and place, and at 1 it takes view2's size and
     * centre; for example widths of 100 and 40 at 0.5 give scaleX 1+(0.4-1)*0.5 = 0.7.
     */
    private void interpolate(View view1, View view2, float interpolation) {

        getOnScreenRect(mRect1, view1);
        getOnScreenRect(mRect2, view2);

        float scaleX = 1F + (mRect2.width() / mRect1.width() - 1F) * interpolation;
        float scaleY = 1F + (mRect2.height() / mRect1.height() - 1F) * interpolation;
        // The move is half the difference of the summed edges, which equals the distance between
        // the two rectangles' centres, scaled by interpolation.
        float translationX = 0.5F * ((mRect2.left + mRect2.right) - (mRect1.left + mRect1.right)) * interpolation;
        float translationY = 0.5F * ((mRect2.top + mRect2.bottom) - (mRect1.top + mRect1.bottom)) * interpolation;

        view1.setTranslationX(translationX);
        // The header's translation is subtracted and the status bar height added, on top of the
        // centre-to-centre move.
        view1.setTranslationY(status_bar_height + translationY - mHeader.getTranslationY());
        view1.setScaleX(scaleX);
        view1.setScaleY(scaleY);

    }

    /**
     * getLeft and getTop are relative to each view's parent, so the rectangle is in parent
     * coordinates rather than screen coordinates.
     */
    private RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * Estimates scroll distance by treating every row as tall as the first visible child; for
     * example first position 3, top -20, row height 50 and placeholder 300 give 20+150+300 = 470.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0);
        // Before the list lays out any child there is nothing to measure, so the scroll is treated
        // as 0 and the header stays fully expanded.
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        // The placeholder header occupies position 0, so its height is added only once the first
        // visible row is past it.
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceHolderView.getHeight();
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    private void setupActionBar() {
        getActionBar().setIcon(R.drawable.ic_transparent);
    }

    /**
     * The action bar's home icon view is the target whose bounds the header logo shrinks and moves
     * toward in interpolate.
     */
    private ImageView getActionBarIconView() {
        return (ImageView) findViewById(android.R.id.home);
    }

    @Override
    public void onMethodCallback(int pos) {

        // Only CODE_GET_AUTHOR triggers a reload, and it always requests page 0, which clears the
        // list before refilling it.
        if (pos == Constant.CODE_GET_AUTHOR) {
            call_GetAuthor_Quotes(0);
        }
    }

    @Override
    public void onMethodLimitCallback(int pos) {
        // A further page is requested only when the author has at least 15 posts and the total
        // still exceeds pos; with TotalCount 40, pos 30 sends a request and pos 45 does not.
        if (Integer.parseInt(UserPostCount) >= 15 && Integer.parseInt(TotalCount) > pos) {
            call_GetAuthor_Quotes(pos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the list on return; if no response has bound an adapter yet, an adapter over
        // the current list is bound here, and a later page-0 response replaces it with a new one.
        if (adapterList != null) {
            adapterList.notifyDataSetChanged();
        } else {
            adapterList = new Quotes_List_Adapter(this, this, R.layout.quotes_list_item, quotes_beans_list);
            listView.setAdapter(adapterList);
        }
    }
}
