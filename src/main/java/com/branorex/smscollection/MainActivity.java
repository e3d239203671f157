/*
 * Chooses, from the stored "social" flag, between going straight to FragmentMainActivity and
 * showing the sign-in UI. Login first checks that both fields are non-blank. call_registration
 * then either posts a registration request through HttpHelper or, when offline, opens a dialog
 * whose retry reaches onMethodCallback and runs call_registration again. getApiResponse parses the
 * reply; on status "0" it stores the user's id and name with user_status and social at "1", then
 * opens home. Skip instead removes the user keys and stores user_status "0". openHome always
 * finishes this activity, so Back does not return to it.
 */
package com.branorex.smscollection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.branorex.api.HttpHelper;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Transperant;
import com.branorex.utils.LodingDialog;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in screen. With "social" at "1" the user is signed in and goes straight on to the
 * tabs; otherwise it shows the intro pages, a name and an email field, Login and Skip.
 */
public class MainActivity extends FragmentActivity implements AdapterCallback {

	SharedPreferences sharedPreferences;
	EditText edt_name, edt_email;
	LodingDialog ld;
	Dialog_Transperant dialog_Transperant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The default "" means a first run, with no key stored, shows the sign-in screen.
		// Returning before setContentView is fine because openHome finishes this activity at once.
		if (sharedPreferences.getString("social", "").equals("1")) {
			openHome();
			return;
		}
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().trackScreenView("Login Screen");
		ViewPager pager = (ViewPager) findViewById(R.id.login_pager);
		pager.setAdapter(new LoginPagerAdapter(getSupportFragmentManager()));
		edt_name = (EditText) findViewById(R.id.edt_login_name);
		edt_email = (EditText) findViewById(R.id.edt_login_email);
		ButtonRectangle btn_login = (ButtonRectangle) findViewById(R.id.btn_login);
		btn_login.setBackgroundColor(getResources().getColor(R.color.topbar_color));
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// trim makes a field holding only spaces count as empty.
				if (edt_name.getText().toString().trim().length() == 0 || edt_email.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), R.string.empty_name_email, Toast.LENGTH_SHORT).show();
				} else {
					call_registration();
				}
			}
		});
		ButtonFlat btn_skip = (ButtonFlat) findViewById(R.id.btn_skip);
		btn_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "social" is not written, so the next launch shows this screen again.
				sharedPreferences.edit().remove("user_id").remove("username_sher").remove("providerid")
						.putString("user_status", "0").commit();
				openHome();
			}
		});
	}

	public void call_registration() {
		if (Constant.isOnline(this)) {
			MyApplication.getInstance().trackEvent("Button", "Login", "Registration");
			// Kept in ld so that getApiResponse can hide it; the HttpHelper itself gets no
			// progress bar.
			ld = new LodingDialog(this);
			// No offset is given, so the two-argument getApiResponse below receives the reply.
			HttpHelper hh = new HttpHelper(MainActivity.this, Constant.CODE_GET_REGISTATION, null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("apiname", "registration"));
			nameValuePairs.add(new BasicNameValuePair("name", edt_name.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("email", edt_email.getText().toString().trim()));
			hh.execute(nameValuePairs);
		} else {
			// CODE_GET_REGISTATION is the code that onMethodCallback checks before retrying.
			dialog_Transperant = new Dialog_Transperant(this, MainActivity.this, getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_REGISTATION);
		}
	}

	/**
	 * _req_no is not checked, because registration is the only request this activity sends.
	 */
	public void getApiResponse(int _req_no, String res) {
		if (ld != null) {
			ld.hide();
		}
		try {
			// A failed request arrives as an empty string, whose parse throws and is only tracked,
			// so the user sees no message in that case.
			JSONObject response = new JSONObject(res).getJSONObject("response");
			JSONObject state = response.getJSONObject("responseState");
			// Status "0" means success; any other status shows the server's message_en.
			if (state.getString("status").equals("0")) {
				JSONObject user = response.getJSONObject("responseData").getJSONObject("userDetails");
				// commit writes synchronously, so the flags are stored before home opens.
				sharedPreferences.edit().putString("user_id", user.getString("user_id"))
						.putString("username_sher", user.getString("name"))
						.putString("providerid", "email")
						.putString("user_status", "1")
						.putString("social", "1").commit();
				openHome();
			} else {
				Toast.makeText(getApplicationContext(), state.getString("message_en"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
		}
	}

	@Override
	public void onMethodCallback(int pos) {
		if (pos == Constant.CODE_GET_REGISTATION) {
			call_registration();
		}
	}

	void openHome() {
		startActivity(new Intent(getApplicationContext(), FragmentMainActivity.class));
		// finish removes the sign-in screen from the back stack.
		finish();
	}

	/**
	 * Builds the intro pages from three parallel arrays read at the same index. getCount uses only
	 * titles, so all three arrays must stay the same length.
	 */
	class LoginPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		final int[] titles = {R.string.login_title1, R.string.login_title2, R.string.login_title3};
		final int[] descriptions = {R.string.login_des1, R.string.login_des2, R.string.login_des3};
		final int[] icons = {R.drawable.tab1, R.drawable.ic_like_s, R.drawable.tab4};

		LoginPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return TestFragment.newInstance(getString(titles[position]), getString(descriptions[position]), icons[position]);
		}

		@Override
		public int getIconResId(int index) {
			return icons[index];
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}
}
