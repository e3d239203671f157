/*
 * Fetches the signed-in user's favourite quotes from a web API page by page and shows them in a
 * list, or an empty-state panel when there are none. onCreateView clears the shared list and
 * requests offset 0. HttpHelper2 posts the form fields on a background thread and passes the raw
 * reply, with its request code and offset, to getApiResponse on the UI thread. getApiResponse
 * parses the rows into quotes_beans_list and binds or refreshes the adapter. The adapter calls
 * onMethodLimitCallback with a larger offset to request further pages into the same list.
 */
package com.branorex.smscollection;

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
	private LodingDialog ld;
	ListView listView;
	/**
	 * Static, so every instance of this fragment shares one list: onCreate replaces it,
	 * onCreateView empties it, and replies append to it.
	 */
	public static ArrayList<Quotes_bean> quotes_beans_list;
	Quotes_List_Adapter adapterList;

	RelativeLayout main_bg, dialog_bg;
	ImageView title_img;
	TextView txt_title, txt_description;
	Typeface Roboto_reg, Roboto_light;
	/**
	 * Kept as text from the latest successful reply and parsed in onMethodLimitCallback; both stay
	 * null until such a reply arrives.
	 */
	String TotalCount, StatusCount;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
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

		Roboto_reg = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");
		Roboto_light = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");
		
		quotes_beans_list.clear();
		// The request starts before the views below are found, but its reply is handled on the UI
		// thread only after onCreateView has returned, so listView and the panels are set by then.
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

	public void call_get_user_status_favs(int pos) {

		// When offline, no dialog opens and no request is sent, so the list stays as it is.
		if (Constant.isOnline(getActivity())) {
			startProgressDialog(); // loading dilog start

			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			// The offset goes into the task as well, so the reply can tell a first page (0) from a
			// later one.
			HttpHelper2 hh = new HttpHelper2(getActivity(),
					Constant.CODE_GET_GET_USER_STATUS_FAVS, pos,null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken",
					"YOUR_ACCESS_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("apiname",
					"get_user_status_favs"));
			nameValuePairs.add(new BasicNameValuePair("user_id",
					sharedPreferences.getString("user_id", "")));
			// The offset is sent as decimal text, e.g. "0" for the first page or "20" for a later
			// one.
			nameValuePairs.add(new BasicNameValuePair("limit",pos+""));
			hh.execute(nameValuePairs);
		}
	}

	public void startProgressDialog() {
		// ld keeps only the newest dialog, and that is the one getApiResponse hides.
		ld = new LodingDialog(getActivity());
	}

	/**
	 * Runs on the UI thread. Any exception, including unparsable text returned by postData on
	 * failure, is printed and told in a toast, which leaves the list unchanged. The loading dialog
	 * is hidden first so it closes even then.
	 */
	public void getApiResponse(int _req_no, String res,int pos) {
		try {

			// Loding Dilog stop
			if (ld != null) {
				ld.hide();
			}
			
			// A reply with any other request code only hides the dialog.
			if (_req_no == Constant.CODE_GET_GET_USER_STATUS_FAVS) {

				Quotes_bean beansAll;
				JSONObject json = new JSONObject(res);
				JSONObject response = json.getJSONObject("response");
				JSONObject responseState = response
						.getJSONObject("responseState");
				String status = responseState.getString("status");
				// Rows are read only when status is "0". Any other status skips to the size check,
				// so an empty list then shows the empty panel.
				if (status.equals("0")) {
					JSONObject responseData = response
							.getJSONObject("responseData");
					TotalCount= responseData.getString("TotalCount");
					StatusCount=responseData.getString("StatusCount");
					JSONArray statusarray = responseData.getJSONArray("favourite");
					// A first page replaces the list, so a reply that an earlier view or instance
					// asked for shows its rows once.
					if (pos == 0) {
						quotes_beans_list.clear();
					}
					for (int i = 0; i < statusarray.length(); i++) {

						JSONObject jsonObject = statusarray.getJSONObject(i);
						String modify_date = jsonObject
								.getString("modify_date");

						beansAll = new Quotes_bean(
								jsonObject.getString("status_id"),
								jsonObject.getString("quote"),
								jsonObject.getString("cat_name"),
								jsonObject.getString("user_id"),
								jsonObject.getString("username"),
								jsonObject.getString("author_name"),
								jsonObject.getString("author_image"),
								jsonObject.getString("user_like_status"),
								jsonObject.getString("user_favourite_status"),
								jsonObject.getString("statusLikesCount"),
								jsonObject.getString("statusFavouriteCount"),
								modify_date);
						quotes_beans_list.add(beansAll);
					}
				}
				// On the first page a new adapter is built over the shared list and bound. Later
				// pages only notify, because the existing adapter already wraps the list they were
				// appended to.
				if (quotes_beans_list.size() > 0) {
					if(pos==0){
						adapterList = new Quotes_List_Adapter(this, getActivity(),
								R.layout.quotes_list_item, quotes_beans_list);
						listView.setAdapter(adapterList);
					}
					
					adapterList.notifyDataSetChanged();
				} else {
					// Empty state: the list area is hidden, and the description depends on whether
					// the stored user_status is "1".
					dialog_bg.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);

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
			if (isAdded()) {
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onMethodLimitCallback(int pos) {
		// Another page is requested only when the latest reply's StatusCount is at least 10 and
		// TotalCount exceeds the offset. With TotalCount 25 and StatusCount 10, offset 20 sends a
		// request and offset 30 does not.
		if(Integer.parseInt(StatusCount)>=10 && Integer.parseInt(TotalCount)>pos){
			call_get_user_status_favs(pos);
		}
	}

	/**
	 * One-shot task: it posts the given form pairs and hands the reply text, with req_no and pos,
	 * back to getApiResponse.
	 */
	public class HttpHelper2 extends AsyncTask<Object, Integer, String> {

		private Object context;
		private int req_no;
		private ProgressBar pb;

		int pos;
		public HttpHelper2(Object context, int req_no, int pos, ProgressBar pb) {

			this.context = context;
			this.req_no = req_no;
			this.pb = pb;
			this.pos=pos;
			// The optional progress bar is shown as soon as the task is built and hidden in
			// onPostExecute. This fragment passes null, so neither happens.
			if (pb != null)
				pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			// params[0] must be the List of NameValuePair that call_get_user_status_favs passes to
			// execute.
			return postData((List<NameValuePair>) params[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			if (pb != null)
				pb.setVisibility(View.GONE);
			getApiResponse(req_no, result, pos);

		}

		/**
		 * Sends the pairs to Constant.Base_URL as a UTF-8 URL-encoded POST. The body is read line
		 * by line and each line gets "\n", so the returned text ends with a newline.
		 */
		public String postData(List<NameValuePair> nameValuePairs) {
			String res;
			HttpClient httpclient = new DefaultHttpClient();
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
					sb.append(line + "\n");
				}
				// Only the content stream is closed here.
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
		// Runs on every return to this screen, after onCreateView, so listView is already set when
		// it is used below.
		MyApplication.getInstance().trackScreenView("Favourite Screen");

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = sharedPreferences.edit();
		editor.putInt("checkActivity", 3);
		editor.commit();

		// An adapter built here over the shared list is replaced by the one getApiResponse builds
		// when a first page arrives.
		if (adapterList != null) {

			adapterList.notifyDataSetChanged();

		} else {

			adapterList = new Quotes_List_Adapter(this, getActivity(),
					R.layout.quotes_list_item, quotes_beans_list);
			listView.setAdapter(adapterList);
		}

	}
}
