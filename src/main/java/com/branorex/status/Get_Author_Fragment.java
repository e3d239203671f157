/*
 * Loads a paged list of authors from the server and shows it in a ListView. onCreateView clears
 * the shared list and asks for offset 0. call_Get_allauthor checks connectivity, opens a loading
 * dialog and starts HttpHelper1, which posts the form off the main thread. The task hands the raw
 * body and the same offset back to getApiResponse, which parses the authors, appends them, builds
 * the adapter on the first page and refreshes it. The adapter asks for more pages through
 * onMethodLimitCallback, and the offline dialog's retry comes back through onMethodCallback.
 */
package com.branorex.status;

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

public class Get_Author_Fragment extends Fragment implements
		AdapterCallback,AdapterLimitCallback {
	All_author_adapter all_author_adapter;
	/**
	 * Holds every author loaded so far. The adapter is built over this same list, so rows appended
	 * by later pages appear once notifyDataSetChanged runs.
	 */
	ArrayList<Author_bean> list;
	private LodingDialog ld;
	Dialog_Transperant dialog_Transperant;
	ListView listView;
	/**
	 * Both counts are copied as strings from the latest parsed response and stay null until one
	 * has been parsed.
	 */
	String TotalCount,authorsCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list is created here, not in onCreateView, so it exists before that method clears it
		// and outlives view recreation.
		list = new ArrayList<Author_bean>();

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

// The request runs asynchronously, and its result is delivered on the main thread only after this
// method returns, so listView is assigned below before getApiResponse can use it.
list.clear();
call_Get_allauthor(0);

		View rootView = inflater.inflate(R.layout.get_author_fragment, container, false);

		listView=(ListView)rootView.findViewById(R.id.listView_auth);
		return rootView;
	}




	/**
	 * pos is the offset sent as "limit", and 0 means the first page. When offline, the dialog gets
	 * this fragment and CODE_GET_All_AUTHOR, so its retry button comes back to onMethodCallback.
	 */
	public void call_Get_allauthor(int pos) {
		if (Constant.isOnline(getActivity())) {
			startProgressDialog();
			// The offset travels with the task so that getApiResponse knows whether the answer is
			// a first page or a later one.
			HttpHelper1 hh = new HttpHelper1(getActivity(),
					Constant.CODE_GET_All_AUTHOR, pos,null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("apiname",  "get_all_authors"));
			nameValuePairs.add(new BasicNameValuePair("limit",""+pos));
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

	//Show_the_Dialog
	public void startProgressDialog(){
		// Each request replaces ld with a new dialog, and getApiResponse hides whichever one is
		// current.
		ld = new LodingDialog(getActivity());
	}
	/**
	 * Runs postData on a background thread and passes its string, either the body or an exception
	 * message, to getApiResponse on the main thread with req_no and pos.
	 */
	public class HttpHelper1 extends AsyncTask<Object, Integer, String> {

		private ProgressBar pb;
		private int req_no;
		int pos;
		private Object context;

		/**
		 * This constructor leaves pos at 0, so its result is treated as a first page.
		 */
		public HttpHelper1(Object context, int _req_no, ProgressBar _pb) {
			this.context = context;
			this.req_no = _req_no;
			this.pb = _pb;
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}
		}
		public HttpHelper1(Object context, int _req_no, int pos, ProgressBar _pb) {
			this.context = context;
			this.req_no = _req_no;
			this.pb = _pb;
			this.pos = pos;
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
			// params[0] must be the List<NameValuePair> given to execute.
			return postData((List<NameValuePair>) params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
			getApiResponse(req_no, result,pos);
		}

		/**
		 * Posts the pairs UTF-8 form-encoded to Constant.Base_URL and reads the whole body. On any
		 * exception it returns the exception's message, which may be null, instead of a body.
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
					// Each line gets "\n" back, so a one-line body such as {"response":{...}}
					// returns with a trailing newline, which JSONObject accepts.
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
	 * Parse failures, including a body that holds an exception message instead of JSON, are
	 * printed and told in a toast.
	 */
	public void getApiResponse(int _req_no, String res,int pos) {
		try {
			if (ld!=null){
				ld.hide();
			}
			if (_req_no == Constant.CODE_GET_All_AUTHOR) {

				// The expected shape is response.responseData holding authorsCount, TotalCount and
				// an info array. A missing key throws and lands in the catch below.
				JSONObject jsonRootObject = new JSONObject(res);
				JSONObject jsonResponseObject = jsonRootObject.getJSONObject("response");
				JSONObject reponsedata_obj=jsonResponseObject.getJSONObject("responseData");
				authorsCount =reponsedata_obj.getString("authorsCount");
				TotalCount =reponsedata_obj.getString("TotalCount");
				JSONArray info = reponsedata_obj.getJSONArray("info");

				// A first page, as the retry asks for, replaces the list instead of adding to it.
				if (pos == 0) {
					list.clear();
				}
				// Each info item needs author_id, name, username and image. If one is missing,
				// items added before it stay in the list, but the adapter is not notified.
				for (int i = 0; i < info.length(); i++) {
					JSONObject jsonObject = info.getJSONObject(i);


					String author_id = jsonObject.getString("author_id");
					String name = jsonObject.getString("name");
					String username = jsonObject.getString("username");
					String image = jsonObject.getString("image");

					list.add(new Author_bean(author_id,name,username,image));
				}
				// Only a first page builds the adapter. A later page reuses the one made by the
				// last first page and only notifies it.
				if(pos==0) {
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

	@Override
	public void onMethodCallback(int pos) {
		// A retry from the offline dialog always restarts from offset 0, which clears the list.
		if (pos == Constant.CODE_GET_All_AUTHOR) {
			call_Get_allauthor(0);
		}
	}

	@Override
	public void onMethodLimitCallback(int poss) {
		// More loads only when the last page reported at least 10 authors and TotalCount exceeds
		// the requested offset. For example, authorsCount "10", TotalCount "25" and poss 20 load
		// again, while poss 30 or authorsCount "5" stop.
		if (Integer.parseInt(authorsCount) >= 10 && Integer.parseInt(TotalCount)>poss) {
			call_Get_allauthor(poss);
        }
	}
	@Override
	public void onResume() {
		super.onResume();
		MyApplication.getInstance().trackScreenView("Author List Screen");
	}
}
