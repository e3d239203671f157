/*
 * Lets the user submit a phone number for registration. A click checks the typed length, and
 * callGetPostApi builds form fields from the input, the SIM's country dial code and stored
 * preferences. The inner HttpHelper task then posts those fields to Constant.Base_URL off the main
 * thread. When the task finishes it hands the reply text to getApiResponse, which parses the JSON
 * and shows a toast, and then closes the activity. The default shared preferences supply the
 * user's id, name and status, and the same editor records a "check_ad" flag on each pause and
 * resume.
 */
package com.branorex.mywhatsappsstatus;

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
    /**
     * Holds the latest request task; each click that passes the checks creates a new one, since an
     * AsyncTask can only be executed once.
     */
    HttpHelper hh;
    ButtonRectangle btn_register;
    /**
     * Created once in onCreate and reused by onPause and onResume, so those callbacks rely on
     * onCreate having set it first.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    ImageView img_back;
    TextView tv_titlename;
    private LodingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content has been
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        // set translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        MyApplication.getInstance().trackScreenView("Register Number Screen");

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.statusbar_bg);

        edtphone = (EditText) findViewById(R.id.edtPhone);

        btn_register = (ButtonRectangle) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().trackEvent("Button", "Add_Number", "WhatApps Number");

                // Counts characters, not digits: "12345678" (length 8) is rejected with a toast,
                // while any nine characters pass on to the request.
                if (edtphone.getText().toString().length() < 9) {
                    Toast.makeText(getApplicationContext(), "Enter Phone Number Minimum 9 Digits", Toast.LENGTH_SHORT).show();
                } else {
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
        // Look up the AdView as a resource and load a request.

        AdView adView = (AdView) this.findViewById(R.id.adView);

        // A default request with no extra targeting; the AdView with id adView must exist in this
        // layout or the next call throws NullPointerException.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

    }

    /**
     * Call Webservice Using HttpHelper Class.
     */
    public void callGetPostApi() {
        // When Constant.isOnline reports no connection, the method returns without a request or a
        // message.
        if (Constant.isOnline(getBaseContext())) {

            // Both branches send the same fields except "name", which only a user whose stored
            // user_status is "1" sends, taken from "username_sher". Missing preferences are sent
            // as empty strings.
            if (sharedPreferences.getString("user_status", "").equals("1")) {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
                nameValuePairs.add(new BasicNameValuePair("apiname", "mobilereg"));
                // The number is "+" followed by the SIM dial code and the typed text: code "91"
                // and input "9876543210" give "+919876543210", and with no country match the code
                // is "" and the result is "+9876543210".
                nameValuePairs.add(new BasicNameValuePair("mobile", "+" + GetCountryZipCode() + edtphone.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("name", sharedPreferences.getString("username_sher", "")));
                nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));

                // Each request gets a fresh task with no progress bar, so HttpHelper's visibility
                // steps are skipped; the reply comes back through onPostExecute to getApiResponse
                // tagged with CODE_REGISTERNUMBER.
                hh = new HttpHelper(getBaseContext(), Constant.CODE_REGISTERNUMBER, null);
                hh.execute(nameValuePairs);

            } else {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
                nameValuePairs.add(new BasicNameValuePair("apiname", "mobilereg"));
                nameValuePairs.add(new BasicNameValuePair("mobile", "+" + GetCountryZipCode() + edtphone.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));

                hh = new HttpHelper(getBaseContext(), Constant.CODE_REGISTERNUMBER, null);
                hh.execute(nameValuePairs);
            }

        }
    }


    /**
     * Set Translucent Status Bar.
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Setting or clearing only the translucent-status bit leaves the other window flags as
            // they were; nothing changes until the attributes are written back below.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Method for getting JSON string from Webservice and process it.
     *
     * @param _req_no
     * @param res
     */
    public void getApiResponse(int _req_no, String res) {

        if (ld != null) {
            ld.hide();
        }

        // Only replies tagged with the register code are handled; other request numbers are
        // ignored.
        if (_req_no == Constant.CODE_REGISTERNUMBER) {
            try {
                // postData returns an exception message (or null) instead of a body on failure.
                // That reply fails here and shows "Something went wrong"; the activity still
                // finishes.
                JSONObject json = new JSONObject(res);
                Log.e("Mobile Reg", res);

                // Follows response.responseState.message_en; a missing object or key throws
                // JSONException, which lands in the catch below.
                String res_message = json.getJSONObject("response").getJSONObject("responseState").getString("message_en");

                // Success is recognized only by this exact English text; any other message,
                // including an error from the server, leaves the user with no toast before the
                // screen closes.
                if (res_message.equals("Mobile Updated Successfully !")) {

                    Toast.makeText(getApplicationContext(), "Request Add Successfully", Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {

                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Each CountryCodes entry must be "dialcode,ISO" with at least one comma, or fields[1] throws. The
     * first entry whose ISO field matches the SIM country wins. Returns "" when none match, for
     * example with no SIM.
     */
    public String GetCountryZipCode() {
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The upper-cased SIM country is compared case-sensitively with the trimmed second field
        // of each CountryCodes entry.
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

    /**
     * This is a inner class for making Asyntask for calling Webservice
     */
    public class HttpHelper extends AsyncTask<Object, Integer, String> {
        private Object context;
        private int req_no;
        private ProgressBar pb;

        /**
         * The given progress bar is shown at construction, before execute is called; null skips
         * it.
         */
        public HttpHelper(Object context, int _req_no, ProgressBar _pb) {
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

            // Runs on a worker thread; the first parameter must be the List of form pairs built by
            // callGetPostApi, or the cast throws ClassCastException.
            return postData((List<NameValuePair>) params[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
            // Runs on the main thread, so getApiResponse may show toasts; finish() follows
            // unconditionally, closing the screen after any reply, success or failure.
            getApiResponse(req_no, result);
            finish();
        }

        public String postData(List<NameValuePair> nameValuePairs) {
            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.Base_URL);

            try {
                // Add your data
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        "UTF-8"));
                // Blocking network call, made only from doInBackground, since network access on
                // the main thread throws NetworkOnMainThreadException.
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();

                InputStream is = entity.getContent();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));

                StringBuilder sb = new StringBuilder();

                String line = null;

                while ((line = reader.readLine()) != null) {

                    // Each line gets a trailing newline, so a one-line JSON body comes back ending
                    // in "\n", which the JSONObject parser skips as whitespace.
                    sb.append(line + "\n");
                }

                is.close();

                return sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                return e.getMessage();
            }


        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Writes "0" while the screen is hidden, and onResume writes "1", so "check_ad" reflects
        // whether this activity is in the foreground; commit() writes synchronously on the main
        // thread.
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
