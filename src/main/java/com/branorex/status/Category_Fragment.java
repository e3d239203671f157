/*
 * Fetches the app's category list from the server and shows it in a grid, then checks whether the
 * installed app version matches the version the server reports. Each time the view is created, the
 * list is cleared and call_Register posts a form request on the background task HttpHelper1, whose
 * result string comes back to getApiResponse on the main thread. getApiResponse saves the user
 * status and the server's app version in the default shared preferences, fills the list, sets the
 * adapter and may show an update dialog. When offline, a dialog is shown instead, and
 * onMethodCallback turns its codes into a retry or a store link.
 */
package com.branorex.status;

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

public class Category_Fragment extends Fragment implements AdapterCallback{

	AdapterList adapterList;
	GridView gridView;
	int pos = 0;
	/**
	 * Created in onCreate so it exists before the first view is made; cleared in onCreateView and
	 * filled in getApiResponse, and the adapter is given this same instance.
	 */
	ArrayList<Bean> list;
	private LodingDialog ld;
	Dialog_Transperant dialog_Transperant;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Installed versionName; stays null if the package lookup fails, and then the check in
	 * getApiResponse always shows the update dialog, since equals(null) is false.
	 */
	String version;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
		list = new ArrayList<Bean>();
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cleared before the new request so a rebuilt view does not add the categories a second
		// time onto the ones from the previous response.
		list.clear();
		// The request starts before gridView is assigned below; this works because onPostExecute
		// runs later on the main thread, after this method has returned.
		call_Register();
		View rootView = inflater.inflate(R.layout.category_fragment, container, false);
		gridView = (GridView)rootView.findViewById(R.id.gridView1);
		return rootView;
	}
	
	public void call_Register() {
		if (Constant.isOnline(getActivity())) {
			startProgressDialog();
			sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
			HttpHelper1 hh = new HttpHelper1(getActivity(),Constant.CODE_GET_CATEGORY,null);
			String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
			                                  Settings.Secure.ANDROID_ID);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("apiname", "get_categories"));
			// Sends an empty user_id when none has been stored yet.
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_type", "2"));
			nameValuePairs.add(new BasicNameValuePair("device_id",Constant.getDeviceId(getActivity())));
			nameValuePairs.add(new BasicNameValuePair("device_token", Constant.GCM_ID));
			nameValuePairs.add(new BasicNameValuePair("android_id",android_id));
			hh.execute(nameValuePairs);
		} else {
			// The dialog is tagged CODE_GET_CATEGORY, which onMethodCallback maps back to
			// call_Register, so that choice retries the request.
			dialog_Transperant = new Dialog_Transperant(Category_Fragment.this,
					getActivity(), getResources().getString(R.string.title_no_internet),
					getResources().getString(R.string.des_no_internet),
					getResources().getString(R.string.btn1_no_internet),
					getResources().getString(R.string.btn2_no_internet),
					Constant.CODE_GET_CATEGORY);
		}
	}
	
	public void startProgressDialog() {
		ld = new LodingDialog(getActivity());
	}
	
	/**
	 * One-shot task: execute it with a single List<NameValuePair>, and it hands the response text
	 * plus the request code given at construction to getApiResponse.
	 */
	public class HttpHelper1 extends AsyncTask<Object, Integer, String> {
		private Object context;
		private int req_no;
		private ProgressBar pb;

		public HttpHelper1(Object context, int _req_no,ProgressBar _pb) {
			this.context = context;
			this.req_no = _req_no;
			pb=_pb;
			// A null progress bar is allowed and skips both visibility changes; call_Register
			// passes null.
			if(pb!=null){
				pb.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
				// The first argument must be the List<NameValuePair>; anything else fails the cast
				// on the background thread.
				return postData((List<NameValuePair>)params[0]);	
		}

		@Override
		protected void onPostExecute(String result) {
			if(pb!=null){
				pb.setVisibility(View.GONE);
			}
			getApiResponse(req_no, result);
		}

		/**
		 * Form-encodes the pairs as UTF-8 and reads the whole body line by line. On any exception
		 * it returns the exception message instead, which is not the expected JSON, so
		 * getApiResponse ends in its catch and shows the toast.
		 */
		public String postData(List<NameValuePair> nameValuePairs) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Constant.Base_URL);
			String res = null;
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// A newline is appended to every line read, so a body "a\r\nb" comes back as
					// "a\nb\n"; the JSON parser skips this whitespace.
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
			}catch(Exception e){
				e.printStackTrace();
				res = e.getMessage();
			}
			return res;
		}
	}
	
	
	
	/**
	 * Hides the loading dialog before parsing, so it also closes on failure. Any missing key or
	 * unparsable body stops here with a toast. Items already added stay in the list, but no
	 * adapter is set.
	 */
	public void getApiResponse(int _req_no, String res) {
		try {
			if(ld !=null)
				ld.hide();
			
			if (_req_no == Constant.CODE_GET_CATEGORY) {
				
				JSONObject mainJson =  new JSONObject(res);// whole response					
				JSONObject response  = mainJson.getJSONObject("response");
				
				JSONObject responseState  = response.getJSONObject("responseState");
				// Committed before the category array is read, so the status and version are saved
				// even when a later key is missing; Edit_profile_activity reads user_status from
				// here.
				editor = sharedPreferences.edit();
				editor.putString("user_status", responseState.getString("UserStatus"));
				editor.putString("App_Version", responseState.getString("App_Version"));
				editor.commit();
				JSONObject responseData  = response.getJSONObject("responseData");
				
				JSONArray array = responseData.getJSONArray("Category");
				
				// Each item needs category_id, category_image and category_name as strings; one
				// missing key aborts the loop.
				for(int i=0; i<array.length(); i++){
					JSONObject job = array.getJSONObject(i);
					
					job.getString("category_name");
					
					list.add(new Bean(job.getString("category_id"),job.getString("category_image"),job.getString("category_name")));
					
				}
				
				adapterList = new AdapterList(Category_Fragment.this,getActivity(),R.layout.category_item_list,list);
				gridView.setAdapter(adapterList);
				
				// App_Version was just written from this response, so this compares the server's
				// version with the installed versionName; any difference, e.g. "1.5" against
				// "1.4", shows the update dialog.
				if(!sharedPreferences.getString("App_Version", "1.4").equals(version)){
					dialog_Transperant = new Dialog_Transperant(Category_Fragment.this,
							getActivity(), getResources().getString(R.string.title_version),
							getResources().getString(R.string.des_version),
							getResources().getString(R.string.btn1_version),
							getResources().getString(R.string.btn2_version),
							Constant.CODE_UPDATE_VERSION, R.drawable.ic_samyli);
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
		if (pos == Constant.CODE_GET_CATEGORY) {
			call_Register();
		}
		if (pos == Constant.CODE_UPDATE_VERSION) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Opens the store page for this package; if no app handles the market scheme, the
			// ActivityNotFoundException is caught and nothing is shown.
			i.setData(Uri.parse("market://details?id="+getActivity().getPackageName()));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reported on every resume, not only on first creation.
		MyApplication.getInstance().trackScreenView("Category Screen");
		        
	}

}
