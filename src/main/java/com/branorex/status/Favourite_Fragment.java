/*
 * Shows the user's favourite quotes in a list that is filled page by page from a server.
 * onCreateView clears the shared list and asks for offset 0. call_get_user_status_favs posts a
 * form through HttpHelper2 on a background thread, and onPostExecute passes the reply body to
 * getApiResponse on the UI thread, which parses the rows, appends them and binds or refreshes
 * Quotes_List_Adapter. The fragment hands itself to that adapter as the AdapterLimitCallback, and
 * onMethodLimitCallback requests later offsets. onCreate and onResume both write checkActivity = 3
 * to the default preferences.
 */
package com.branorex.status;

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

public class Favourite_Fragment extends Fragment implements AdapterLimitCallback {
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	ListView listView;

	/**
	 * Static, so every instance of this fragment and its adapter share one list; onCreate points
	 * it at a fresh list, and an adapter built earlier keeps the list it was given.
	 */
	public static ArrayList<Quotes_bean> quotes_beans_list;
	Quotes_List_Adapter adapterList;
	Typeface Roboto_light;
	Typeface Roboto_reg;

	/**
	 * Held as the strings from the last reply with status "0", and parsed only in
	 * onMethodLimitCallback; both stay null until such a reply arrives.
	 */
	String TotalCount, StatusCount;

	TextView txt_title, txt_description;
	ImageView title_img;

	RelativeLayout dialog_bg, main_bg;
	/**
	 * Set by startProgressDialog before each request and hidden when the matching reply reaches
	 * getApiResponse.
	 */
	private LodingDialog ld;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = sharedPreferences.edit();

		// Written again in onResume, so the stored value is 3 whenever this fragment comes to the
		// front.
		editor.putInt("checkActivity", 3);
		editor.commit();

		quotes_beans_list = new ArrayList<Quotes_bean>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		Roboto_reg = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");
		Roboto_light = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");

		quotes_beans_list.clear();
		// The request starts before the views below are found. This is still fine because
		// onPostExecute runs later on the same main thread, after onCreateView has returned and
		// listView and the other fields are set.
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
	 * pos is sent as the "limit" field, so 0 asks for the first page. When the device is offline
	 * the method does nothing: no dialog, no request and no reply, so the cleared list stays
	 * empty.
	 */
	public void call_get_user_status_favs(int pos) {
		if (Constant.isOnline(getActivity())) {
			startProgressDialog();
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			// With a null ProgressBar the constructor and onPostExecute skip their visibility
			// changes; req_no routes the reply inside getApiResponse and pos comes back with it
			// unchanged.
			HttpHelper2 hh = new HttpHelper2(getActivity(),
					Constant.CODE_GET_GET_USER_STATUS_FAVS, pos, null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken",
					"YOUR_ACCESS_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("apiname",
					"get_user_status_favs"));
			// A missing user_id is sent as an empty string.
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString(
					"user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("limit", "" + pos));
			hh.execute(nameValuePairs);

		}
	}

	/**
	 * Declared as an inner class so that onPostExecute can call the enclosing fragment's
	 * getApiResponse.
	 */
	public class HttpHelper2 extends AsyncTask<Object, Integer, String> {
		private int req_no;
		private Object context;
		private ProgressBar pb;
		int pos;

