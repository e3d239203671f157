/*
 * Collects a phone number, checks its length, registers it with a server in a background task,
 * then reports the outcome and closes the screen. A tap on the register button runs
 * callGetPostApi. That method builds form fields from the typed number, the SIM's dialing code
 * from GetCountryZipCode and stored preference values, then starts HttpHelper. HttpHelper posts
 * them to Constant.Base_URL off the UI thread and hands the raw body to getApiResponse on the UI
 * thread, keyed by the request code. The activity finishes after every response, whether it
 * succeeded or not.
 */
package com.branorex.status;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branorex.smscollection.MyApplication;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.branorex.utils.Constant;
import com.branorex.utils.LodingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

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

public class Register_number extends Activity {
	EditText edtphone;
	HttpHelper hh;
	ButtonRectangle btn_register;
	ImageView img_back;
	SharedPreferences sharedPreferences;
	TextView tv_titlename;
	private LodingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
		// bar and only the tint below is applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		MyApplication.getInstance().trackScreenView("Register Number Screen");
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		edtphone = (EditText) findViewById(R.id.edtPhone);

		btn_register = (ButtonRectangle) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().trackEvent("Button","Add_Number",
						"WhatApps Number");
				// Counts characters, not digits. Any 9 characters pass, while "12345678" is
				// refused with a toast and nothing is sent.
				if (edtphone.getText().toString().length() < 9) {
					Toast.makeText(getApplicationContext(),
							"Enter Phone Number Minimum 9 Digits",
							Toast.LENGTH_SHORT).show();
				} else {
					// Sends nothing and shows nothing when Constant.isOnline reports no
					// connection.
					callGetPostApi();
				}

			}
		});

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(R.string.register);

		banner_ad();

	}

	public void banner_ad() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
	}

	/**
	 * Carries a request code through the background work so getApiResponse can tell which call
	 * answered. A null progress bar means no spinner is shown or hidden.
	 */
	public class HttpHelper extends AsyncTask<Object, Integer, String> {
		private ProgressBar pb;
		private Object context;
		private int req_no;
		public HttpHelper(Object context, int _req_no, ProgressBar _pb) {
			this.context = context;
			req_no = _req_no;
			pb = _pb;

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
			// The first argument passed to execute must be the List of form fields; anything else
			// fails the cast.
			return postData((List<NameValuePair>) params[0]);

		}
		protected void onPostExecute(String result) {
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
			getApiResponse(req_no, result);
			// Runs whether the post worked or not, so the screen always closes once a result
			// arrives, even an error message.
			finish();

		}

		/**
		 * Blocks while it posts the fields URL-encoded as UTF-8, then reads the body line by line,
		 * appending a newline after each. On any exception it returns the exception's message
		 * instead, which may be null, and getApiResponse then fails to parse it as JSON.
		 */
		public String postData(List<NameValuePair> nameValuePairs) {
			HttpClient httpclient;
			String res = "";
			httpclient = new DefaultHttpClient();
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
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				res = sb.toString();
			} catch (ClientProtocolException e) {
				res = e.getMessage();
				e.printStackTrace();
			} catch (IOException e) {
				res = e.getMessage();
				e.printStackTrace();
			} catch (Exception e) {

				res = e.getMessage();
				e.printStackTrace();

			}
			return res;
		}
	}
	public void callGetPostApi() {
		if (Constant.isOnline(getBaseContext())) {

			// A user with status "1" also sends the stored name; otherwise the same fields are
			// sent without it. user_id falls back to an empty string in both cases.
			if (sharedPreferences.getString("user_status", "").equals("1")) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("accesstoken",
						"YOUR_ACCESS_TOKEN"));
				nameValuePairs.add(new BasicNameValuePair("apiname",
						"mobilereg"));
				// Example: with a CountryCodes entry "44,GB", a SIM ISO of "gb" and input
				// "712345678", mobile becomes "+44712345678". With no matching entry the code is
				// empty and mobile becomes "+712345678".
				nameValuePairs.add(new BasicNameValuePair("mobile", "+"
						+ GetCountryZipCode() + edtphone.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("name",
						sharedPreferences.getString("username_sher", "")));
				nameValuePairs.add(new BasicNameValuePair("user_id",
						sharedPreferences.getString("user_id", "")));

				hh = new HttpHelper(getBaseContext(),
						Constant.CODE_REGISTERNUMBER, null);
				hh.execute(nameValuePairs);
			} else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("accesstoken",
						"YOUR_ACCESS_TOKEN"));
				nameValuePairs.add(new BasicNameValuePair("apiname",
						"mobilereg"));
				nameValuePairs.add(new BasicNameValuePair("mobile", "+"
						+ GetCountryZipCode() + edtphone.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("user_id",
						sharedPreferences.getString("user_id", "")));

				hh = new HttpHelper(getBaseContext(),
						Constant.CODE_REGISTERNUMBER, null);
				hh.execute(nameValuePairs);
			}

		}
	}
	/**
	 * Sets or clears only the translucent-status bit and leaves the other window flags as they
	 * were. The change takes effect only once it is written back with setAttributes.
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
	 * Shows a toast only when response.responseState.message_en matches the text exactly. Any
	 * other message is ignored silently. A failed request, missing keys or non-JSON text show
	 * "Something went wrong".
	 */
	public void getApiResponse(int _req_no, String res) {
		if (ld != null) {
			ld.hide();
		}
		if (_req_no == Constant.CODE_REGISTERNUMBER) {
			try {
				JSONObject json = new JSONObject(res);
				Log.e("Mobile Reg", res);
				if (json.getJSONObject("response")
						.getJSONObject("responseState").getString("message_en")
						.equals("Mobile Updated Successfully !")) {
					Toast.makeText(getApplicationContext(),
							"Request Add Successfully", Toast.LENGTH_SHORT)
							.show();

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}

		}

	}



	/**
	 * Each CountryCodes entry must hold a dialing code and an ISO country code separated by a
	 * comma, or fields[1] throws. The SIM ISO is upper-cased and compared with the trimmed second
	 * field, and the first matching entry's first field is returned untrimmed. An empty string
	 * comes back when no entry matches, for example with no SIM, where the ISO is empty.
	 */
	public String GetCountryZipCode() {

		String CountryZipCode = "";

		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String CountryID = manager.getSimCountryIso().toUpperCase();

		String[] entries = this.getResources().getStringArray(R.array.CountryCodes);

		for (int i = 0; i < entries.length; i++) {
			String[] fields = entries[i].split(",");
			if (fields[1].trim().equals(CountryID.trim())) {
				CountryZipCode = fields[0];
				break;
			}
		}
		return CountryZipCode;
	}
}
