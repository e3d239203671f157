/*
 * Fetches a list of categories from the server and shows them in a grid. Each time the view is
 * created, the list is cleared and a form-encoded POST carrying user and device identifiers runs
 * on the HttpHelper1 background task. Its onPostExecute passes the raw body to getApiResponse on
 * the main thread. That method parses the JSON, stores the user status and the server's app
 * version in the default SharedPreferences, fills the list and binds a new adapter. When the
 * device is offline, or the stored version differs from the installed one, a Dialog_Transperant is
 * created with a request code, and onMethodCallback handles those codes.
 */
package com.branorex.mywhatsappsstatus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.branorex.smscollection.MyApplication;
import com.branorex.adapter.AdapterList;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.Bean;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Transperant;
import com.branorex.utils.LodingDialog;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class Category_Fragment extends Fragment implements AdapterCallback {

    GridView gridView;
    /**
     * Created once in onCreate, so it outlives view recreation. It is cleared in onCreateView and
     * appended to in getApiResponse, and each new AdapterList is given this same instance.
     */
    ArrayList<Bean> list;
    AdapterList adapterList;
    private LodingDialog ld;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Dialog_Transperant dialog_Transperant;
    /**
     * Installed versionName. It stays null if the package lookup fails, and then the equals check
     * in getApiResponse is false, so the update dialog is built.
     */
    String version;
    int pos = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        list = new ArrayList<Bean>();
        try {
           PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment and its list can outlive the view, so clearing here keeps a recreated view
        // from showing every category twice after the new response appends to the list again.
        list.clear();
        // This runs before gridView is assigned below. That works because the reply reaches
        // getApiResponse through onPostExecute on the main thread, which can only happen after
        // this method returns.
        call_Register();
        View rootView = inflater.inflate(R.layout.category_fragment, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        return rootView;
    }

    public void call_Register() {

        // When offline, no request is sent. The dialog carries CODE_GET_CATEGORY, which
        // onMethodCallback answers by calling this method again.
        if (Constant.isOnline(getActivity())) {
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The null ProgressBar means HttpHelper1 shows no bar of its own, so the LodingDialog
            // from startProgressDialog is the only progress indicator.
            HttpHelper1 hh = new HttpHelper1(getActivity(), Constant.CODE_GET_CATEGORY, null);
            String android_id = Settings.Secure.getString(getActivity().getContentResolver( ), Settings.Secure.ANDROID_ID);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "get_categories"));
            // Falls back to an empty user_id when none has been stored yet.
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_type", "2"));
            nameValuePairs.add(new BasicNameValuePair("device_id", Constant.getDeviceId(getActivity())));
            nameValuePairs.add(new BasicNameValuePair("device_token", Constant.GCM_ID));
            nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
            // The list becomes data[0] in doInBackground, which casts it back to
            // List<NameValuePair>.
            hh.execute(nameValuePairs);
        } else {
            dialog_Transperant = new Dialog_Transperant(Category_Fragment.this, getActivity(), getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_CATEGORY);
        }
    }

    /**
     * Replaces ld on every call, so getApiResponse hides only the most recently created dialog.
     */
    public void startProgressDialog() {
        ld = new LodingDialog(getActivity());
    }

    /**
     * Runs on the main thread from onPostExecute. The loading dialog is hidden first so it closes
     * even when res is not valid JSON. In that case the catch below prints the error and shows a
     * toast, and the grid stays as it was.
     */
    public void getApiResponse(int _req_no, String res) {

        try {
            if (ld != null) {
                ld.hide();
            }
            if (_req_no == Constant.CODE_GET_CATEGORY) {
                JSONObject json = new JSONObject(res);
                JSONObject response = json.getJSONObject("response");
                JSONObject responseState = response.getJSONObject("responseState");

                // Edit_profile_activity reads this stored user_status and shows its form only when
                // the value is "1".
                String user_status = responseState.getString("UserStatus");
                String App_Version = responseState.getString("App_Version");
                editor = sharedPreferences.edit();
                editor.putString("user_status", user_status);
                editor.putString("App_Version", App_Version);
                editor.commit();
                JSONObject responseData = response.getJSONObject("responseData");
                JSONArray category = responseData.getJSONArray("Category");
                // Every entry must have category_id, category_image and category_name. If any is
                // missing, getString throws and the adapter is not bound, although entries added
                // before the failing one remain in the list.
                for (int i = 0; i < category.length(); i++) {
                    JSONObject jsonObject = category.getJSONObject(i);
                    String category_id = jsonObject.getString("category_id");
                    String category_image = jsonObject.getString("category_image");
                    String category_name = jsonObject.getString("category_name");
                    list.add(new Bean(category_id, category_image, category_name));
                }

                // A new adapter is built for each response, over the same list object the fragment
                // keeps.
                adapterList = new AdapterList(Category_Fragment.this, getActivity(), R.layout.category_item_list, list);
                gridView.setAdapter(adapterList);

                // Offer an update when the server's app version differs from the installed one
                if (!sharedPreferences.getString("App_Version","1.4").equals(version)) {
                    dialog_Transperant = new Dialog_Transperant(Category_Fragment.this, getActivity(), getResources().getString(R.string.title_version), getResources().getString(R.string.des_version), getResources().getString(R.string.btn1_version), getResources().getString(R.string.btn2_version), Constant.CODE_UPDATE_VERSION, R.drawable.ic_samyli);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isAdded()) {
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onMethodCallback(int pos) {
        // Two separate if checks. A code matching neither constant does nothing.
        if (pos == Constant.CODE_GET_CATEGORY) {
            call_Register();
        }
        if (pos == Constant.CODE_UPDATE_VERSION) {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            // Opens this app's own page through the market scheme. If no installed app handles
            // that scheme, the ActivityNotFoundException is only logged.
            i.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Non-static inner task, so onPostExecute can call the enclosing fragment's getApiResponse
     * directly.
     */
    public class HttpHelper1 extends AsyncTask<Object, Integer, String> {
        private Object context;
        private int req_no;
        private ProgressBar pb;

        public HttpHelper1(Object context, int _req_no, ProgressBar _pb) {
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

        /**
         * The caller must pass a List<NameValuePair> as the first argument, as call_Register does.
         * Anything else fails the unchecked cast.
         */
        protected String doInBackground(Object... data) {
            return postData((List<NameValuePair>) data[0]);

        }

        protected void onPostExecute(String result) {
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
            getApiResponse(req_no, result);
        }

        /**
         * Returns the response body, with "\n" appended after each line read. On any exception it
         * returns the exception's message instead, which may be null. Either kind of text then
         * fails JSON parsing in getApiResponse and ends in its toast.
         */
        public String postData(List<NameValuePair> nameValuePairs) {

            //Creating http client
            HttpClient httpclient = new DefaultHttpClient();
            //Creating http post
            HttpPost httppost = new HttpPost(Constant.Base_URL);
            String res;
            try {
                //Adding post parameters
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                //Making the post
                HttpResponse response = httpclient.execute(httppost);
                //Getting the response data
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                //parsing response
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is));
                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                // Closes the stream only on the success path.
                is.close();
                res = sb.toString();
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
                res = ex.getMessage();
            } catch (IOException ex) {
                ex.printStackTrace();
                res = ex.getMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                res = ex.getMessage();
            }
            return res;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view each time the fragment resumes, not only on first creation.
        MyApplication.getInstance().trackScreenView("Category Screen");
    }
}