		public HttpHelper2(Object context, int _req_no, int pos, ProgressBar _pb) {
			this.context = context;
			req_no = _req_no;
			pb = _pb;
			this.pos = pos;

			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Object... params) {

			// execute passes exactly one argument, the form list, so params[0] is always that list
			// here.
			return postData((List<NameValuePair>) params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
			getApiResponse(req_no, result, pos);
		}

		/**
		 * Returns the body with each line ending in "\n". On any exception it returns the
		 * exception message instead, which may be null. getApiResponse then fails to parse it,
		 * prints the error and shows a toast.
		 */
		public String postData(List<NameValuePair> nameValuePairs) {
			String res = "";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Constant.Base_URL);
			try {
				// The pairs are sent as a URL-encoded form body in UTF-8; the reply is read with
				// the platform default charset.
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

	public void startProgressDialog() {
		// Each call creates a new dialog and replaces ld, so getApiResponse hides only the latest
		// one.
		ld = new LodingDialog(getActivity());

	}

	/**
	 * Any parse error is caught, printed and told in a toast. Entries are read only
	 * when responseState.status is "0". When a non-"0" status comes with an empty list, the
	 * empty-state view is shown.
	 */
	public void getApiResponse(int _req_no, String res, int pos) {
		try {
			if (ld != null) {
				ld.hide();
			}
			// Replies with any other request code skip all parsing and view changes.
			if (_req_no == Constant.CODE_GET_GET_USER_STATUS_FAVS) {
				// A null or non-JSON body throws here and goes to the catch below.
				JSONObject json = new JSONObject(res);
				JSONObject response = json.getJSONObject("response");

				JSONObject responseState = response
						.getJSONObject("responseState");
				String status = responseState.getString("status");
				if (status.equals("0")) {

					JSONObject responseData = response
							.getJSONObject("responseData");

					TotalCount = responseData.getString("TotalCount");
					StatusCount = responseData.getString("StatusCount");

					JSONArray statusarray = responseData
							.getJSONArray("favourite");

					// A first page replaces the list, so a reply that an earlier view or instance
					// asked for shows its rows once.
					if (pos == 0) {
						quotes_beans_list.clear();
					}
					// Every entry must carry all twelve keys, because getString throws on a
					// missing key. Rows added before the failing entry stay in the list.
					for (int i = 0; i < statusarray.length(); i++) {
						JSONObject jsonObject = statusarray.getJSONObject(i);

						String status_id = jsonObject.getString("status_id");
						String quote = jsonObject.getString("quote");
						String cat_name = jsonObject.getString("cat_name");

						String user_id = jsonObject.getString("user_id");
						String username = jsonObject.getString("username");

						String author_name = jsonObject
								.getString("author_name");
						String author_image = jsonObject
								.getString("author_image");
						String user_like_status = jsonObject
								.getString("user_like_status");
						String user_favourite_status = jsonObject
								.getString("user_favourite_status");

						String statusLikesCount = jsonObject
								.getString("statusLikesCount");
						String statusFavouriteCount = jsonObject
								.getString("statusFavouriteCount");

						String modify_date = jsonObject
								.getString("modify_date");

						quotes_beans_list.add(new Quotes_bean(status_id, quote,
								cat_name, user_id, username, author_name,
								author_image, user_like_status,
								user_favourite_status, statusLikesCount,
								statusFavouriteCount, modify_date));
					}
				}
				// This tests the whole list, not just this page, so an empty later page after
				// earlier rows only refreshes the adapter.
				if (quotes_beans_list.size() > 0) {
					// Only the first page builds and attaches a new adapter. Later pages reuse
					// adapterList, which onResume or an earlier reply for offset 0 has already
					// set.
					if (pos == 0) {
						adapterList = new Quotes_List_Adapter(
								Favourite_Fragment.this, getActivity(),
								R.layout.quotes_list_item, quotes_beans_list);
						listView.setAdapter(adapterList);
					}
					adapterList.notifyDataSetChanged();

				} else {
					dialog_bg.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
					// A user_status of "1" picks the description text for a signed-in user; both
					// branches set the same title and image.
					if (sharedPreferences.getString("user_status", "").equals("1")) {
						title_img.setBackgroundResource(R.drawable.ic_samyli);
						txt_title.setText(getResources().getString(R.string.fav_title));
						txt_description.setText(getResources().getString(R.string.fav_des_login));
					} else {

						txt_title.setText(getResources().getString(R.string.fav_title));
						txt_description.setText(getResources().getString(R.string.fav_des));
						title_img.setBackgroundResource(R.drawable.ic_samyli);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// getActivity can be null once the fragment is detached, so the toast is shown only
			// while it is added.
			if (isAdded()) {
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onMethodLimitCallback(int pos) {
		// Fetches the next page only when StatusCount is at least 10 and TotalCount is above pos.
		// For example, StatusCount "10", TotalCount "25" and pos 10 request offset 10; with
		// StatusCount "7" nothing is requested.
		if (Integer.parseInt(StatusCount) >= 10
				&& Integer.parseInt(TotalCount) > pos) {
			call_get_user_status_favs(pos);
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

		// This attaches an adapter even before the first reply arrives. listView already exists
		// here because onCreateView runs before onResume.
		if (adapterList != null) {
			adapterList.notifyDataSetChanged();
		} else {
			adapterList = new Quotes_List_Adapter(Favourite_Fragment.this,
					getActivity(), R.layout.quotes_list_item,
					quotes_beans_list);
			listView.setAdapter(adapterList);
		}
	}
}
