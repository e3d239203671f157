/*
 * Builds the settings screen from the default SharedPreferences and wires each row to an action. A
 * user_status of "1" reveals the edit-profile and logout rows; otherwise the login row shows.
 * check_notification sets the switch. Most rows only log an event and start an activity or intent.
 * Turning notifications off and logging out instead construct a Dialog_Transperant with this
 * fragment as its AdapterCallback and a request code. The dialog answers through onMethodCallback,
 * which writes the preference or runs logout. The sharedPreferences and editor fields are
 * reassigned by several handlers and shared by all of them.
 */
package com.branorex.status;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branorex.smscollection.MainActivity;
import com.branorex.smscollection.MyApplication;
import com.branorex.smscollection.AboutActivity;
import com.branorex.smscollection.Faq_Activity;
import com.gc.materialdesign.views.Switch;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Rate;
import com.branorex.utils.Dialog_Transperant;

public class Settings_Fragment extends Fragment implements AdapterCallback {
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;
	String check_notification;
	Typeface Roboto_reg, Roboto_light;
	TextView tv_notification, tv_share, tv_rate, tv_seemore, tv_faq,
			tv_register, tv_aboutus, tv_login, tv_logout, tv_edit_profile;
	Switch switchView;
	Dialog_Rate dialog_Rate;
	Dialog_Transperant dialog_Transperant;
	RelativeLayout r3_shareapp, r3_rate, r3_seemore, r3_faq, r1_editprofile,
			r3_register, r3_aboutus, r3_logout, r3_login, r2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// createInstance must run before getInstance, which throws IllegalStateException
		// otherwise.
		CookieSyncManager.createInstance(getActivity());

		CookieSyncManager.getInstance().startSync();

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		Roboto_reg = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");
		View rootView = inflater.inflate(R.layout.settings_fragment, container,
				false);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		r1_editprofile = (RelativeLayout) rootView
				.findViewById(R.id.r1_editprofile);
		r2 = (RelativeLayout) rootView.findViewById(R.id.r2);
		// Only status "1" makes these rows visible; any other value, including a missing key,
		// leaves the layout's own visibility.
		if (sharedPreferences.getString("user_status", "").equals("1")) {
			r1_editprofile.setVisibility(View.VISIBLE);
			r2.setVisibility(View.VISIBLE);

		}
		tv_login = (TextView) rootView.findViewById(R.id.tv_login);
		r3_login = (RelativeLayout) rootView.findViewById(R.id.r3_login);
		switchView = (Switch) rootView.findViewById(R.id.switchView);
		tv_notification = (TextView) rootView
				.findViewById(R.id.tv_notification);
		tv_notification.setTypeface(Roboto_reg);
		tv_edit_profile = (TextView) rootView
				.findViewById(R.id.tv_edit_profile);
		tv_edit_profile.setTypeface(Roboto_reg);

		r3_shareapp = (RelativeLayout) rootView.findViewById(R.id.r3_shareapp);

		tv_share = (TextView) rootView.findViewById(R.id.tv_share);
		tv_share.setTypeface(Roboto_reg);

		r3_rate = (RelativeLayout) rootView.findViewById(R.id.r3_rate);

		tv_rate = (TextView) rootView.findViewById(R.id.tv_rate);
		tv_rate.setTypeface(Roboto_reg);

		r3_seemore = (RelativeLayout) rootView.findViewById(R.id.r3_seemore);

		tv_seemore = (TextView) rootView.findViewById(R.id.tv_seemore);
		tv_seemore.setTypeface(Roboto_reg);

		r3_faq = (RelativeLayout) rootView.findViewById(R.id.r3_faq);

		tv_faq = (TextView) rootView.findViewById(R.id.tv_faq);
		tv_faq.setTypeface(Roboto_reg);

		r3_register = (RelativeLayout) rootView.findViewById(R.id.r3_register);
		tv_register = (TextView) rootView.findViewById(R.id.tv_register);
		tv_register.setTypeface(Roboto_reg);

		r3_aboutus = (RelativeLayout) rootView.findViewById(R.id.r3_aboutus);

		tv_aboutus = (TextView) rootView.findViewById(R.id.tv_aboutus);
		tv_aboutus.setTypeface(Roboto_reg);

		r3_logout = (RelativeLayout) rootView.findViewById(R.id.r3_logout);
		tv_logout = (TextView) rootView.findViewById(R.id.tv_logout);
		tv_logout.setTypeface(Roboto_reg);

