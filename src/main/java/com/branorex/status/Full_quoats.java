/*
 * Shows the quote entries passed in through the launching intent as swipeable full-screen pages,
 * one per entry, where the user can like, favourite, copy or share each one. onCreate reads the
 * list and the starting page, then ViewPagerAdapter inflates each page and wires up its buttons.
 * Like and favourite taps update the page at once and call call_Like, call_Unlike_Like, call_Fav
 * or call_Un_Fav. Those post a form to the server through the HttpHelper2 background task and copy
 * the new flag and count into status_array and into a static list on the screen named by the
 * checkActivity preference. HttpHelper2 passes each reply to getApiResponse on the main thread,
 * which hides the loading dialog that startProgressDialog opened.
 */
package com.branorex.status;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branorex.smscollection.MainActivity;
import com.branorex.smscollection.MyApplication;
import com.branorex.smscollection.quat_list_activity;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonIcon;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.AdapterLimitCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Transperant;
import com.branorex.utils.JazzyViewPager;
import com.branorex.utils.LodingDialog;
import com.branorex.utils.Quotes_bean;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so the Dialog_Transperant instances built here can be given this
 * activity; onMethodCallback then acts on the request code a dialog reports.
 */
public class Full_quoats extends Activity implements AdapterCallback,
		AdapterLimitCallback {

	/**
	 * Entries shown by the pager, in page order. The adapter and every click handler index it by
	 * page position, and the call_ methods change the flags and counts inside it.
	 */
	public ArrayList<Quotes_bean> status_array;
	TextView tv_titlename;
	ImageView img_back;
	SharedPreferences sharedPreferences;
	JazzyViewPager viewPager;
	SharedPreferences.Editor editor;
	Dialog_Transperant dialog_Transperant;
	Typeface Roboto_reg;
	Typeface Roboto_light;
	/**
	 * Holds the most recent LodingDialog from startProgressDialog; getApiResponse hides whichever
	 * one it refers to when a reply arrives.
	 */
	private LodingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_full_quoats);
		
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on. Below that the status bar stays
		// opaque, and the tint manager below still receives the colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		MyApplication.getInstance().trackScreenView("Full Status Screen");
		// Unchecked cast. The launching intent must carry an ArrayList of Quotes_bean under
		// "array_list", because getCount and every page handler read this list.
		status_array = (ArrayList<Quotes_bean>) getIntent().getSerializableExtra("array_list");

		tv_titlename = (TextView)findViewById(R.id.tv_titlename);
		// Shows the category name saved in default preferences until a page is selected; from then
		// on onPageSelected sets the title from that page's entry.
		tv_titlename.setText(sharedPreferences.getString("cat_name", ""));
		
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		viewPager = (JazzyViewPager) findViewById(R.id.myfivepanelpager);
		// valueOf needs the exact enum constant name; any other string throws
		// IllegalArgumentException here.
		JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.valueOf("CubeOut");
		viewPager.setTransitionEffect(effect);

		ViewPagerAdapter adapter = new ViewPagerAdapter(this);
		viewPager.setAdapter(adapter);
		// Opens on the page index stored under "position", or 0 if none is stored. ViewPager
		// clamps the index to the adapter's range, so with 5 entries a stored 9 lands on page 4.
		viewPager.setCurrentItem(sharedPreferences.getInt("position", 0));
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Switches the title to the category of the page now in view, so it can change as
				// the user swipes across categories.
				tv_titlename.setText(status_array.get(position).getCat_name());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		 banner_ad();
	}

	/**
	 * Loads one banner into the layout's AdView using a default request with no targeting set.
	 */
	public void banner_ad() 
	   {
	         AdView adView = (AdView) findViewById(R.id.adView);
	         AdRequest adRequest = new AdRequest.Builder().build();
	         adView.loadAd(adRequest);
	   }
	
	/**
	 * Bundles the views of one page so that the final click listeners built in instantiateItem can
	 * all update the same page's icons and counts.
	 */
	public static class ViewHolder {
		ImageView img_author;
		TextView txt_author;
		TextView txt_auth_username;
		TextView txt_quotes;
		TextView txt_like, txt_time,txt_fav;
		ButtonFloat btn_like, btn_fav, btn_copy, btn_share, btn_whatsapp;
		ButtonIcon itemButtons;
	}

	/**
	 * Gives one page per entry of status_array. Each page is inflated fresh in instantiateItem and
	 * removed in destroyItem, with no recycling between positions.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		Activity activity;

		public ViewPagerAdapter(Activity act) {
			this.activity = act;
		}

		@Override
		public int getCount() {
			return status_array.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's root view as its key, so a view belongs to a key
			// only when they are the same object.
			return view == ((View) object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View collection, final int position) {

			LayoutInflater inflater = (LayoutInflater) Full_quoats.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with no parent; the view is attached to the pager further down with
			// addView.
			View convertView = inflater.inflate(
					R.layout.full_quotes_list_item,
					null);

			// Both typefaces are reloaded from assets for every page built and stored in the
			// activity fields, so the newest pair is the one in use.
			Roboto_reg = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Regular.ttf");
			Roboto_light = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Light.ttf");

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.txt_author = (TextView) convertView
					.findViewById(R.id.txt_author);
			viewHolder.img_author = (ImageView) convertView
					.findViewById(R.id.img_author);
			viewHolder.txt_auth_username = (TextView) convertView
					.findViewById(R.id.txt_auth_username);
			viewHolder.txt_quotes = (TextView) convertView
					.findViewById(R.id.txt_quotes);
			viewHolder.btn_like = (ButtonFloat) convertView
					.findViewById(R.id.btn_like);
			viewHolder.btn_fav = (ButtonFloat) convertView
					.findViewById(R.id.btn_fav);
			viewHolder.btn_copy = (ButtonFloat) convertView
					.findViewById(R.id.btn_copy);
			viewHolder.btn_share = (ButtonFloat) convertView
					.findViewById(R.id.btn_share);
			viewHolder.btn_whatsapp = (ButtonFloat) convertView
					.findViewById(R.id.btn_whatsapp);
			viewHolder.txt_like = (TextView) convertView
					.findViewById(R.id.txt_like);
			viewHolder.txt_like.setTypeface(Roboto_light);
			viewHolder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHolder.txt_time.setTypeface(Roboto_light);

			viewHolder.txt_fav = (TextView) convertView
					.findViewById(R.id.txt_fav);
			viewHolder.txt_fav.setTypeface(Roboto_light);
			
			viewHolder.itemButtons = (ButtonIcon) convertView
					.findViewById(R.id.itemButtons);

			// toString on the image path requires it to be non-null; the same holds for the quote,
			// username and time read below.
			String image_path = status_array.get(position).getAuthor_image()
					.toString();

			// The display text wraps the quote in double quotes, while copy and share further down
			// use the bare quote text.
			viewHolder.txt_quotes.setText("\""
					+ status_array.get(position).getQuote().toString() + "\"");
			viewHolder.txt_quotes.setTypeface(Roboto_light);
			viewHolder.txt_author.setText(status_array.get(position)
					.getAuthor_name());
			viewHolder.txt_author.setTypeface(Roboto_reg);
			viewHolder.txt_auth_username.setText("@"
					+ status_array.get(position).getUsername());
			viewHolder.txt_auth_username.setTypeface(Roboto_light);
			
			// Picasso loads the author image asynchronously and shows the app icon both while
			// loading and if the load fails.
			Picasso.with(getApplicationContext()).load(image_path)
					.placeholder(R.drawable.icon).error(R.drawable.icon)
					.into(viewHolder.img_author);

			// Only the exact string "1" counts as liked; any other value, including "0", shows the
			// unliked icon. The same rule applies to the favourite flag below.
			if (status_array.get(position).getUser_like_status().equals("1")) {
				viewHolder.btn_like.setDrawableIcon(getResources().getDrawable(
						R.drawable.ic_like_s));
			} else {
				viewHolder.btn_like.setDrawableIcon(getResources().getDrawable(
						R.drawable.ic_like_u));
			}

			if (status_array.get(position).getUser_favourite_status()
					.equals("1")) {
				viewHolder.btn_fav.setDrawableIcon(getResources().getDrawable(
						R.drawable.ic_fav_s));
			} else {
				viewHolder.btn_fav.setDrawableIcon(getResources().getDrawable(
						R.drawable.ic_fav_u));
			}

			// Passes the author to the next screen through the default preferences keys author_id
			// and author_name rather than intent extras. commit writes synchronously, so both
			// values are stored before startActivity runs.
			viewHolder.itemButtons.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					editor = sharedPreferences.edit();
					editor.putString("author_id", status_array
							.get(position).getAuthor_id());
					editor.putString("author_name", status_array
							.get(position).getAuthor_name());
					editor.commit();
					Intent intent = new Intent(v.getContext(),
							Author_quat_list_activity.class);
					v.getContext().startActivity(intent);

				}
			});

			// Counts are stored as strings in the entry and shown as they are; the like and
			// favourite handlers later parse this text back into an int.
			viewHolder.txt_like.setText(status_array.get(
					position).getStatusLikesCount());
			viewHolder.txt_time.setText(status_array.get(position)
					.getTime().toString());
			viewHolder.txt_like.setTypeface(Roboto_light);
			viewHolder.txt_fav.setText(status_array.get(
					position).getStatusFavouriteCount());
			viewHolder.txt_fav.setTypeface(Roboto_light);

			viewHolder.btn_like.setBackgroundColor(getResources().getColor(
					R.color.Whitecl));
			// Tapping toggles the like. The branch is chosen from the entry's flag, which
			// call_Like and call_Unlike_Like switch, so taps alternate. With the text "12" and
			// flag "0", one tap calls call_Like, shows the liked icon and "13"; the next tap calls
			// call_Unlike_Like and shows "12" again.
			viewHolder.btn_like
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Liking only needs a connection and does not check user_status.
							// Offline, the no-internet dialog is shown and nothing changes.
							if (Constant
									.isOnline(getApplicationContext())) {
								MyApplication
										.getInstance()
										.trackEvent(
												"Button",
												"Like",
												"Full Status Like");
								
									if (status_array
											.get(position)
											.getUser_like_status()
											.equals("1")) {
										call_Unlike_Like(
												status_array
														.get(position)
														.getStatus_id(),
												position);
										viewHolder.btn_like
												.setDrawableIcon(getBaseContext()
														.getResources()
														.getDrawable(
																R.drawable.ic_like_u));
										// The displayed text must hold a plain decimal integer,
										// otherwise parseInt throws NumberFormatException. The
										// displayed count is computed from the view text while
										// call_Unlike_Like computes the entry's count from the
										// entry itself.
										int count = Integer
												.parseInt(viewHolder.txt_like
														.getText()
														.toString()) - 1;
										viewHolder.txt_like.setText(""+ count);
									} else {
										call_Like(
												status_array
														.get(position)
														.getStatus_id(),
												position);
										viewHolder.btn_like
												.setDrawableIcon(getBaseContext()
														.getResources()
														.getDrawable(
																R.drawable.ic_like_s));
										int count = Integer
												.parseInt(viewHolder.txt_like
														.getText()
														.toString()) + 1;
										viewHolder.txt_like.setText(""+ count);
									}
							} else {
								dialog_Transperant = new Dialog_Transperant(
										Full_quoats.this,Full_quoats.this,

                                        getResources()
                                                .getString(
                                                        R.string.title_no_internet),
                                        getResources()
                                                .getString(
                                                        R.string.des_no_internet),
                                        getString(R.string.btn1_no_internet),
                                        getResources()
                                                .getString(
                                                        R.string.btn2_no_internet)
                                                ,
                                        Constant.CODE_GET_LIKE);

							}
						}
					});

			// Favouriting has one more gate than liking: the "user_status" preference must equal
			// "1". Otherwise a login dialog with CODE_LOGIN_DIALOG is shown, and onMethodCallback
			// opens MainActivity for that code.
			viewHolder.btn_fav
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Reloads default preferences on each tap so that a user_status
							// changed on another screen is seen here.
							sharedPreferences = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							if (Constant
									.isOnline(getApplicationContext())) {
								MyApplication
										.getInstance()
										.trackEvent(
												"Button",
												"Fav",
												"Full Status Fav");
								if (sharedPreferences
										.getString("user_status", "")
										.equals("1")) {

									if (status_array
											.get(position)
											.getUser_favourite_status()
											.equals("1")) {
										call_Un_Fav(
												status_array
														.get(position)
														.getStatus_id(),
												position);
										viewHolder.btn_fav
												.setDrawableIcon(getBaseContext()
														.getResources()
														.getDrawable(
																R.drawable.ic_fav_u));
										// Same rule as for likes: the favourite count text must
										// parse as an int, and the view moves down by one while
										// call_Un_Fav updates the entry.
										int count = Integer
												.parseInt(viewHolder.txt_fav
														.getText()
														.toString()) - 1;
										viewHolder.txt_fav.setText(""
												+ count);
									} else {

										call_Fav(
												status_array
														.get(position)
														.getStatus_id(),
												position);
										viewHolder.btn_fav
												.setDrawableIcon(getBaseContext()
														.getResources()
														.getDrawable(
																R.drawable.ic_fav_s));
										int count = Integer
												.parseInt(viewHolder.txt_fav
														.getText()
														.toString()) + 1;
										viewHolder.txt_fav.setText(""
												+ count);
									}

								} else {
									dialog_Transperant = new Dialog_Transperant(
											Full_quoats.this,Full_quoats.this,

                                            getResources()
                                                    .getString(
                                                            R.string.title_login),
                                            getResources()
                                                    .getString(
                                                            R.string.des_login),
                                            getResources()
                                                    .getString(
                                                            R.string.btn1_login),
                                            getResources()
                                                    .getString(
                                                            R.string.btn2_login_cancle)
                                                    ,
                                            Constant.CODE_LOGIN_DIALOG,
                                            R.drawable.ic_samyli);
								}
							} else {
								dialog_Transperant = new Dialog_Transperant(
										Full_quoats.this,Full_quoats.this,

                                        getResources()
                                                .getString(
                                                        R.string.title_no_internet),
                                        getResources()
                                                .getString(
                                                        R.string.des_no_internet),
                                        getString(R.string.btn1_no_internet),
                                        getResources()
                                                .getString(
                                                        R.string.btn2_no_internet)
                                                ,
                                        Constant.CODE_GET_FAV);

							}
						}
					});

			viewHolder.btn_fav.setBackgroundColor(getResources().getColor(
					R.color.Whitecl));
			viewHolder.btn_copy.setBackgroundColor(getResources().getColor(
					R.color.Whitecl));
			viewHolder.btn_copy
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyApplication.getInstance().trackEvent(
									"Button", "Copy",
									"Full Status Copy");

							// Puts the bare quote on the system clipboard as plain text under the
							// label "label".
							ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							ClipData clip = ClipData
									.newPlainText(
											"label",
											status_array
													.get(position)
													.getQuote()
													.toString());
							clipboard.setPrimaryClip(clip);
							Toast.makeText(getBaseContext(),
									"Copied To ClipBoard", Toast.LENGTH_SHORT)
									.show();

						}
					});

			viewHolder.btn_whatsapp.setBackgroundColor(getResources()
					.getColor(R.color.Whitecl));
			viewHolder.btn_whatsapp
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyApplication
									.getInstance()
									.trackEvent(
											"Button",
											"WhatsApps",
											"Full Status Share WhatsApps");
							// Builds an ACTION_SEND text intent holding the bare quote.
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent
									.putExtra(
											Intent.EXTRA_TEXT,
											status_array
													.get(position)
													.getQuote()
													.toString());
							sendIntent.setType("text/plain");
							// Limiting the intent to the WhatsApp package means that when WhatsApp
							// is absent no other app can take it, so startActivity throws
							// ActivityNotFoundException and the toast below is shown instead.
							sendIntent.setPackage("com.whatsapp");
							try {
								startActivity(sendIntent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getBaseContext(),
										"Whatsapp have not been installed.",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

			viewHolder.btn_share.setBackgroundColor(getResources()
					.getColor(R.color.Whitecl));
			viewHolder.btn_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().trackEvent("Button",

							"Share", "Full Status Share");
					// With no package set, the system lets any app that accepts text/plain receive
					// the quote.
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							status_array.get(position).getQuote()
									.toString());
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				}
			});

			((ViewPager) collection).addView(convertView, 0);

			// Gives the JazzyViewPager the page view together with its position.
			viewPager.setObjectForPosition(convertView, position);

			return convertView;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter stores no state of its own when the pager saves its
			// state.
			return null;
		}

	}

	/**
	 * Sets the translucent-status bit when on is true and clears it with an inverted mask when
	 * false. The window only picks up the change through setAttributes. onCreate calls this only
	 * with true on KitKat or later.
	 */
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

	/**
	 * When online, opens a loading dialog and posts a form with accesstoken, apiname
	 * "insert_status_favs", the user_id from preferences (empty if none is stored) and status_id.
	 * The task runs in the background and its reply goes to getApiResponse under CODE_GET_FAV.
	 * Offline, only the no-internet dialog is shown and no data changes.
	 */
	public void call_Fav(String status_id, int pos) {
		if (Constant.isOnline(Full_quoats.this)) {
			startProgressDialog();
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			HttpHelper2 hh = new HttpHelper2(Full_quoats.this,
					Constant.CODE_GET_FAV, null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken",
					"ACCESS_TOKEN_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("apiname",
					"insert_status_favs"));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences
					.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
			hh.execute(nameValuePairs);

			// The change is applied at once, without waiting for the server reply. The flag and
			// the new count go to status_array and to the list chosen below.
			status_array.get(pos).setUser_favourite_status("1");
			// The stored count must be a decimal integer string; with "7" it becomes 8 and is
			// written back as "8".
			int count = Integer.parseInt(status_array.get(pos)
					.getStatusFavouriteCount()) + 1;
			status_array.get(pos).setStatusFavouriteCount(""+count);

			// checkActivity 1, 2 or 3 picks which static list on another screen gets the same
			// change; 0 or any other value updates none. pos is used unchanged as the index there,
			// so that list must hold at least pos + 1 entries.
			if (sharedPreferences.getInt("checkActivity", 0) == 1) {
				quat_list_activity.quotes_beans_list.get(pos)
						.setUser_favourite_status("1");
				quat_list_activity.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);
			} else if (sharedPreferences.getInt("checkActivity", 0) == 2) {
				Author_quat_list_activity.quotes_beans_list.get(pos)
						.setUser_favourite_status("1");
				Author_quat_list_activity.quotes_beans_list.get(pos)
						.setStatusFavouriteCount(""+count);
			} else if (sharedPreferences.getInt("checkActivity", 0) == 3) {
				Favourite_Fragment.quotes_beans_list.get(pos)
						.setUser_favourite_status("1");
				Favourite_Fragment.quotes_beans_list.get(pos)
						.setStatusFavouriteCount(""+count);
			}
		} else {
			dialog_Transperant = new Dialog_Transperant(Full_quoats.this,Full_quoats.this,

                    getResources()
                            .getString(
                                    R.string.title_no_internet),
                    getResources()
                            .getString(
                                    R.string.des_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn1_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn2_no_internet)
                            ,
                    Constant.CODE_GET_LIKE);
		}
	}

	/**
	 * This is the inverse of call_Fav. The flag is set to "0" and the favourite count goes down by
	 * one in status_array and in the selected list.
	 */
	public void call_Un_Fav(String status_id, int pos) {
		// Same request layout as call_Fav, but apiname is "insert_status_unfavs" and the reply is
		// routed under CODE_UNFAV.
		if (Constant.isOnline(Full_quoats.this)) {
			startProgressDialog();
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			HttpHelper2 hh = new HttpHelper2(Full_quoats.this,
					Constant.CODE_UNFAV, null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken",
					"ACCESS_TOKEN_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("apiname",
					"insert_status_unfavs"));
			nameValuePairs.add(new BasicNameValuePair("user_id",sharedPreferences
					.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
			hh.execute(nameValuePairs);

			status_array.get(pos).setUser_favourite_status("0");
			// With a stored count of "3" this writes "2"; nothing here stops the count from going
			// below zero.
			int count = Integer.parseInt(status_array.get(pos)
					.getStatusFavouriteCount()) - 1;
			status_array.get(pos).setStatusFavouriteCount(""+count);

			// Uses the same checkActivity selection as call_Fav, so the other screen's entry at
			// pos receives flag "0" and the lowered count.
			if (sharedPreferences.getInt("checkActivity", 0) == 1) {
				quat_list_activity.quotes_beans_list.get(pos)
						.setUser_favourite_status("0");
				quat_list_activity.quotes_beans_list.get(pos)
						.setStatusFavouriteCount(""+count);
			} else if (sharedPreferences.getInt("checkActivity", 0) == 2) {
				Author_quat_list_activity.quotes_beans_list.get(pos)
						.setUser_favourite_status("0");
				Author_quat_list_activity.quotes_beans_list.get(pos)
						.setStatusFavouriteCount(""+count);
			} else if (sharedPreferences.getInt("checkActivity", 0) == 3) {
				Favourite_Fragment.quotes_beans_list.get(pos)
						.setUser_favourite_status("0");
				Favourite_Fragment.quotes_beans_list.get(pos)
						.setStatusFavouriteCount(""+count);
			}

		} else {
			dialog_Transperant = new Dialog_Transperant(Full_quoats.this,Full_quoats.this,

                    getResources()
                            .getString(
                                    R.string.title_no_internet),
                    getResources()
                            .getString(
                                    R.string.des_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn1_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn2_no_internet)
                            ,
                    Constant.CODE_UNFAV);
		}
	}

	/**
	 * This mirrors call_Fav for likes. The flag is set to "1" and the like count goes up by one in
	 * status_array and in the list selected by checkActivity.
	 */
	public void call_Like(String status_id, int pos) {
		// Posts apiname "insert_status_likes" with the user and status ids; the reply is routed
		// under CODE_GET_LIKE.
		if (Constant.isOnline(Full_quoats.this)) {
			startProgressDialog();
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			HttpHelper2 hh = new HttpHelper2(Full_quoats.this,
					Constant.CODE_GET_LIKE, null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken",
					"ACCESS_TOKEN_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("apiname",
					"insert_status_likes"));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences
					.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
			hh.execute(nameValuePairs);

			status_array.get(pos).setUser_like_status("1");
			// The entry's like count is parsed as an int, so "41" becomes 42 and is stored as
			// "42".
			int count = Integer.parseInt(status_array.get(pos)
					.getStatusLikesCount()) + 1;
			status_array.get(pos).setStatusLikesCount(""+count);

			if (sharedPreferences.getInt("checkActivity", 0) == 1) {
				quat_list_activity.quotes_beans_list.get(pos)
						.setUser_like_status("1");
				quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
			} else if (sharedPreferences.getInt("checkActivity", 0) == 2) {
				Author_quat_list_activity.quotes_beans_list.get(pos)
						.setUser_like_status("1");
				Author_quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
			} else if (sharedPreferences.getInt("checkActivity", 0) == 3) {
				Favourite_Fragment.quotes_beans_list.get(pos)
						.setUser_like_status("1");
				Favourite_Fragment.quotes_beans_list.get(pos)
						.setStatusLikesCount(""+count);
			}
		} else {
			dialog_Transperant = new Dialog_Transperant(Full_quoats.this,Full_quoats.this,

                    getResources()
                            .getString(
                                    R.string.title_no_internet),
                    getResources()
                            .getString(
                                    R.string.des_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn1_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn2_no_internet)
                            ,
                    Constant.CODE_GET_LIKE);
		}
	}

	/**
	 * The reverse of call_Like. It posts apiname "insert_status_unlikes", sets the like flag to
	 * "0" and lowers the like count by one in status_array and in the list chosen by
	 * checkActivity. The reply is routed under CODE_UNLIKE_LIKE.
	 */
	public void call_Unlike_Like(String status_id, int pos) {
		if (Constant.isOnline(Full_quoats.this)) {
			startProgressDialog();
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			HttpHelper2 hh = new HttpHelper2(Full_quoats.this,
					Constant.CODE_UNLIKE_LIKE, null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken",
					"ACCESS_TOKEN_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("apiname",
					"insert_status_unlikes"));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences
					.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
			hh.execute(nameValuePairs);

			status_array.get(pos).setUser_like_status("0");
			// The stored like count must be a decimal integer string; "42" becomes 41 here.
			int count = Integer.parseInt(status_array.get(pos)
					.getStatusLikesCount()) - 1;
			status_array.get(pos).setStatusLikesCount(""+count);
			// Same selection as in the other call_ methods: 1, 2 or 3 names the other screen's
			// list, and pos must be a valid index in it.
			if (sharedPreferences.getInt("checkActivity", 0) == 1) {
				quat_list_activity.quotes_beans_list.get(pos)
						.setUser_like_status("0");
				quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
			} else if (sharedPreferences.getInt("checkActivity", 0) == 2) {
				Author_quat_list_activity.quotes_beans_list.get(pos)
						.setUser_like_status("0");
				Author_quat_list_activity.quotes_beans_list.get(pos)
						.setStatusLikesCount(""+count);
			} else if (sharedPreferences.getInt("checkActivity", 0) == 3) {
				Favourite_Fragment.quotes_beans_list.get(pos)
						.setUser_like_status("0");
				Favourite_Fragment.quotes_beans_list.get(pos)
						.setStatusLikesCount(""+count);
			}

		} else {
			dialog_Transperant = new Dialog_Transperant(Full_quoats.this,Full_quoats.this,

                    getResources()
                            .getString(
                                    R.string.title_no_internet),
                    getResources()
                            .getString(
                                    R.string.des_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn1_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn2_no_internet)
                            ,
                    Constant.CODE_UNLIKE_LIKE);
		}
	}

	/**
	 * Background task that sends one form POST and passes the raw reply text, with the request
	 * code it was built with, to getApiResponse.
	 */
	public class HttpHelper2 extends AsyncTask<Object, Integer, String> {
		private int req_no;
		private Object context;
		/**
		 * Every caller in this class passes null, so the progress bar branches in the constructor
		 * and onPostExecute do nothing for those calls.
		 */
		private ProgressBar pb;

		public HttpHelper2(Object context, int _req_no, ProgressBar _pb) {
			super();
			this.context = context;
			this.req_no = _req_no;
			this.pb = _pb;
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			// The first argument to execute must be the List of NameValuePair built by a call_
			// method; the unchecked cast relies on it.
			return postData((List<NameValuePair>) params[0]);
		}

		@Override
		protected void onPostExecute(String json) {
			// onPostExecute runs on the main thread, so getApiResponse may touch the loading
			// dialog and views directly.
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
			getApiResponse(req_no, json);

		}

		/**
		 * Sends all requests to the single Constant.Base_URL; each form names its operation in the
		 * apiname field. Fields are URL-encoded as UTF-8.
		 */
		public String postData(List<NameValuePair> nameValuePairs) {
			String res = "";
			HttpClient httpclient = new DefaultHttpClient();
			// A new DefaultHttpClient is built for every request and is not reused between calls.
			HttpPost httppost = new HttpPost(Constant.Base_URL);
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// Joins the body line by line, adding "\n" after each line, so a two-line reply
				// comes back as two lines each ending in a newline.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				res = sb.toString();
				return res;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				res = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				res = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				res = e.getMessage();
			}
			return res;
		}
	}

	/**
	 * Each call replaces ld with a new dialog, so ld always refers to the dialog opened for the
	 * latest request.
	 */
	public void startProgressDialog() {
		ld = new LodingDialog(Full_quoats.this);
	}

	/**
	 * Hides the current loading dialog, then, for the four like and favourite request codes,
	 * parses the reply and reads response.responseState.message_en. Any exception, such as
	 * non-JSON text or a missing key, is caught and printed, so the optimistic updates already
	 * made are left unchanged.
	 */
	public void getApiResponse(int _req_no, String res) {
		try {

			// ld is null only if no request has started, so this check guards against a reply
			// arriving before any dialog exists.
			if (ld != null) {
				
				ld.hide();
			}
			
			if (_req_no == Constant.CODE_GET_LIKE) {
				JSONObject jsonObj = new JSONObject(res);
				jsonObj.getJSONObject("response")
						.getJSONObject("responseState").getString("message_en");

			}

			if (_req_no == Constant.CODE_UNLIKE_LIKE) {
				JSONObject jsonObj = new JSONObject(res);
				jsonObj.getJSONObject("response")
						.getJSONObject("responseState").getString("message_en");

			}

			if (_req_no == Constant.CODE_GET_FAV) {
				JSONObject jsonObj = new JSONObject(res);
				jsonObj.getJSONObject("response")
						.getJSONObject("responseState").getString("message_en");

			}
			if (_req_no == Constant.CODE_UNFAV) {
				JSONObject jsonObj = new JSONObject(res);
				jsonObj.getJSONObject("response")
						.getJSONObject("responseState").getString("message_en");

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Acts on the code a dialog reports. When online, only CODE_LOGIN_DIALOG does anything: it
	 * opens MainActivity so the user can sign in. Offline, any code brings up the no-internet
	 * dialog again.
	 */
	@Override
	public void onMethodCallback(int pos) {
		if (Constant.isOnline(Full_quoats.this)) {
			if(pos ==Constant.CODE_LOGIN_DIALOG){
				Intent intent = new Intent(Full_quoats.this,
						MainActivity.class);
				startActivity(intent);
			}

		} else {
			dialog_Transperant = new Dialog_Transperant(Full_quoats.this,Full_quoats.this,

                    getResources()
                            .getString(
                                    R.string.title_no_internet),
                    getResources()
                            .getString(
                                    R.string.des_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn1_no_internet),
                    getResources()
                            .getString(
                                    R.string.btn2_no_internet)
                            ,
                    Constant.CODE_GET_LIKE);
		}
	}

	/**
	 * Part of AdapterLimitCallback; here it does nothing for any position.
	 */
	@Override
	public void onMethodLimitCallback(int pos) {
		
		
	}

}
