/*
 * Shows a paged list of authors fetched from the server. Loading starts in onCreateView at offset
 * 0. call_Get_allauthor posts form data through the HttpHelper1 AsyncTask, whose onPostExecute
 * passes the raw body, request code and offset back to getApiResponse on the main thread.
 * getApiResponse parses the JSON into Author_bean items in the shared list; it creates the adapter
 * at offset 0 and only notifies it for later offsets. onMethodLimitCallback fetches further pages
 * using the counts stored by the last response, and onMethodCallback retries from offset 0; the
 * adapter and the no-internet dialog both receive this fragment as their callback.
 */
package com.branorex.mywhatsappsstatus;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.branorex.smscollection.MyApplication;
import com.branorex.adapter.All_author_adapter;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.AdapterLimitCallback;
import com.branorex.utils.Author_bean;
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

public class Get_Author_Fragment extends Fragment implements AdapterCallback, AdapterLimitCallback {
    ListView listView;
    /**
     * Shared by the responses and the adapter: a first-page response empties it and later pages
     * append, so the adapter sees every page in order.
     */
    ArrayList<Author_bean> list;
    Dialog_Transperant dialog_Transperant;
    All_author_adapter all_author_adapter;
    /**
     * Page size and total, kept as strings from the latest response; onMethodLimitCallback parses
     * both to decide whether another page exists. Both stay null until a response has been parsed.
     */
    String authorsCount;
    String TotalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // INITIATE ARRAY LIST
        list = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // CLEAR PREVIOUS DATA IN ARRAYLIST
        list.clear();
        // The request runs in the background and its result is handled in onPostExecute on the
        // main thread, which runs only after this method has returned, so listView is assigned
        // before getApiResponse uses it.
        call_Get_allauthor(0);
        View rootView = inflater.inflate(R.layout.get_author_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView_auth);
        return rootView;
    }

    /*********************************************
     * CALL GET ALL AUTHOR API
     **********************************************/
    public void call_Get_allauthor(int pos) {
        // Offline, no request is sent; the dialog gets this fragment as its callback together with
        // CODE_GET_All_AUTHOR, the code onMethodCallback answers with a reload from offset 0.
        if (Constant.isOnline(getActivity())) {
            startProgressDialog();
            HttpHelper1 hh = new HttpHelper1(this.getActivity(), Constant.CODE_GET_All_AUTHOR, pos, null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "get_all_authors"));
            // The offset goes out as text, e.g. 10 becomes "10"; the same pos travels in
            // HttpHelper1 so the response knows which page it belongs to.
            nameValuePairs.add(new BasicNameValuePair("limit", "" + pos));
            hh.execute(nameValuePairs);
        } else {

            dialog_Transperant = new Dialog_Transperant(this, getActivity(),
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_GET_All_AUTHOR);
        }
    }

    // START THE LOADING DIALOG
    private LodingDialog ld;

    public void startProgressDialog() {
        // Each call creates a new dialog in ld; getApiResponse hides whichever one ld holds when a
        // response comes back.
        ld = new LodingDialog(getActivity());
    }

    /******************************************************* HTTP CALL ASYNCTASK CLASS *********************************************/
    public class HttpHelper1 extends AsyncTask<Object, Integer, String> {

        private int req_no;
        private Object context;
        private ProgressBar pb;
        /**
         * Offset of the page this task requests, handed unchanged to getApiResponse.
         */
        int pos;

        public HttpHelper1(Object context, int _req_no, ProgressBar _pb) {
            this.context = context;
            this.req_no = _req_no;
            this.pb = _pb;
            if (this.pb != null)
                pb.setVisibility(View.VISIBLE);
        }

        /********************************
         * ON CALL GET ALL AUTHOR LIMIT
         *************************************/
        public HttpHelper1(Object context, int _req_no, int pos, ProgressBar _pb) {
            this.context = context;
            this.req_no = _req_no;
            this.pb = _pb;
            this.pos = pos;
            if (this.pb != null)
                pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected String doInBackground(Object... params) {
            // Runs off the main thread; the single parameter must be the name-value list built by
            // call_Get_allauthor.
            return postData((List<NameValuePair>) params[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            if (pb != null)
                pb.setVisibility(View.GONE);
            // Runs on the main thread, so getApiResponse may touch views directly.
            getApiResponse(req_no, result, pos);

        }

        /*************************************************** COMMON FUNCTION FOR POST DATA TO SERVER **********************************************/
        public String postData(List<NameValuePair> nameValuePairs) {
            String res;

            HttpClient httpclient = new DefaultHttpClient();
            // Every request goes to the same base URL; the apiname field in the form body selects
            // the server operation.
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

                // Each line gets a newline appended, so the body ends in "\n", which the JSON
                // parser treats as whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                res = sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // On failure the exception message is returned in place of a body; it is not a
                // JSON object, so parsing it in getApiResponse throws and leads to the error
                // toast.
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
    public void getApiResponse(int _req_no, String res, int pos) {
        try {
            // The loading dialog is hidden before parsing so that it also goes away when parsing
            // fails.
            if (ld != null) {
                ld.hide();
            }
            if (_req_no == Constant.CODE_GET_All_AUTHOR) {

                // Expected shape: response.responseData with authorsCount, TotalCount and an info
                // array of author objects; any missing key throws and ends in the catch block.
                JSONObject main = new JSONObject(res);
                JSONObject response = main.getJSONObject("response");
                JSONObject responseData = response.getJSONObject("responseData");
                authorsCount = responseData.getString("authorsCount");
                TotalCount = responseData.getString("TotalCount");
                JSONArray info = responseData.getJSONArray("info");
                // A first page, as the retry asks for, replaces the list instead of adding to it.
                if (pos == 0) {
                    list.clear();
                }
                for (int i = 0; i < info.length(); i++) {
                    JSONObject jsonObject = info.getJSONObject(i);
                    jsonObject.getString("author_id");
                    jsonObject.getString("name");
                    jsonObject.getString("username");
                    jsonObject.getString("image");
                    list.add(new Author_bean(jsonObject.getString("author_id"), jsonObject.getString("name"), jsonObject.getString("username"), jsonObject.getString("image")));
                }
                // Only a first page binds a new adapter to the list view. A later page relies on
                // the adapter from an earlier first-page response and just notifies it of the
                // appended rows.
                if (pos == 0) {
                    all_author_adapter = new All_author_adapter(this, getActivity(), R.layout.all_author_list, list);
                    listView.setAdapter(all_author_adapter);
                }
                all_author_adapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast needs an attached activity; after the fragment is detached the error is
            // only printed.
            if (isAdded()) {
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*************************************************** IMPLEMENTATION OF TWO CALLBACKS **********************************************/
    @Override
    public void onMethodCallback(int pos) {
        if (pos == Constant.CODE_GET_All_AUTHOR) {
            // A retry always restarts at offset 0, which clears the list when its response
            // arrives.
            call_Get_allauthor(0);
        }
    }

    @Override
    public void onMethodLimitCallback(int pos) {
        // Another page is fetched only if the last page was full (at least 10 authors) and the
        // total exceeds the offset asked for. For example, with authorsCount "10" and TotalCount
        // "25", pos 20 loads and pos 30 does nothing.
        if (Integer.parseInt(authorsCount) >= 10 && Integer.parseInt(TotalCount) > pos) {
            call_Get_allauthor(pos);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view each time the fragment resumes.
        MyApplication.getInstance().trackScreenView("Author List Screen");
    }

}
