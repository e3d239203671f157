/*
 * Lets a user post a status text under a chosen category. When the view is built, a stored
 * "user_status" of "1" starts a category load into the spinner; any other value hides the form and
 * shows a notice panel. Picking a spinner item sets Cat_id, and the submit button sends the text
 * with that id and the stored user_id. Both requests run through HttpHelper1, whose result returns
 * to getApiResponse tagged with its request code. An offline attempt opens a dialog whose callback
 * reruns the matching request through onMethodCallback.
 */
package com.branorex.smscollection;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.branorex.adapter.Spinner_Adapter;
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

public class Post_Status_Fragment extends Fragment implements AdapterCallback {

    /**
     * onCreateView shows dialog_bg and hides main_bg when the user status is not "1"; otherwise
     * both keep the visibility the layout gives them.
     */
    RelativeLayout dialog_bg, main_bg;
    ImageView title_img;
    TextView txt_title, txt_description;
    Typeface Roboto_reg, Roboto_light;
    /**
     * Shared with the spinner adapter and read by index in the selection listener, so its order
     * must match the adapter's items.
     */
    ArrayList<Bean> list;
    EditText edt_post_status;
    SharedPreferences sharedPreferences;
    Spinner spinner1;
    int pos = 0;
    /**
     * Set only by the spinner listener, and stays null until a selection is reported.
     */
    String Cat_id;
    Spinner_Adapter adapterList;
    ButtonRectangle btn_submit;
    Dialog_Transperant dialog_Transperant;
    private LodingDialog ld;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        list = new ArrayList<Bean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Category loads append to list without clearing it, so it is emptied here to keep a
        // recreated view from showing each category twice.
        list.clear();


        Roboto_reg = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Roboto_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");


        View rootView = inflater.inflate(R.layout.post_status_fragment, container, false);

        main_bg = (RelativeLayout) rootView.findViewById(R.id.main_bg);
        dialog_bg = (RelativeLayout) rootView.findViewById(R.id.dialog_bg);

        title_img = (ImageView) rootView.findViewById(R.id.title_img);

        txt_title = (TextView) rootView.findViewById(R.id.txt_title);
        txt_title.setTypeface(Roboto_reg);
        txt_description = (TextView) rootView.findViewById(R.id.txt_description);
        txt_description.setTypeface(Roboto_light);