		// Defaults to "1", so notifications count as on until "0" has been stored.
		check_notification = sharedPreferences.getString("check_notification",
				"1");
		// Runs before the check listener is attached below, so restoring the saved state neither
		// logs an event nor writes the preference.
		if (check_notification.equals("1")) {
			switchView.setChecked(true);
		} else {
			switchView.setChecked(false);
		}
		r3_aboutus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().trackEvent("Button", "Setting",
						"About US");
				Intent intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);

			}
		});
		r3_shareapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().trackEvent("Button", "Setting",
						"Share App");
				final String appPackageName = getActivity().getPackageName();
				// Shares the Play Store page built from this app's own package name, so the link
				// follows whatever package is installed.
				String shareBody = "https://play.google.com/store/apps/details?id="
						+ appPackageName;

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.sharing));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));

			}
		});
		r3_rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().trackEvent("Button", "Setting",
						"Rate US");
				String appPackageName = getActivity().getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=" + appPackageName));
				// The market scheme needs a store app to handle it. Without one the exception is
				// caught and the tap does nothing visible.
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
		r3_seemore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().trackEvent("Button", "Setting",
						"See More");
				Intent s_more = new Intent(Intent.ACTION_VIEW);
				s_more.setData(Uri
						.parse("https://play.google.com/store/apps/developer?id=Example+App+Studio"));
				startActivity(s_more);

			}
		});
		r3_faq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().trackEvent("Button", "Setting",
						"FAQ");
				Intent intent = new Intent(getActivity(), Faq_Activity.class);
				startActivity(intent);

			}
		});
		switchView
				.setOncheckListener(new com.gc.materialdesign.views.Switch.OnCheckListener() {

					@Override
					public void onCheck(
							com.gc.materialdesign.views.Switch view,
							boolean check) {
						MyApplication.getInstance().trackEvent("Button",
								"Setting", "Notification");
						// Turning notifications on is written at once. Turning them off writes
						// nothing here and only asks for confirmation; "0" is stored later by
						// onMethodCallback when the dialog reports CODE_NOTIFICATION.
						if (check) {
							editor = sharedPreferences.edit();
							editor.putString("check_notification", "1");
							editor.commit();

						} else {
							// The request code given here is what routes the dialog's answer to
							// the notification branch of onMethodCallback.
							dialog_Transperant = new Dialog_Transperant(
									Settings_Fragment.this,
									getActivity(),
									getResources().getString(
											R.string.title_notification),
									getResources().getString(
											R.string.des_notification),
									getResources().getString(
											R.string.btn1_notification),
									getResources().getString(
											R.string.btn2_notification),
									Constant.CODE_NOTIFICATION,
									R.drawable.ic_noty);

						}

					}
				});
		r1_editprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Edit_profile_activity.class);
				startActivity(intent);

			}
		});
		r3_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Register_number.class);
				startActivity(intent);

			}
		});
		// Exactly one of the logout and login rows is shown, chosen by the same status check used
		// above.
		if (sharedPreferences.getString("user_status", "").equals("1")) {
			r3_logout.setVisibility(View.VISIBLE);
		}else{
			r3_login.setVisibility(View.VISIBLE);
		}
		r3_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets social to "0" with a synchronous commit, then starts MainActivity and
				// finishes the host activity so Back does not return to it.
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				editor = sharedPreferences.edit();
				editor.putString("social", "0");
				editor.commit();
				Intent intent = new Intent(getActivity(),MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		r3_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status is read again at click time, so the dialog opens only if the stored value
				// is still "1".
				if (sharedPreferences.getString("user_status", "")
						.equals("1")) {
					dialog_Transperant = new Dialog_Transperant(
							Settings_Fragment.this,
							getActivity(),
							getResources().getString(R.string.title_Logout),
							getResources().getString(R.string.des_Logout),
							getResources().getString(R.string.btn1_Logout),
							getResources().getString(R.string.btn2_Logout),
							Constant.CODE_LOGOUT, R.drawable.ic_logout);
				}

			}
		});

		return rootView;
	}



	/**
	 * pos is the request code the dialog was built with, not a list position. Codes other than
	 * CODE_NOTIFICATION and CODE_LOGOUT are ignored.
	 */
	@Override
	public void onMethodCallback(int pos) {
		if (pos == Constant.CODE_NOTIFICATION) {
			editor = sharedPreferences.edit();
			editor.putString("check_notification", "0");
			editor.commit();
		} else if (pos == Constant.CODE_LOGOUT) {
			logout();

		}

	}

	/**
	 * Whatever providerid holds (its default is a single quote), the outcome is the same: social
	 * is set to "0" with a synchronous commit, MainActivity starts and the host activity finishes.
	 * user_status and the other stored values are left untouched.
	 */
	public void logout() {

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		if (sharedPreferences.getString("providerid", "'").equals("facebook")) {

			Intent intent = new Intent(getActivity(),
					MainActivity.class);
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			editor = sharedPreferences.edit();
			editor.putString("social", "0");

			editor.commit();

			startActivity(intent);
			getActivity().finish();
		} else {
			Intent intent = new Intent(getActivity(),
					MainActivity.class);
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			editor = sharedPreferences.edit();
			editor.putString("social", "0");

			editor.commit();

			startActivity(intent);
			getActivity().finish();
		}

	}

	/**
	 * Logs the screen view on every resume, so returning from a launched activity counts as
	 * another view.
	 */
	public void onResume() {
		super.onResume();
		MyApplication.getInstance().trackScreenView("Setting Screen");

	}
}
