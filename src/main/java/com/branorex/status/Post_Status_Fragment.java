/*
 * Lets a signed-in user pick a category and post a status text. onCreateView wires the views, then
 * either loads categories, when the user_status preference is "1", or swaps the form for an alert
 * panel. Both the category load and the post go through HttpHelper1 to getApiResponse, which
 * branches on the request code. A category answer fills the list and the spinner, and a post
 * answer toasts the server's message. The spinner listener copies the selected category's id into
 * Cat_id, which call_post_status sends. The offline dialog's retry reaches onMethodCallback with
 * the failed request's code.
 */
package com.branorex.status;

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

    ButtonRectangle btn_submit;
    EditText edt_post_status;
    Spinner spinner1;
    Spinner_Adapter adapterList;
    ArrayList<Bean> list;
    private LodingDialog ld;
    Dialog_Transperant dialog_Transperant;
    SharedPreferences sharedPreferences;
    /**
     * Set by the spinner listener from the category at the selected position, and sent as cat_id
     * with the post.
     */
    String  Cat_id;
    int pos=0;
    TextView txt_title,txt_description;
    Typeface Roboto_reg,Roboto_light;
    RelativeLayout main_bg,dialog_bg;
    ImageView title_img;
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The category answer appends to list, so it is emptied before each view build, which may
        // reload the categories.
        list.clear();
        // Both typefaces are loaded from assets on every view creation and set on the title and
        // description.
        Roboto_reg = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Roboto_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        View rootView = inflater.inflate(R.layout.post_status_fragment, container, false);
        main_bg=(RelativeLayout)rootView.findViewById(R.id.main_bg);
        dialog_bg=(RelativeLayout)rootView.findViewById(R.id.dialog_bg);
        title_img=(ImageView)rootView.findViewById(R.id.title_img);
        txt_title=(TextView)rootView.findViewById(R.id.txt_title);
        txt_title.setTypeface(Roboto_reg);
        txt_description=(TextView)rootView.findViewById(R.id.txt_description);
        txt_description.setTypeface(Roboto_light);

        spinner1 = (Spinner)rootView.findViewById( R.id.spinner1 );
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent,

                                       View view, int position, long id) {
                String selState =
                        parent.getItemAtPosition(position).toString();
                // The spinner position indexes list directly, which holds because the spinner's
                // adapter is built over this list in the same order.
                Cat_id =list.get(position).getCatid();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        edt_post_status=(EditText)rootView.findViewById(R.id.edt_post_status);

        btn_submit=(ButtonRectangle)rootView.findViewById(R.id.btn_postnow);
        btn_submit.setBackgroundColor(getResources().getColor(R.color.topbar_color));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only length is checked, so a status of spaces alone passes and is posted.
                if(edt_post_status.getText().length()<1){
                    Toast.makeText(getActivity(), "Oops! You forget to add status", Toast.LENGTH_SHORT).show();
                }else{
                    call_post_status();
                    // The box is cleared once the server has answered the post; offline or on a
                    // failed post, the text stays for another try.
                }
            }

        });
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing preference defaults to "", so any value other than "1" shows the alert panel.
        // There, dialog_bg is visible, main_bg is gone and no categories are requested.
        if(sharedPreferences.getString("user_status","").equals("1")){
            call_Getcategory();
        }else{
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

        list = new ArrayList<Bean>();

    }

    /**
     * Sends the stored user_id, or "" when none is stored. When offline, the dialog's retry
     * returns CODE_GET_CATEGORY to onMethodCallback.
     */
    public void call_Getcategory() {
        if (Constant.isOnline(getActivity())) {
            startProgressDialog();
            sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
            HttpHelper1 hh = new HttpHelper1(getActivity(),
                    Constant.CODE_GET_CATEGORY,null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname",  "get_categories"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id","")));
            hh.execute(nameValuePairs);
        } else {
            dialog_Transperant = new Dialog_Transperant(this, getActivity(),
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_GET_CATEGORY);
        }

    }

    /**
     * Records a button event, then posts cat_id, user_id and the current text as quote. When
     * offline, the dialog's retry returns CODE_POST_STATUS.
     */
    public void call_post_status() {
        if (Constant.isOnline(getActivity())) {
            MyApplication.getInstance().trackEvent("Button", "Post", "Post Status");
            startProgressDialog();
            sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
            HttpHelper1 hh = new HttpHelper1(getActivity(),
                    Constant.CODE_POST_STATUS,null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname",  "insert_status"));
            nameValuePairs.add(new BasicNameValuePair("cat_id", Cat_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id","")));
            nameValuePairs.add(new BasicNameValuePair("quote", edt_post_status.getText().toString()));
            hh.execute(nameValuePairs);
        } else {
            dialog_Transperant = new Dialog_Transperant(this, getActivity(),
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_POST_STATUS);
        }

    }


    //Show_the_Dialog
    public void startProgressDialog(){
        ld = new LodingDialog(getActivity());
    }
    /**
     * Same flow as the author list's task without an offset: postData runs in the background, and
     * its string goes to getApiResponse with req_no.
     */
    public class HttpHelper1 extends AsyncTask<Object, Integer, String> {

        private ProgressBar pb;
        private int req_no;
        private Object context;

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

        @Override
        protected String doInBackground(Object... params) {
            return postData((List<NameValuePair>) params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
            getApiResponse(req_no, result);
        }

        /**
         * Returns the full body, or the exception's message, which may be null, if the request or
         * read throws.
         */
        public String postData(List<NameValuePair> nameValuePairs) {
            String res = "";
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.Base_URL);

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        "UTF-8"));
                // Making HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // The newline re-added to each line keeps the body's line breaks, and the JSON
                    // parser ignores them.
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


    /**
     * The loading dialog is hidden first so that it closes even if parsing fails. Failures are
     * printed and reported through trackException; a failed post or category load also shows a toast.
     */
    public void getApiResponse(int _req_no, String res) {
        try {
            if (ld!=null){
                ld.hide();
            }
            // The categories arrive as response.responseData.Category, an array whose items each
            // carry category_id, category_image and category_name.
            if (_req_no == Constant.CODE_GET_CATEGORY) {

                JSONObject jsonRootObject = new JSONObject(res);
                JSONObject jsonResponseObject = jsonRootObject.getJSONObject("response");
                JSONObject reponsedata_obj=jsonResponseObject.getJSONObject("responseData");
                JSONArray jsonArray = reponsedata_obj.getJSONArray("Category");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);



                    String category_name = jsonObject.getString("category_name");

                    // Bean takes its values in the order id, image, name.
                    list.add(new Bean(jsonObject.getString("category_id"),jsonObject.getString("category_image"),category_name));

                }

                // A new adapter is built over list on every category load and replaces the
                // spinner's previous one.
                adapterList = new Spinner_Adapter(getActivity(), R.layout.spinner_item, list);
                spinner1.setAdapter(adapterList);

            }

            if (_req_no == Constant.CODE_POST_STATUS) {
                Log.e("Status",res);
                JSONObject jsonRootObject = new JSONObject(res);
                JSONObject jsonResponseObject = jsonRootObject.getJSONObject("response");
                // The post answer carries its result under response.responseState, and message_en
                // is toasted as it comes.
                JSONObject reponsedata_obj=jsonResponseObject.getJSONObject("responseState");
                Toast.makeText(getActivity(),""+reponsedata_obj.getString("message_en"), Toast.LENGTH_SHORT).show();
                edt_post_status.getText().clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Besides the printed trace, every failure in either branch is also sent to the app's
            // exception tracking.
            MyApplication.getInstance().trackException(e);
            if (isAdded()) {
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onMethodCallback(int pos) {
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
        // Logs this screen's name for analytics each time the fragment resumes.
        MyApplication.getInstance().trackScreenView("Post Status Screen");
    }
}