        spinner1 = (Spinner) rootView.findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id
            ) {
                String text = parent.getItemAtPosition(position).toString();
                // position is also an index into list, because the adapter was built from list.
                Cat_id = list.get(position).getCatid();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        edt_post_status = (EditText) rootView.findViewById(R.id.edt_post_status);
        btn_submit = (ButtonRectangle) rootView.findViewById(R.id.btn_postnow);
        btn_submit.setBackgroundColor(getResources().getColor(R.color.topbar_color));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is refused; text made only of spaces passes this length check
                // and is posted.
                if (edt_post_status.getText().length() < 1) {

                    Toast.makeText(getActivity(), "Oops! You forget to add status", Toast.LENGTH_SHORT).show();
                } else {
                    // The box is cleared once the server has answered the post; offline or on a
                    // failed post, the text stays for another try.
                    call_post_status();
                }
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing "user_status" reads as "" and so takes the notice branch, as does any value
        // other than "1".
        if (sharedPreferences.getString("user_status", "").equals("1")) {
            call_Getcategory();
        } else {
            dialog_bg.setVisibility(View.VISIBLE);
            main_bg.setVisibility(View.GONE);
            txt_title.setText(getResources().getString(R.string.title_post));
            txt_description.setText(getResources().getString(R.string.des_post));
            title_img.setBackgroundResource(R.drawable.ic_alert);

        }

        return rootView;
    }


    /**
     * Sends the stored user_id, or "" when none is stored, and on success fills the spinner in
     * getApiResponse. Offline, it opens the no-internet dialog tagged CODE_GET_CATEGORY.
     */
    public void call_Getcategory() {
        if (Constant.isOnline(getActivity())) {
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            HttpHelper1 hh = new HttpHelper1(getActivity(), Constant.CODE_GET_CATEGORY, null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "get_categories"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            hh.execute(nameValuePairs);
        } else {
            dialog_Transperant = new Dialog_Transperant(this, getActivity(), getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_CATEGORY);

        }
    }

    /**
     * Reads the box text and Cat_id at send time, so later edits do not change a request in
     * flight. The analytics event is recorded only when online.
     */
    public void call_post_status() {
        if (Constant.isOnline(getActivity())) {
            MyApplication.getInstance().trackEvent("Button", "Post", "Post Status");
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            HttpHelper1 hh = new HttpHelper1(getActivity(), Constant.CODE_POST_STATUS, null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status"));
            nameValuePairs.add(new BasicNameValuePair("cat_id", Cat_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("quote", edt_post_status.getText().toString()));


            hh.execute(nameValuePairs);
        } else {
            dialog_Transperant = new Dialog_Transperant(this, getActivity(), getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_POST_STATUS);

        }
    }

    /**
     * Replaces ld each time; only the latest dialog is the one getApiResponse hides.
     */
    public void startProgressDialog() {
        ld = new LodingDialog(getActivity());

    }

    /**
     * Handles both request codes. A parse failure is printed and reported through trackException,
     * and the screen is left as it was; a failed post or category load also shows a toast.
     */
    public void getApiResponse(int _req_no, String res) {
        try {
            if (ld != null) {
                ld.hide();
            }
            // The two code checks are separate ifs, but a task carries a single code, so at most
            // one branch runs per response.
            if (_req_no == Constant.CODE_GET_CATEGORY) {

                JSONObject jsonObject = new JSONObject(res);
                JSONObject response = jsonObject.getJSONObject("response");
                JSONObject responseData = response.getJSONObject("responseData");

                JSONArray jsonArray = responseData.getJSONArray("Category");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject category = jsonArray.getJSONObject(i);
                    String name = category.getString("category_name");
                    list.add(new Bean(category.getString("category_id"), category.getString("category_image"), category.getString("category_name")));

                }

                // A fresh adapter is built on every successful load and replaces any previous one
                // on the spinner.
                adapterList = new Spinner_Adapter(getActivity(), R.layout.spinner_item, list);
                spinner1.setAdapter(adapterList);


            }
            if (_req_no == Constant.CODE_POST_STATUS) {
                Log.e("Status", res);

                JSONObject jsonObject = new JSONObject(res);
                JSONObject response = jsonObject.getJSONObject("response");
                JSONObject responseState = response.getJSONObject("responseState");

                // The server's message_en is shown whatever the response state says, and the box
                // is cleared after it. A missing message_en throws first, so the text stays.
                Toast.makeText(getActivity(), "" + responseState.getString("message_en"), Toast.LENGTH_SHORT).show();
                edt_post_status.getText().clear();

            }
        } catch (Exception e) {
            // isAdded guards the toast because the response can arrive after the fragment has left
            // its activity.
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
            if (isAdded()) {
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The dialog hands back the request code it was made with, and the matching request is sent
     * again with current values.
     */
    @Override
    public void onMethodCallback(int pos) {
        if (pos == Constant.CODE_POST_STATUS) {
            call_post_status();
        }
        if (pos == Constant.CODE_GET_CATEGORY) {
            call_Getcategory();
        }
    }

    /**
     * One POST per instance off the UI thread; req_no alone decides which branch of getApiResponse
     * handles the result.
     */
    public class HttpHelper1 extends AsyncTask<Object, Integer, String> {
        private Object context;
        private int req_no;
        private ProgressBar pb;

        public HttpHelper1(Object context, int _req_no, ProgressBar _pb) {
            this.context = context;
            this.req_no = _req_no;
            this.pb = _pb;

            if (pb != null)
                pb.setVisibility(ProgressBar.VISIBLE);
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Object... params) {

            // params[0] must be the caller's List of NameValuePair; any other type fails the cast.
            return postData((List<NameValuePair>) params[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            if (pb != null)
                pb.setVisibility(View.GONE);

            // Runs on the UI thread, so the handler can update the spinner and the text box.
            getApiResponse(req_no, result);
        }

        /**
         * Returns the body with a newline after each line, or the exception's message when
         * anything fails, including a null entity. The stream is closed only when reading
         * finishes.
         */
        public String postData(List<NameValuePair> nameValuePairs) {
            String res = "";
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.Base_URL);

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                // No charset is given, so the reply is decoded with the platform default even
                // though the request body is UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;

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


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen records a screen view, including the first display.
        MyApplication.getInstance().trackScreenView("Post Status Screen");
    }

}
