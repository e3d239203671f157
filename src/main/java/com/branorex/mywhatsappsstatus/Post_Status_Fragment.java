/*
 * Lets a user pick a category and post a status text to the server. On view creation, a stored
 * user_status of "1" triggers a category load; otherwise the form is hidden and an alert panel is
 * shown. call_Getcategory and call_post_status both post form data through the HttpHelper1
 * AsyncTask, whose result returns on the main thread to getApiResponse. Depending on the request
 * code, getApiResponse either fills the spinner or shows the server's message and clears the text
 * box. Cat_id, set by the spinner listener from the shared list, carries the chosen category into
 * the post, and onMethodCallback repeats whichever request the no-internet dialog was created for.
 */
package com.branorex.mywhatsappsstatus;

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

import com.branorex.smscollection.MyApplication;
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
    Spinner spinner1;

    Typeface Roboto_reg;
    /**
     * Category id of the current spinner selection; null until the listener has fired, and sent as
     * cat_id with each post.
     */
    String Cat_id;
    RelativeLayout main_bg, dialog_bg;
    ImageView title_img;
    Typeface Roboto_light;
    TextView txt_title, txt_description;
    Dialog_Transperant dialog_Transperant;
    EditText edt_post_status;
    int pos = 0;
    SharedPreferences sharedPreferences;
    /**
     * Backs the spinner adapter, so a spinner position indexes the same Bean here; filled by the
     * category response.
     */
    ArrayList<Bean> list;
    Spinner_Adapter adapterList;
    ButtonRectangle btn_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreate has already created the list; clearing it keeps categories from an earlier view
        // from doubling when the category response appends again.
        list.clear();
        Roboto_reg = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Regular.ttf");
        Roboto_light = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");
        View rootView = inflater.inflate(R.layout.post_status_fragment,
                container, false);
        main_bg = (RelativeLayout) rootView.findViewById(R.id.main_bg);
        dialog_bg = (RelativeLayout) rootView.findViewById(R.id.dialog_bg);
        title_img = (ImageView) rootView.findViewById(R.id.title_img);
        txt_title = (TextView) rootView.findViewById(R.id.txt_title);
        txt_title.setTypeface(Roboto_reg);
        txt_description = (TextView) rootView.findViewById(R.id.txt_description);
        txt_description.setTypeface(Roboto_light);
        spinner1 = (Spinner) rootView.findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position).toString();
                // Looks the id up by position in list rather than through the adapter item,
                // relying on both holding the same order.
                Cat_id = list.get(position).getCatid();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edt_post_status = (EditText) rootView.findViewById(R.id.edt_post_status);
        btn_submit = (ButtonRectangle) rootView.findViewById(R.id.btn_postnow);
        btn_submit.setBackgroundColor(getResources().getColor(R.color.topbar_color));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box shows a toast and sends nothing; any text of length one or more,
                // even spaces only, is posted.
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
        // A missing preference reads as "", so only a stored "1" loads categories; any other value
        // leaves the form hidden behind the alert panel.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before the first onCreateView, which then clears it.
        list = new ArrayList<>();

    }

    /*********************************************
     * CALL GET CATEGORY API
     *********************************************/
    public void call_Getcategory() {
        if (Constant.isOnline(getActivity())) {
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // CODE_GET_CATEGORY travels with the task and decides in getApiResponse how the body
            // is parsed.
            HttpHelper1 hh = new HttpHelper1(this.getActivity(), Constant.CODE_GET_CATEGORY, null);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "get_categories"));
            // user_id comes from default shared preferences and is empty text when absent.
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            hh.execute(nameValuePairs);
        } else {
            // Offline, nothing is sent; the dialog gets this fragment and CODE_GET_CATEGORY, and
            // onMethodCallback reruns the category load for that code.
            dialog_Transperant = new Dialog_Transperant(this, getActivity(),
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_GET_CATEGORY);
        }
    }

    /*********************************************
     * CALL POST STATUS API
     *********************************************/
    public void call_post_status() {
        if (Constant.isOnline(getActivity())) {
            // The tap is counted only when online, since the event sits inside the connectivity
            // check.
            MyApplication.getInstance().trackEvent("Button", "Post", "Post Status");
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            HttpHelper1 hh = new HttpHelper1(this.getActivity(), Constant.CODE_POST_STATUS, null);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status"));
            // Cat_id is whatever the spinner last selected; with no selection yet it is null.
            nameValuePairs.add(new BasicNameValuePair("cat_id", Cat_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            // Read now on the main thread; the field is cleared only once the post is answered.
            nameValuePairs.add(new BasicNameValuePair("quote", edt_post_status.getText().toString()));
            hh.execute(nameValuePairs);
        } else {
            // Offline, the text is neither sent nor cleared; a retry through onMethodCallback with
            // CODE_POST_STATUS reads the box again.
            dialog_Transperant = new Dialog_Transperant(this, getActivity(),
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_POST_STATUS);
        }
    }

    // START THE LOADING DIALOG
    private LodingDialog ld;

    public void startProgressDialog() {
        // Replaces ld each time; getApiResponse hides the one held when the response arrives.
        ld = new LodingDialog(getActivity());
    }

    /******************************************************* HTTP CALL ASYNCTASK CLASS *********************************************/
    public class HttpHelper1 extends AsyncTask<Object, Integer, String> {

        private int req_no;
        private Object context;
        private ProgressBar pb;


        public HttpHelper1(Object context, int _req_no, ProgressBar _pb) {
            this.context = context;
            req_no = _req_no;
            pb = _pb;
            if (pb != null)
                pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected String doInBackground(Object... params) {
            // Runs off the main thread; params[0] must be the name-value list built by the caller.
            return postData((List<NameValuePair>) params[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            if (pb != null)
                pb.setVisibility(View.GONE);
            // Back on the main thread, the body and the request code go to getApiResponse.
            getApiResponse(req_no, result);

        }

        /*************************************************** COMMON FUNCTION FOR POST DATA TO SERVER **********************************************/
        public String postData(List<NameValuePair> nameValuePairs) {
            String res;

            HttpClient httpclient = new DefaultHttpClient();
            // Both requests use the same URL; the apiname field chooses get_categories or
            // insert_status.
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
                    // Lines are joined with a "\n" after each one, which JSON parsing ignores as
                    // whitespace.
                    sb.append(line + "\n");
                }
                is.close();
                res = sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // A failure returns the exception message instead of a body, so parsing in
                // getApiResponse throws and the catch block reports it.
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

    /******************************************************** CALL API RESPONSE AFTER GET DATA FROM SERVER ******************************/
    public void getApiResponse(int _req_no, String res) {

        try {
            // Hidden first so the dialog also closes on a parse failure.
            if (ld != null) {
                ld.hide();
            }
            if (_req_no == Constant.CODE_GET_CATEGORY) {

                // Categories are read from response.responseData.Category; each entry needs
                // category_id, category_image and category_name, or the loop throws part way
                // through.
                JSONObject main = new JSONObject(res);
                JSONObject response = main.getJSONObject("response");
                JSONObject responseData = response.getJSONObject("responseData");
                JSONArray category = responseData.getJSONArray("Category");
                for (int i = 0; i < category.length(); i++) {
                    JSONObject jsonObject = category.getJSONObject(i);
                    jsonObject.getString("category_name");
                    // Bean takes id, image and name in that order.
                    list.add(new Bean(jsonObject.getString("category_id"), jsonObject.getString("category_image"), jsonObject.getString("category_name")));

                }
                // A new adapter is built over the same list each time, so the spinner shows every
                // category appended so far.
                adapterList = new Spinner_Adapter(this.getActivity(), R.layout.spinner_item, list);
                spinner1.setAdapter(adapterList);

            }
            if (_req_no == Constant.CODE_POST_STATUS) {
                Log.e("Status", res);
                // The post reply is read from response.responseState. Its message_en is shown as
                // sent by the server, and only after that does the text box empty.
                JSONObject main = new JSONObject(res);
                JSONObject response = main.getJSONObject("response");
                JSONObject responseState = response.getJSONObject("responseState");
                Toast.makeText(getActivity(), "" + responseState.getString("message_en"), Toast.LENGTH_SHORT).show();
                edt_post_status.getText().clear();
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures are also reported to analytics, not only printed; a failed post or
            // category load also shows a toast.
            MyApplication.getInstance().trackException(e);
            if (isAdded()) {
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*************************************************** IMPLEMENTATION OF CALLBACK **********************************************/
    @Override
    public void onMethodCallback(int pos) {
        // The dialog's request code picks which call to repeat; CODE_POST_STATUS resends the
        // current text and selection.
        if (pos == Constant.CODE_POST_STATUS) {
            call_post_status();
        }

        if (pos == Constant.CODE_GET_CATEGORY) {
            call_Getcategory();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Counted on every resume, including returns from other screens.
        MyApplication.getInstance().trackScreenView("Post Status Screen");
    }


}
