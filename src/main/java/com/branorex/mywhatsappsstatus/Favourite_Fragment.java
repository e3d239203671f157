/*
 * Loads the signed-in user's favourite quotes from the server in pages and shows them in a list,
 * or shows an empty-state panel when there are none. onCreateView clears the shared static list
 * and asks for page 0, and onMethodLimitCallback asks for later pages. Each request runs on a
 * HttpHelper2 background task, which posts form fields and hands the raw body to getApiResponse on
 * the UI thread. getApiResponse parses the JSON, appends rows to the shared list and either binds
 * a new adapter (page 0) or refreshes the existing one.
 */
package com.branorex.mywhatsappsstatus;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branorex.smscollection.MyApplication;
import com.branorex.adapter.Quotes_List_Adapter;
import com.branorex.utils.AdapterLimitCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.LodingDialog;
import com.branorex.utils.Quotes_bean;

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

/**
 * Receives paging requests from the list adapter through AdapterLimitCallback, which is handed
 * this fragment when the adapter is built.
 */
public class Favourite_Fragment extends Fragment implements
		AdapterLimitCallback {
	ListView listView;
	/**
	 * Static and shared by every instance. onCreateView and a first page clear it, and each server
	 * page appends its rows in arrival order.
	 */
	public static ArrayList<Quotes_bean> quotes_beans_list;
	Quotes_List_Adapter adapterList;
	Typeface Roboto_reg, Roboto_light;
	TextView txt_title, txt_description;
	RelativeLayout dialog_bg, main_bg;
	ImageView title_img;

	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;
	/**
	 * Raw strings from the latest successful reply, parsed as integers in onMethodLimitCallback to
	 * decide whether another page exists.
	 */
	String TotalCount,StatusCount;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// Stores 3 under "checkActivity", and onResume writes it again on every return to this
		// screen.
		editor = sharedPreferences.edit();
		editor.putInt("checkActivity", 3);
		editor.commit();

		quotes_beans_list = new ArrayList<Quotes_bean>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// Typeface
		Roboto_reg = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");
		Roboto_light = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");

		// Requesting here, before the views are bound, still works because the reply is delivered
		// later on the UI thread, after this method has returned and set listView and the other
		// views.
		quotes_beans_list.clear();
		call_get_user_status_favs(0);

		View convertView = inflater.inflate(
				R.layout.activity_favourite__fragment, container, false);

		listView = (ListView) convertView.findViewById(R.id.fav_listView1);
		main_bg = (RelativeLayout) convertView.findViewById(R.id.main_bg);

		dialog_bg = (RelativeLayout) convertView.findViewById(R.id.dialog_bg);

		title_img = (ImageView) convertView.findViewById(R.id.title_img);
		txt_title = (TextView) convertView.findViewById(R.id.txt_title);
		txt_title.setTypeface(Roboto_reg);
		txt_description = (TextView) convertView
				.findViewById(R.id.txt_description);
		txt_description.setTypeface(Roboto_light);

		return convertView;
	}

	/**
	 * Sends pos as the "limit" field, and the reply handler treats 0 as the first page. When the
	 * device is offline nothing is sent, no dialog appears and the list keeps its current rows.
	 */
	public void call_get_user_status_favs(int pos) {

		if (Constant.isOnline(getActivity())) {
			// Creates a new LodingDialog for each request, replacing the reference, and
			// getApiResponse hides only the latest one.
			startProgressDialog();
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			// The progress bar is null here, so the task's own show and hide steps do nothing and
			// the LodingDialog is the only busy indicator.
			HttpHelper2 hh = new HttpHelper2(getActivity(),
					Constant.CODE_GET_GET_USER_STATUS_FAVS, pos, null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken",
					"YOUR_ACCESS_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("apiname",
					"get_user_status_favs"));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences
					.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("limit" , ""+pos));
			hh.execute(nameValuePairs);

		}

	}

	public void startProgressDialog() {
		ld = new LodingDialog(getActivity());
	}

	private LodingDialog ld;

	/**
	 * Carries the request code and page offset from construction through to onPostExecute, so the
	 * reply handler knows which call and which page the body belongs to.
	 */
	public class HttpHelper2 extends AsyncTask<Object, Integer, String> {

		private Object context;
		private ProgressBar pb;
		private int req_no;
		int pos;

		public HttpHelper2(Object context, int _req_no, int pos_scroll,
				ProgressBar progressBar) {
			super();
			this.context = context;
			this.req_no = _req_no;
			this.pb = progressBar;
			this.pos = pos_scroll;
			if (pb != null)
				pb.setVisibility(View.VISIBLE);

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Object... params) {

			// The first execute argument must be the List of NameValuePair built in
			// call_get_user_status_favs.
			return postData((List<NameValuePair>) params[0]);

		}

		@Override
		protected void onPostExecute(String result) {

			if (pb != null)
				pb.setVisibility(View.GONE);

			getApiResponse(req_no, result, pos);

		}

		/**
		 * On any exception this returns the exception message instead of a body. That message is
		 * not JSON, so parsing fails in getApiResponse and its catch shows a toast.
		 */
		public String postData(List<NameValuePair> param) {

			String res = "";
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(Constant.Base_URL);

			try {

				httppost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();

				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null) {

					// readLine strips line endings, so each line is rejoined with "\n". For
					// example, two body lines "{" and "}" become "{\n}\n".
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
	 * Runs on the UI thread. Hides the dialog first, so it closes even when parsing then fails.
	 */
	public void getApiResponse(int _req_no, String res, int pos) {

		try {

			if (ld != null)
				ld.hide();

			if (_req_no == Constant.CODE_GET_GET_USER_STATUS_FAVS) {

				JSONObject json = new JSONObject(res);
				JSONObject response = json.getJSONObject("response");
				JSONObject responseState = response
						.getJSONObject("responseState");
				String status = responseState.getString("status");

				// Only status "0" adds rows. Any other status skips straight to the size check, so
				// an empty list then shows the empty-state panel.
				if (status.equals("0")) {

					JSONObject responseData = response
							.getJSONObject("responseData");
					TotalCount=responseData.getString("TotalCount");
					StatusCount=responseData.getString("StatusCount");
					
					JSONArray statusarray = responseData
							.getJSONArray("favourite");

					// A first page replaces the list, so a reply that an earlier view or instance
					// asked for shows its rows once.
					if (pos == 0) {
						quotes_beans_list.clear();
					}
					for (int i = 0; i < statusarray.length(); i++) {
						JSONObject jsonObject = statusarray.getJSONObject(i);

						String modify_date = jsonObject
								.getString("modify_date");

						quotes_beans_list.add(new Quotes_bean(jsonObject
								.getString("status_id"), jsonObject
								.getString("quote"), jsonObject
								.getString("cat_name"), jsonObject
								.getString("user_id"), jsonObject
								.getString("username"), jsonObject
								.getString("author_name"), jsonObject
								.getString("author_image"), jsonObject
								.getString("user_like_status"), jsonObject
								.getString("user_favourite_status"),
								jsonObject.getString("statusLikesCount"),
								jsonObject.getString("statusFavouriteCount"),
								modify_date));
					}
				}
				// Checks the whole shared list, not just this page. A later page with no rows
				// therefore leaves existing rows visible instead of showing the empty state.
				if (quotes_beans_list.size() > 0) {
					if (pos == 0) {
						// Page 0 always gets a fresh adapter bound to the same static list, and
						// later pages reuse it and only notify it.
						adapterList = new Quotes_List_Adapter(this,
								getActivity(), R.layout.quotes_list_item,
								quotes_beans_list);
						listView.setAdapter(adapterList);
					}
					adapterList.notifyDataSetChanged();
				} else {
					dialog_bg.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);

					// Both branches use the same title and image. Only the description differs,
					// depending on whether "user_status" is "1".
					if (sharedPreferences.getString("user_status", "").equals(
							"1")) {
						title_img.setBackgroundResource(R.drawable.ic_samyli);
						txt_title.setText(getResources().getString(
								R.string.fav_title));
						txt_description.setText(getResources().getString(
								R.string.fav_des_login));

					} else {
						txt_title.setText(getResources().getString(
								R.string.fav_title));
						txt_description.setText(getResources().getString(
								R.string.fav_des));
						title_img.setBackgroundResource(R.drawable.ic_samyli);

					}

				}
			}


		} catch (Exception e) {
			e.printStackTrace();
			// When the fragment is detached, getActivity returns null, so the toast is skipped.
			if (isAdded()) {
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onMethodLimitCallback(int pos) {
		
		// Fetches another page only when the last page returned at least 10 statuses and pos is
		// below the total. For example, TotalCount "25" with StatusCount "10" fetches at pos 10,
		// but not at pos 25.
		if(Integer.parseInt(StatusCount) >= 10)
		{
			if(Integer.parseInt(TotalCount) > pos)
			{
				call_get_user_status_favs(pos);	
			}
		}
			
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.getInstance().trackScreenView("Favourite Screen");

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = sharedPreferences.edit();
		editor.putInt("checkActivity", 3);
		editor.commit();

		// Binds an adapter over the shared list if no reply has done so yet. A later page-0 reply
		// replaces it with a new one.
		if (adapterList != null) {
			adapterList.notifyDataSetChanged();
		} else {
			adapterList = new Quotes_List_Adapter(this, getActivity(),
					R.layout.quotes_list_item, quotes_beans_list);
			listView.setAdapter(adapterList);
		}

	}

}
