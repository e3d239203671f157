/*
 * Shows one category's statuses under a collapsing header. onCreate reads the category name, image
 * and ids from default SharedPreferences, builds the header and requests page 0 through
 * HttpHelper, whose reply comes back in getApiResponse. That method parses the JSON into the
 * static quotes_beans_list and binds or refreshes a Quotes_List_Adapter over it.
 * onMethodLimitCallback and onMethodCallback, from the two callback interfaces, load later pages
 * or page 0 again. Scrolling moves the header, shrinks the header logo toward the action bar icon
 * and fades in the title, while onResume and onPause write the "checkActivity" and "check_ad"
 * flags.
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

public class quat_list_activity extends Activity implements AdapterCallback,
		AdapterLimitCallback {
	/**
	 * Pins value into [min, max]; for example clamp(1.4, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives
	 * 0.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	private static final String TAG = "NoBoringActionBarActivity";

	/**
	 * Static, so it is shared across instances; onCreate replaces it with a new empty list, and
	 * getApiResponse clears it on page 0.
	 */
	public static ArrayList<Quotes_bean> quotes_beans_list;
	private KenBurnsView mHeaderPicture;
	private View mHeader;

	private ImageView mHeaderLogo;

	/**
	 * Negative pixel offset at which the header stops moving up, so that only an action-bar-high
	 * strip stays visible.
	 */
	private int mMinHeaderTranslation;

	private View mPlaceHolderView;
	private AccelerateDecelerateInterpolator mSmoothInterpolator;
	/**
	 * Both rects are refilled by getOnScreenRect on every scroll callback rather than allocated
	 * each time.
	 */
	private RectF mRect1 = new RectF();
	private RectF mRect2 = new RectF();

	private TypedValue mTypedValue = new TypedValue();
	private SpannableString mSpannableString;
	private int mActionBarTitleColor;
	private int mHeaderHeight;
	private int mActionBarHeight;
	private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
	private int status_bar_height;

	private LodingDialog ld;
	ListView listView;

	RelativeLayout dialog_bg, main_bg;
	TextView txt_title, txt_description, txt_statuscount;
	ImageView title_img;
	Typeface Roboto_light, Roboto_reg;
	Dialog_Transperant dialog_Transperant;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	Quotes_List_Adapter adapterList;
	String StatusCount, TotalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status only exists from KitKat on; the tint manager below then colours the
		// area behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);

		MyApplication.getInstance().trackScreenView(
				"Status List Screen by Category");
		mSmoothInterpolator = new AccelerateDecelerateInterpolator();

		mHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.header_height);

		status_bar_height = getResources().getDimensionPixelSize(
				R.dimen.status_bar_height);

		// Must run after status_bar_height is read, because the first getActionBarHeight call adds
		// it. For example, a 300px header, 112px action bar and 50px status bar give -300 + 162 =
		// -138.
		mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();

		setContentView(R.layout.quat_list_activity1);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		editor = sharedPreferences.edit();
		// Marks this screen as the current one in the shared "checkActivity" key; onResume writes
		// it again.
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

		// A fresh list per onCreate, so rows from an earlier instance of this screen are dropped.
		quotes_beans_list = new ArrayList<Quotes_bean>();
		listView = (ListView) findViewById(R.id.listView1);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		mHeader = findViewById(R.id.header);
		mHeaderPicture = (KenBurnsView) findViewById(R.id.header_picture);
		mHeaderPicture
				.setResourceIds(R.drawable.picture0, R.drawable.picture1);

		mHeaderPicture.setResourcePath(
				sharedPreferences.getString("cat_image", ""),
				sharedPreferences.getString("cat_image", ""));

		mHeaderLogo = (ImageView) findViewById(R.id.header_logo);
		Picasso.with(getBaseContext())
				.load(sharedPreferences.getString("cat_image", ""))
				.placeholder(R.drawable.icon).error(R.drawable.icon)
				.into(mHeaderLogo);

		mActionBarTitleColor = getResources().getColor(
				R.color.actionbar_title_color);
		// The title text whose alpha setTitleAlpha changes as the list scrolls; it starts with no
		// span.
		mSpannableString = new SpannableString(
				sharedPreferences.getString("cat_name", ""));

		Roboto_reg = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		txt_statuscount.setTypeface(Roboto_reg);

		txt_statuscount.setTextColor(getResources().getColor(R.color.Whitecl));

		txt_statuscount.setVisibility(View.VISIBLE);

		txt_statuscount.setText(sharedPreferences.getString("cat_name", ""));
		
		mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(
				mActionBarTitleColor);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// setupListView adds the header placeholder and sends the first request, so it needs
		// listView, mHeader and the span set up above.
		setupActionBar();

		setupListView();

		banner_ad();

	}

	public void banner_ad() {
		// Banner_AD
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and keeps the other window flags.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The action bar home icon behaves like the back button.
		case android.R.id.home:

			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * pos is both the "limit" sent to the server and the value HttpHelper hands back to
	 * getApiResponse, where 0 means a first page that resets the list. When offline, a dialog
	 * tagged CODE_GET_QUOTES is shown instead, and onMethodCallback reloads page 0 when that code
	 * comes back.
	 */
	public void call_GetQuotes(int pos) {

		if (Constant.isOnline(quat_list_activity.this)) {

			startProgressDialog();

			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);

			HttpHelper hh = new HttpHelper(quat_list_activity.this,
					Constant.CODE_GET_QUOTES, pos, null);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("accesstoken",
					"YOUR_ACCESS_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("apiname", "get_status"));

			nameValuePairs.add(new BasicNameValuePair("cat_id", sharedPreferences.getString("cat_id", "")));

			nameValuePairs.add(new BasicNameValuePair("user_id",
					sharedPreferences.getString("user_id", "")));

			// Sent as text, so pos 20 becomes "20".
			nameValuePairs.add(new BasicNameValuePair("limit", pos+""));

			hh.execute(nameValuePairs);

		} else {
			dialog_Transperant = new Dialog_Transperant(
					quat_list_activity.this, quat_list_activity.this,
					getResources().getString(R.string.title_no_internet),
					getResources().getString(R.string.des_no_internet),
					getResources().getString(R.string.btn1_no_internet),
					getResources().getString(R.string.btn2_no_internet),
					Constant.CODE_GET_QUOTES);
		}

	}

	public void startProgressDialog() {

		// A new dialog is made on each request; getApiResponse hides whichever one ld holds last.
		ld = new LodingDialog(this);
	}

	/**
	 * Hides the loading dialog, then parses response.responseState.status. Only "0" adds rows and
	 * sets StatusCount and TotalCount, which onMethodLimitCallback parses later. Any JSON or other
	 * exception is printed and sent to the app's exception tracker, which leaves the list as it
	 * was.
	 */
	public void getApiResponse(int _req_no, String res, int pos) {

		try {

			if (ld != null) {
				ld.hide();
			}

			if (_req_no == Constant.CODE_GET_QUOTES) {
				JSONObject json = new JSONObject(res);
				JSONObject response = json.getJSONObject("response");

				JSONObject responseState = response.getJSONObject("responseState");
				String status = responseState.getString("status");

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

						// Rows are appended to the shared list; onCreate and a first page reset it.
						quotes_beans_list.add(new Quotes_bean(jsonObject
								.getString("status_id"), jsonObject
								.getString("quote"),
								jsonObject.getString("cat_name"), jsonObject
										.getString("author_id"), jsonObject
										.getString("username"), jsonObject
										.getString("author_name"), jsonObject
										.getString("author_image"), jsonObject
										.getString("user_like_status"),
								jsonObject.getString("user_favourite_status"),
								jsonObject.getString("statusLikesCount"),
								jsonObject.getString("statusFavouriteCount"),
								modify_date));
					}

				}

				mHeaderPicture.setResourcePath(
						sharedPreferences.getString("cat_image", ""),
						sharedPreferences.getString("cat_image", ""));	

				// An empty list after any reply, including a failed status, swaps the list area
				// for the "no post" panel.
				if (quotes_beans_list.size() > 0) {
					// Page 0 gets a new adapter over the same static list, replacing the one
					// onResume may have set; later pages only need the refresh below.
					if (pos == 0) {
						adapterList = new Quotes_List_Adapter(
								quat_list_activity.this,
								quat_list_activity.this,
								R.layout.quotes_list_item, quotes_beans_list);
						listView.setAdapter(adapterList);
					}

					adapterList.notifyDataSetChanged();

				} else {
					dialog_bg.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
					title_img
							.setBackgroundResource(R.drawable.ic_sad);
					txt_title
							.setText(getResources()
									.getString(R.string.title_no_post));
					txt_description.setText(getResources().getString(
							R.string.des_no_post));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

			MyApplication.getInstance().trackException(e);
		}
	}

	/**
	 * Resolves the theme's actionBarSize to pixels and caches it, for example 56dp at density 2
	 * gives 112px.
	 */
	public int getActionBarHeight() {
		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}
		getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue,
				true);
		mActionBarHeight = TypedValue.complexToDimensionPixelSize(
				mTypedValue.data, getResources().getDisplayMetrics());
		// The cached value excludes the status bar; only the first result includes it
		return mActionBarHeight + status_bar_height;
	}

	private void setupListView() {

		// Inflated with listView as parent but not attached, so it takes its layout params and is
		// added only as a list header. It stands in for the floating header's space at the top of
		// the list.
		mPlaceHolderView = getLayoutInflater().inflate(
				R.layout.view_header_placeholder, listView, false);
		listView.addHeaderView(mPlaceHolderView);

		
		
		// The request is asynchronous; rows appear only when getApiResponse runs.
		call_GetQuotes(0);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The header follows the scroll until it reaches mMinHeaderTranslation. With a
				// minimum of -138, scrollY 69 gives -69 and ratio 0.5, while scrollY 400 stops at
				// -138 with ratio 1.
				final int scrollY = getScrollY();
				mHeader.setTranslationY(Math.max(-scrollY,
						mMinHeaderTranslation));
				final float ratio = clamp(
						mHeader.getTranslationY() / mMinHeaderTranslation,
						0.0f, 1.0f);
				interpolate(mHeaderLogo, getActionBarIconView(),
						mSmoothInterpolator.getInterpolation(ratio));
				// The title stays invisible until ratio 0.8 and is fully shown at 1; at ratio 0.9
				// the alpha is 5*0.9-4 = 0.5.
				setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0f, 1.0f));

			}
		});
	}

	/**
	 * Reapplies the span over the whole title so the new alpha takes effect. It also sends a
	 * screen-view event on every call, which means every scroll callback.
	 */
	private void setTitleAlpha(float alpha) {
		mAlphaForegroundColorSpan.setAlpha(alpha);
		mSpannableString.setSpan(mAlphaForegroundColorSpan, 0,
				mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActionBar().setTitle(mSpannableString);

		MyApplication.getInstance().trackScreenView(
				"Status List Screen " + mSpannableString);
	}

	/**
	 * Moves view1 part of the way from its own bounds to view2's: interpolation 0 leaves it
	 * unchanged, and 1 matches view2's size and centre. For example, widths 100 and 40 at 0.5 give
	 * scaleX 1 + 0.5*(0.4-1) = 0.7. The translation is the fraction of the centre difference,
	 * because (left+right)/2 is a centre.
	 */
	private void interpolate(View view1, View view2, float interpolation) {
		getOnScreenRect(mRect1, view1);
		getOnScreenRect(mRect2, view2);

		final float scaleX = 1.0F + interpolation
				* (mRect2.width() / mRect1.width() - 1.0F);
		final float scaleY = 1.0F + interpolation
				* (mRect2.height() / mRect1.height() - 1.0F);
		final float translationX = 0.5F * (interpolation
				* (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
		final float translationY = 0.5F
				* (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

		view1.setTranslationX(translationX);
		// The logo sits inside the translated header, so subtracting the header's translation
		// cancels the movement it inherits, and the status bar height offsets it below the status
		// bar.
		view1.setTranslationY(status_bar_height + translationY
				- mHeader.getTranslationY());
		view1.setScaleX(scaleX);
		view1.setScaleY(scaleY);
	}

	private ImageView getActionBarIconView() {
		return (ImageView) findViewById(android.R.id.home);
	}

	/**
	 * Uses layout bounds relative to the parent, without any translation or scale already applied.
	 */
	private RectF getOnScreenRect(RectF rect, View view) {
		rect.set(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		return rect;
	}

	/**
	 * Estimates the scroll distance from the first visible child. It returns 0 while the list has
	 * no children. For example, first position 3, child top -20, child height 120 and placeholder
	 * 300 give 20 + 360 + 300 = 680; once position 1 or later is first, the placeholder has left
	 * the screen and its full height is added.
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
		getActionBar().setIcon(R.drawable.ic_transparent);
	}


	@Override
	public void onMethodCallback(int pos) {
		// Only the no-internet dialog's code triggers a reload, which always starts again from
		// page 0.
		if (pos == Constant.CODE_GET_QUOTES) {
			call_GetQuotes(0);
		}
	}
	
	@Override
	public void onMethodLimitCallback(int pos) {
		// Asks for more only if the last page held at least 10 statuses and the server total is
		// above pos. For example, StatusCount "10" and TotalCount "35" load pos 20 but not pos 40.
		if (Integer.parseInt(StatusCount) >= 10) {
			if (Integer.parseInt(TotalCount) > pos) {
				call_GetQuotes(pos);	
			}
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On the first resume no adapter exists yet, so the static list is bound here, before the
		// first reply arrives; later resumes only redraw the rows.
		if (adapterList != null) {
			adapterList.notifyDataSetChanged();
		} else {
			adapterList = new Quotes_List_Adapter(quat_list_activity.this,
					quat_list_activity.this, R.layout.quotes_list_item,
					quotes_beans_list);
			listView.setAdapter(adapterList);
		}
		// Written again on each return, since an author screen opened from here writes 2.
		editor.putInt("checkActivity", 1);
		// banner_ad
		editor.putString("check_ad", "1");
		// Save the changes in SharedPreferences
		editor.commit(); // commit changes

	}

	/**
	 * Clears "check_ad" while this screen is paused; onResume sets it back to "1".
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// banner_ad
		editor.putString("check_ad", "0");
		// Save the changes in SharedPreferences
		editor.commit(); // commit changes
	}
}
