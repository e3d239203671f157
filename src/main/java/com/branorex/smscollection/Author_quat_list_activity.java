/*
 * Shows one author's profile and quotes in a list under a collapsing header. onCreate reads sizes,
 * binds views and starts the first request through setupListView. getApiResponse fills the header
 * text and images from the response's info array, appends the quotes to the static shared list,
 * and builds the adapter on a first page. The adapter asks for further pages through
 * onMethodLimitCallback, and the offline dialog retries from zero through onMethodCallback. While
 * the list scrolls, the header slides up to a floor, the logo morphs toward the action bar icon
 * and the title fades in.
 */
package com.branorex.smscollection;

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
    private static final String TAG = "NoBoringActionBarActivity";


    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Quotes_List_Adapter adapterList;
    ListView listView;
    /**
     * Public and static, so the list outlives this instance. onCreate replaces it with an empty
     * list, and getApiResponse clears it on a first-page response before adding that page's
     * quotes.
     */
    public static ArrayList<Quotes_bean> quotes_beans_list;
    Typeface Roboto_light, Roboto_reg;
    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    private View mHeader;
    private View mPlaceHolderView;
    private KenBurnsView mHeaderPicture;
    private ImageView mHeaderLogo;
    private int mHeaderHeight;
    private int status_bar_height;
    /**
     * Lowest translation the header may reach, a negative value. With a 300 px header and 80 px
     * for action bar plus status bar it is -220, so 80 px of header stays on screen.
     */
    private int mMinHeaderTranslation;
    private SpannableString mSpannableString;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    private int mActionBarTitleColor;
    /**
     * Cached action bar height in pixels; 0 means it has not been resolved yet.
     */
    private int mActionBarHeight;
    TextView txt_statuscount, txt_city, txt_authorname, txt_username, txt_status;
    String username, name, image, about, email, phone, city, status, UserPostCount, TotalCount;


    /**
     * Reused by interpolate on every scroll callback, so the geometry work there does not allocate
     * new rectangles.
     */
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();
    private TypedValue mTypedValue = new TypedValue();

    /**
     * Limits value to min..max, e.g. clamp(1.4, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives 0; min
     * is expected not to exceed max.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    Dialog_Transperant dialog_Transperant;
    private LodingDialog ld;
    RelativeLayout main_bg, dialog_bg;
    TextView txt_title, txt_description;
    ImageView title_img;
    String author_id, modify_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag exists only from KitKat; the tint manager below then paints
        // a color into the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        MyApplication.getInstance().trackScreenView("Status List Screen by Author");

        mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        // Both sizes must be read before getActionBarHeight runs, since its first result adds
        // status_bar_height into mMinHeaderTranslation.
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        status_bar_height = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();
        setContentView(R.layout.quat_list_activity);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = sharedPreferences.edit();
        editor.putInt("checkActivity", 2);
        editor.commit();
        // Must follow setContentView, because init looks up the profile text views in that layout.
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

        // Starts each instance with an empty shared list, so quotes from a previously shown author
        // are not kept.
        quotes_beans_list = new ArrayList<>();

        listView = (ListView) findViewById(R.id.listView1);


        mHeader = findViewById(R.id.header);
        mHeaderPicture = (KenBurnsView) findViewById(R.id.header_picture);
        mHeaderPicture.setResourceIds(R.drawable.picture0, R.drawable.picture1);
        mHeaderLogo = (ImageView) findViewById(R.id.header_logo);


        mActionBarTitleColor = getResources().getColor(R.color.actionbar_title_color);
        // The title comes from the author_name preference; an absent key gives an empty title.
        // setTitleAlpha later reapplies the alpha span over this string.
        mSpannableString = new SpannableString(sharedPreferences.getString("author_name",""));
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(mActionBarTitleColor);

        // Runs after the header views and title span exist, because setupListView installs the
        // scroll listener that uses them and also sends the first request.
        setupActionBar();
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
        // Home goes back, but the method still returns the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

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
     * Requests one page of the author's profile and quotes. pos is sent as limit and is passed
     * back with the response, so getApiResponse knows which page it is. The author and user ids
     * come from preferences, empty if unset. When offline, a dialog is shown with CODE_GET_AUTHOR,
     * the code onMethodCallback checks before retrying from the first page.
     */
    public void call_GetAuthor_Quotes(int pos) {
        if (Constant.isOnline(this)) {
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            HttpHelper hh = new HttpHelper(this, Constant.CODE_GET_AUTHOR, pos, null);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "get_authors"));
            nameValuePairs.add(new BasicNameValuePair("author_id", sharedPreferences.getString("author_id","")));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id","")));
            nameValuePairs.add(new BasicNameValuePair("limit", ""+pos));
            hh.execute(nameValuePairs);

        } else {
            dialog_Transperant = new Dialog_Transperant(this, this, getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_AUTHOR);
        }

    }

    /**
     * Keeps the loader in ld so getApiResponse can hide it; each call replaces the previous
     * reference.
     */
    public void startProgressDialog() {
        ld = new LodingDialog(this);
    }

    /**
     * Hides the loader, then for CODE_GET_AUTHOR parses response.responseData. Any exception, such
     * as a missing key or malformed JSON, is only printed. Entries added before the failure stay
     * in the list, and the adapter is not notified.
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
                // Each info entry overwrites the author fields and header views, so with several
                // entries the last one wins. These fields then fill every Quotes_bean built below.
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

                    // One image path feeds both the Ken Burns header and the logo. Picasso shows
                    // the app icon while loading and on failure.
                    mHeaderPicture.setResourcePath(image,image);
                    Picasso.with(getBaseContext()).load(image)
                            .placeholder(R.drawable.icon)
                            .error(R.drawable.icon)
                            .into(mHeaderLogo);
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

                // Both counts stay as strings; onMethodLimitCallback parses them when the adapter
                // asks for more.
                UserPostCount = ResponseData.getString("UserPostCount");
                TotalCount = ResponseData.getString("TotalCount");
                txt_statuscount.setText("Post : " + ResponseData.getString("TotalCount"));

                // When the author has no posts, the list area is hidden and an empty-state panel
                // with its own image and text is shown. The quote array is still parsed below.
                if(ResponseData.getString("UserPostCount").equals("0")){
                    dialog_bg .setVisibility(View.VISIBLE);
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
                    JSONObject quoteObject = All_quotes.getJSONObject(i);

                    modify_date = quoteObject.getString("modified_date");

                    quotes_beans_list.add(new Quotes_bean(
                            quoteObject.getString("status_id"),
                            quoteObject.getString("quote"),
                            quoteObject.getString("cat_name"),
                            author_id,
                            username,
                            name,
                            image,
                            quoteObject.getString("user_like_status"),
                            quoteObject.getString("user_favourite_status"),
                            quoteObject.getString("statusLikesCount"),
                            quoteObject.getString("statusFavouriteCount"),
                            modify_date
                    ));
                }

                // Only a first page builds and attaches a new adapter. Later pages rely on the
                // adapter built earlier and just notify it of the appended items.
                if(pos==0){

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
     * Resolves the theme's actionBarSize to pixels and caches it; for example 56 dp at density 2
     * gives 112 px.
     */
    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());

        // only the first computation adds the status bar height; the cached value excludes it
        return mActionBarHeight + status_bar_height;
    }

    private void setupListView() {


        // Inflated with the list as parent for its layout params, but not attached. Added as the
        // list's first row, it reserves room under the floating header. It is added before the
        // request that builds the adapter, since older platforms require header views before
        // setAdapter.
        mPlaceHolderView = getLayoutInflater().inflate(R.layout.view_header_placeholder, listView, false);
        listView.addHeaderView(mPlaceHolderView);



        call_GetAuthor_Quotes(0);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header follows the scroll until it reaches mMinHeaderTranslation. ratio
                // measures its progress from 0 (open) to 1 (collapsed): with a floor of -220 and
                // scrollY 110, the translation is -110 and ratio is 0.5.
                int scrollY = getScrollY();
                //sticky actionbar
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                //header_logo --> actionbar icon
                float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                // The logo's movement is eased by the interpolator. The title alpha 5 * ratio - 4
                // stays 0 until ratio 0.8, then rises linearly (0.9 gives 0.5, 1 gives 1), so the
                // title appears only in the last fifth of the collapse.
                interpolate(mHeaderLogo, getActionBarIconView(), mSmoothInterpolator.getInterpolation(ratio));
                //actionbar title alpha
                setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
            }

        });
    }

    /**
     * Updates the span's alpha and sets the whole string as the title again so the new alpha is
     * drawn. It also reports a screen view, which therefore happens on every scroll callback.
     */
    private void setTitleAlpha(float alpha) {
        mAlphaForegroundColorSpan.setAlpha(alpha);
        mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getActionBar().setTitle(mSpannableString);
        MyApplication.getInstance().trackScreenView("Status List Screen " +mSpannableString);
    }

    /**
     * Moves and scales view1 toward view2 by a fraction: 0 leaves view1 at its own bounds, and 1
     * matches view2's size and centre. For example, widths 100 and 50 at interpolation 0.5 give
     * scaleX 1 + 0.5 * (0.5 - 1) = 0.75. The translation is that fraction of the distance between
     * the two centres.
     */
    private void interpolate(View view1, View view2, float interpolation) {
        getOnScreenRect(mRect1, view1);
        getOnScreenRect(mRect2, view2);

        float scaleX = 1.0F + interpolation * (mRect2.width() / mRect1.width() - 1.0F);
        float scaleY = 1.0F + interpolation * (mRect2.height() / mRect1.height() - 1.0F);
        float translationX = 0.5F * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
        float translationY = 0.5F * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

        view1.setTranslationX(translationX);
        // Adds the status bar height and subtracts the header's current translation. For example,
        // a header at -100, a status bar of 24 and a centre offset of -60 give 24 - 60 + 100 = 64.
        view1.setTranslationY(status_bar_height + translationY - mHeader.getTranslationY());
        view1.setScaleX(scaleX);
        view1.setScaleY(scaleY);
    }

    /**
     * Uses layout bounds relative to the parent, which translation and scale do not change.
     * Repeated calls therefore start from the same base, and the transforms do not compound.
     */
    private RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * Estimates the scroll distance as -top + position * child height, plus the placeholder's
     * height once it has scrolled off. For example, position 2, child height 200, top -50 and a
     * 600 px placeholder give 50 + 400 + 600 = 1050. With no children it returns 0.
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
        // Setup the ActionBar icon.
        getActionBar().setIcon(R.drawable.ic_transparent);
    }

    /**
     * Looks up the platform home view; the cast expects an ImageView there.
     */
    private ImageView getActionBarIconView() {
        return (ImageView) findViewById(android.R.id.home);
    }

    @Override
    public void onMethodCallback(int pos) {
        if (pos == Constant.CODE_GET_AUTHOR) {
            call_GetAuthor_Quotes(0);
        }

    }

    @Override
    public void onMethodLimitCallback(int pos) {

        if(Integer.parseInt(UserPostCount) >= 15) {

            if (Integer.parseInt(TotalCount) > pos) {
                call_GetAuthor_Quotes(pos);

            }
        }

    }

    /**
     * Refreshes the existing adapter, or, if no first-page response has built one yet, attaches
     * one over the shared list. check_ad is set to 1 here and back to 0 in onPause, so the key
     * tracks whether this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapterList != null) {

            adapterList.notifyDataSetChanged();
        } else {

            adapterList = new Quotes_List_Adapter(this, this, R.layout.quotes_list_item, quotes_beans_list);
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
