/*
 * Lets the user register a phone number. A click checks that the entered text is at least 9
 * characters long. callGetPostApi then builds form fields and runs the inner HttpHelper AsyncTask,
 * which POSTs them to Constant.Base_URL off the main thread. The reply text comes back through
 * onPostExecute to getApiResponse, which parses the JSON and shows a toast, and then the activity
 * finishes. The dialing prefix comes from matching the SIM country against the CountryCodes string
 * array. onResume and onPause keep the check_ad preference at "1" while this screen is in front
 * and "0" after it pauses.
 */
package com.branorex.smscollection;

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
	ImageView img_back;
	TextView tv_titlename;
	EditText edtphone;
	ButtonRectangle  btn_register;
	private LodingDialog ld;
	HttpHelper hh;
	SharedPreferences sharedPreferences;
	/**
	 * Created once in onCreate and reused by onPause and onResume; each put is followed by commit,
	 * so the value is written synchronously.
	 */
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration);
		// Default preferences shared with other screens; this activity reads user_status,
		// username_sher and user_id from them and writes check_ad.
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor=sharedPreferences.edit();
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat, hence this guard matching the
		// @TargetApi(KITKAT) on setTranslucentStatus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// track this screen
		MyApplication.getInstance().trackScreenView("Register Number Screen");
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		edtphone=(EditText) findViewById(R.id.edtPhone);
		btn_register=(ButtonRectangle) findViewById(R.id.btn_register);
		btn_register.setBackgroundColor(getResources().getColor(R.color.topbar_color));
		btn_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().trackEvent("Button", "Add_Number", "WhatApps Number");
				  // Counts raw characters with no trimming, so spaces count too: "12345678" (8)
				  // shows the toast, while "123456789" goes on to the request.
				  if(edtphone.getText().toString().length() < 9)
						{
							Toast.makeText(getApplicationContext(), "Enter Phone Number Minimum 9 Digits", Toast.LENGTH_SHORT).show();
						}
				  else{
					  callGetPostApi();
				  }
			}
		});
		 
		 img_back=(ImageView) findViewById(R.id.img_back);
		 img_back.setVisibility(View.VISIBLE);
		 img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		 tv_titlename=(TextView) findViewById(R.id.tv_titlename);
		 tv_titlename.setText(R.string.register);
		 //banner ad method
		 banner_ad();
		}
	//banner ad method
	public void banner_ad(){
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	/* POST Method */
	public void callGetPostApi() {
		// When the device is offline nothing is sent and no message is shown.
		if (Constant.isOnline(getBaseContext())) {	
			// With user_status "1" the request also carries the stored user name; otherwise only
			// the fixed fields, mobile and user_id are sent.
			if(sharedPreferences.getString("user_status","").equals("1")){
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("accesstoken",
						"YOUR_ACCESS_TOKEN"));
				nameValuePairs.add(new BasicNameValuePair("apiname",
						"mobilereg"));
				// The mobile value is "+", then the dial code, then the typed text: code "44" with
				// "7123456789" gives "+447123456789"; with no SIM match it is just "+7123456789".
				nameValuePairs.add(new BasicNameValuePair("mobile","+"+GetCountryZipCode()+edtphone.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("name",
						sharedPreferences.getString("username_sher","")));
				nameValuePairs.add(new BasicNameValuePair("user_id",
						sharedPreferences.getString("user_id","")));
				// A new task is built on each click because an AsyncTask can be executed only
				// once; the null progress bar means HttpHelper touches no view.
				hh = new HttpHelper( getBaseContext(),
						Constant.CODE_REGISTERNUMBER, null);
				hh.execute(nameValuePairs);	
				
			}
			else{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("accesstoken",
						"YOUR_ACCESS_TOKEN"));
				nameValuePairs.add(new BasicNameValuePair("apiname",
						"mobilereg"));
				nameValuePairs.add(new BasicNameValuePair("mobile","+"+GetCountryZipCode()+edtphone.getText().toString()));
				
				nameValuePairs.add(new BasicNameValuePair("user_id",
						sharedPreferences.getString("user_id","")));
				hh = new HttpHelper( getBaseContext(),
						Constant.CODE_REGISTERNUMBER, null);
				hh.execute(nameValuePairs);			
			}
		}
	}
	
	/**
	 * Sets up the translucent status bar which works with KitKat+ devices.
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
	/*
	 * Get Response From doInBackground POST Method
	 */
	public void getApiResponse(int _req_no, String res) {
		if (ld != null) {
			ld.hide();
		}
		if (_req_no == Constant.CODE_REGISTERNUMBER) {				
			try {
				// res may be an exception message or null from postData; either fails to parse
				// here and ends in the catch below, as does a reply missing
				// response.responseState.message_en.
				JSONObject json = new JSONObject(res);
                Log.e("Mobile Reg", res);
                JSONObject object_response = json.getJSONObject("response");
                JSONObject obj=object_response.getJSONObject("responseState");
				final String message_en = obj.getString("message_en");
				// The success toast needs this exact English message. Any other message shows
				// nothing; a failed request or a reply that is not the expected JSON shows
				// "Something went wrong".
				if(message_en.equals("Mobile Updated Successfully !")){
					Toast.makeText(getApplicationContext(), "Request Add Successfully", Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		
		}

	}

	/**
	 * Non-static inner class, so onPostExecute can call getApiResponse and finish on the enclosing
	 * activity; onPostExecute runs on the main thread, which lets those calls show toasts.
	 */
	public class HttpHelper extends AsyncTask<Object, Integer, String> {
		private int req_no;

		private Object context;

		private ProgressBar pb;

		public HttpHelper(Object c, int _req_no, ProgressBar _pb) {
			context = c;
			req_no = _req_no;
			pb = _pb;
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}

		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(Object... arg) {
			// arg[0] must be the List of NameValuePair passed to execute; the raw cast is
			// unchecked.
			return postData((List) arg[0]);
		}

		protected void onPostExecute(String result) {
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
			getApiResponse(req_no, result);
			
			// The activity closes after every reply, whether it succeeded, failed or could not be
			// parsed.
			finish();
		}

		public String postData(List<NameValuePair> nameValuePairs) {
			String res;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Constant.Base_URL);
			try {

				// Sends the pairs as an application/x-www-form-urlencoded body encoded in UTF-8.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// Every line gets a trailing "\n", so the returned text ends with a newline; JSON
				// parsing ignores that whitespace.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				res = sb.toString();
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
	/*
	 * Get Country Code
	 */
	public String  GetCountryZipCode(){
		String CountryZipCode="";
		TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country ISO code is upper-cased to match the array entries; when no SIM country
		// is available it is empty, nothing matches, and "" is returned.
		String CountryID= manager.getSimCountryIso().toUpperCase();
		String[] entries=this.getResources().getStringArray(R.array.CountryCodes);
		for(int i=0;i<entries.length;i++){
			// Each entry must contain a comma, with the dial code before it and the country code
			// after it; an entry such as "44,GB" matches a SIM ISO of "gb", and the first match
			// wins.
			String[] fields=entries[i].split(",");
			if(fields[1].trim().equals(CountryID.trim())){
				CountryZipCode=fields[0];
				break;
			}
		}
 		return CountryZipCode;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// "0" marks this screen as no longer in the foreground; onResume sets it back to "1".
		editor.putString("check_ad", "0");
		editor.commit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		editor.putString("check_ad", "1");
		editor.commit();
	}
	}
