/*
 * Shows a paged list of authors fetched by a form-encoded POST to Constant.Base_URL. onCreateView
 * empties the list and asks for page 0. HttpHelper1 posts in the background and hands the body,
 * request code and page position back to getApiResponse on the UI thread, which fills the shared
 * list and the adapter. Further pages are requested when the adapter calls onMethodLimitCallback,
 * and an offline retry comes back through onMethodCallback. authorsCount and TotalCount hold the
 * latest response's counts, so paging needs a parsed page first.
 */
package com.branorex.smscollection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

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
    private LodingDialog ld;
    /**
     * Kept as the server's strings and parsed only when another page is asked for; both stay null
     * until the first response is read.
     */
    String authorsCount, TotalCount;
    Dialog_Transperant dialog_Transperant;

    /**
     * Created once in onCreate, so it outlives view recreation; each new view empties it before
     * page 0 is loaded, and the adapter shows this same instance.
     */
    ArrayList<Author_bean> list;
    All_author_adapter all_author_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        list = new ArrayList<Author_bean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request starts before the layout is inflated. This works because onPostExecute runs
        // later on the UI thread, after this method has assigned listView.
        list.clear();
        call_Get_allauthor(0);
        View rootView = inflater.inflate(R.layout.get_author_fragment, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView_auth);

        return rootView;
    }

    /**
     * pos is sent as the "limit" field and travels with the task back to getApiResponse, where 0
     * means a fresh first page. Offline, no request is made and a dialog is shown instead; its
     * callback code leads to onMethodCallback.
     */
    public void call_Get_allauthor(int pos) {
        if (Constant.isOnline(getActivity())) {
            startProgressDialog();
            HttpHelper1 hh = new HttpHelper1(getActivity(), Constant.CODE_GET_All_AUTHOR, pos, null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "get_all_authors"));
            nameValuePairs.add(new BasicNameValuePair("limit", pos + ""));


            hh.execute(nameValuePairs);
        } else {
            dialog_Transperant = new Dialog_Transperant(this, getActivity(), getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_All_AUTHOR);

        }
    }

    /**
     * Each call makes a new dialog and ld keeps only the latest one, which getApiResponse hides
     * when any response arrives.
     */
    public void startProgressDialog() {
        ld = new LodingDialog(getActivity());

    }

    /**
     * Any failure here is printed and told in a toast, and the list keeps whatever it had. A null or
     * non-JSON res, which is what postData returns on a network error, fails at the first parse.
     */
    public void getApiResponse(int _req_no, String res, int pos) {
        try {
            if (ld != null) {
                ld.hide();
            }
            if (_req_no == Constant.CODE_GET_All_AUTHOR) {

                JSONObject jsonObject = new JSONObject(res);
                JSONObject response = jsonObject.getJSONObject("response");
                JSONObject responseData = response.getJSONObject("responseData");
                authorsCount = responseData.getString("authorsCount");
                TotalCount = responseData.getString("TotalCount");

                JSONArray jsonArray = responseData.getJSONArray("info");
                // A first page, as the retry asks for, replaces the list instead of adding to it.
                if (pos == 0) {
                    list.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject author = jsonArray.getJSONObject(i);
                    list.add(new Author_bean(author.getString("author_id"), author.getString("name"), author.getString("username"), author.getString("image")));

                }
                // Later pages depend on the adapter made for page 0. If a non-zero page is handled
                // while all_author_adapter is null, the notify call throws, and the catch below
                // prints it and shows a toast.
                if (pos == 0) {
                    all_author_adapter = new All_author_adapter(this, getActivity(), R.layout.all_author_list, list);
                    listView.setAdapter(all_author_adapter);
                }
                all_author_adapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isAdded()) {
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog reports the request code it was made with. A retry always restarts at page 0, so
     * the list is rebuilt rather than extended.
     */
    @Override
    public void onMethodCallback(int pos) {
        if (pos == Constant.CODE_GET_All_AUTHOR) {
            call_Get_allauthor(0);
        }
    }

    /**
     * Asks for another page only when the last response reported at least 10 authors and
     * TotalCount exceeds pos. For example, authorsCount "10", TotalCount "25" and pos 20 sends
     * limit 20; pos 25, or authorsCount "7", sends nothing. Before any response, authorsCount is
     * null and parseInt throws here.
     */
    @Override
    public void onMethodLimitCallback(int pos) {
        if (Integer.parseInt(authorsCount) >= 10) {
            if (Integer.parseInt(TotalCount) > pos) {
                call_Get_allauthor(pos);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Author List Screen");
    }

    /**
     * Runs one POST per instance off the UI thread. The request fields go in as the first execute
     * argument, and the result comes back to the enclosing fragment's getApiResponse.
     */
    public class HttpHelper1 extends AsyncTask<Object, Integer, String> {
        private Object context;
        private int req_no;
        private ProgressBar pb;
        /**
         * Left at 0 by the three-argument constructor, so a task built with it always counts as a
         * first page.
         */
        int pos;

        public HttpHelper1(Object context, int _req_no, ProgressBar _pb) {
            this.context = context;
            this.req_no = _req_no;
            this.pb = _pb;

            if (pb != null)
                pb.setVisibility(ProgressBar.VISIBLE);
        }

        public HttpHelper1(Object context, int _req_no, int pos, ProgressBar _pb) {
            this.context = context;
            this.req_no = _req_no;
            this.pb = _pb;
            this.pos = pos;
            if (pb != null)
                pb.setVisibility(ProgressBar.VISIBLE);
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Object... params) {

            // Only params[0] is read, and it must be the List of NameValuePair built by the
            // caller; anything else fails the cast.
            return postData((List<NameValuePair>) params[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            if (pb != null)
                pb.setVisibility(View.GONE);

            // onPostExecute runs on the UI thread, so getApiResponse may touch views directly.
            getApiResponse(req_no, result, pos);
        }

        /**
         * Blocks on the network, so it is only called from doInBackground. It returns the whole
         * body with a newline after each line, and any exception yields its message instead; the
         * stream is closed only when reading finishes.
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
                // though the request was encoded as UTF-8.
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
}
