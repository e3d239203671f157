/*
 * Loads the list of message categories from the server and shows them in a grid, then offers an
 * app update when the server reports a different version. onCreateView starts call_Register, which
 * posts a form-encoded request on the background task HttpHelper1. The task's onPostExecute hands
 * the raw reply to getApiResponse on the main thread, which parses it, fills list and sets the
 * grid adapter. The user status and server app version are stored in the default SharedPreferences
 * along the way. When offline, a Dialog_Transperant is shown with this fragment as callback, and
 * onMethodCallback retries the request or opens the store page.
 */
package com.branorex.smscollection;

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

/**
 * Implements AdapterCallback so that both AdapterList and Dialog_Transperant are handed this
 * fragment and can report a chosen code back through onMethodCallback.
 */
public class Category_Fragment extends Fragment implements AdapterCallback{
	GridView gridView;
	/**
	 * Category beans from the last reply; this same list instance is passed to each new
	 * AdapterList.
	 */
	ArrayList<Bean> list;
	AdapterList adapterList;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	private LodingDialog ld;
	/**
	 * Installed versionName, compared with the server's App_Version; it stays null if the package
	 * lookup fails, and then the comparison never matches.
	 */
	String version;
	Dialog_Transperant dialog_Transperant;
	int pos = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		list = new ArrayList<Bean>();
		try {
		    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		    version = pInfo.versionName;
		    
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
	}
	
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The view is rebuilt each time the fragment returns from the back stack, so without
			// this clear every reload would append a second copy of the categories.
			list.clear();
			// Safe to call before gridView is assigned below, because onPostExecute is posted to
			// the main thread and cannot run until this method has returned.
			call_Register();
			// Inflate the layout for this fragment
			View rootView = inflater.inflate(R.layout.category_fragment,
					container, false);
			gridView = (GridView)rootView.findViewById(R.id.gridView1);
			
			return rootView;
		}
	
	/**
	 * Runs one POST off the main thread and reports the body back through getApiResponse, tagged
	 * with the request code given at construction.
	 */
	public class HttpHelper1 extends AsyncTask<Object, Integer, String>{

		private Object context;

		private ProgressBar pb;
		
		private int req_no;

		public HttpHelper1(Object context, int _req_no, ProgressBar _pb) {
			this.context = context;
			req_no = _req_no;
			pb = _pb;
			// The bar is shown at construction, before execute is called; this fragment passes
			// null, so only the loading dialog indicates progress.
			if(pb != null)
				pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Object... params) {
			// params[0] must be the name/value list; call_Register passes exactly one.
			return postData((List<NameValuePair>)params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if(pb != null)
				pb.setVisibility(View.GONE);
			// Runs on the main thread, so getApiResponse may touch views directly.
			getApiResponse(req_no, result);
		}

		/**
		 * Every line of the body comes back followed by "\n". On any exception the message is
		 * returned instead, which may be null; the JSON parse then fails and getApiResponse
		 * shows a toast.
		 */
		public String postData(List<NameValuePair> nameValuePairs) {
			String res = null;
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			// Every request goes to the single Constant.Base_URL; the apiname field selects the
			// operation on the server.
			HttpPost httppost = new HttpPost(Constant.Base_URL);

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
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
	
 /**
  * Builds and sends the get_categories request, or shows the no-internet dialog whose retry comes
  * back through onMethodCallback with CODE_GET_CATEGORY.
  */
 public void call_Register(){
	 if(Constant.isOnline(getActivity())){
		 startProgressDialog();
		 sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		 HttpHelper1 hh = new HttpHelper1(getActivity(), Constant.CODE_GET_CATEGORY, null);
		 String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                 Settings.Secure.ANDROID_ID); 
		 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	     nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
         nameValuePairs.add(new BasicNameValuePair("apiname", "get_categories"));
         // Sends an empty user_id when none is stored yet.
         nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
         nameValuePairs.add(new BasicNameValuePair("app_type", "2"));
         nameValuePairs.add(new BasicNameValuePair("device_id", Constant.getDeviceId(getActivity())));
         nameValuePairs.add(new BasicNameValuePair("device_token", Constant.GCM_ID));
         nameValuePairs.add(new BasicNameValuePair("android_id", android_id));
         hh.execute(nameValuePairs);
            }	 else  {
       	  dialog_Transperant  = new Dialog_Transperant(this, getActivity(), getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_CATEGORY);
       }
 }
 
 public void startProgressDialog() {

		ld = new LodingDialog(getActivity());

	}
 /**
  * Hides the loading dialog, then for CODE_GET_CATEGORY reads response.responseState and
  * response.responseData.Category. Any missing key or unparsable body throws and ends up in the
  * catch below.
  */
 public void getApiResponse(int _req_no, String res) {
		try {
			
			if (ld != null)
				ld.hide();
			if(_req_no == Constant.CODE_GET_CATEGORY){
				JSONObject response = new JSONObject(res).getJSONObject("response");
				JSONObject responseState = response.getJSONObject("responseState");
				
				
				// The two status values are committed before the category array is read, so they
				// are kept even if parsing the categories later fails.
				editor = sharedPreferences.edit();
				editor.putString("user_status", responseState.getString("UserStatus"));
				editor.putString("App_Version", responseState.getString("App_Version"));
				editor.commit();
				
				JSONObject responseData = response.getJSONObject("responseData");
				JSONArray category = responseData.getJSONArray("Category");
				for(int i=0;i<category.length();i++){
				JSONObject jsonObj = 	category.getJSONObject(i);
				jsonObj.getString("category_name");
				// Bean is built in the order id, image, name.
				list.add(new Bean(jsonObj.getString("category_id"), jsonObj.getString("category_image"), jsonObj.getString("category_name")));
				
				
				}
				// A new adapter is made on each reply instead of notifying the old one.
				adapterList = new AdapterList(this, getActivity(), R.layout.category_item_list, list);
				gridView.setAdapter(adapterList);
				
				// Reads back the App_Version just committed, so the default applies only if that
				// key is absent. Example: installed "1.3" and server "1.4" differ, so the update
				// dialog opens with CODE_UPDATE_VERSION.
				if (!sharedPreferences.getString("App_Version", "1.4").equals(version)) {
					dialog_Transperant  = new Dialog_Transperant(this, getActivity(), getResources().getString(R.string.title_version), getResources().getString(R.string.des_version), getResources().getString(R.string.btn1_version), getResources().getString(R.string.btn2_version),Constant.CODE_UPDATE_VERSION,R.drawable.ic_samyli);
	   
                    }
				
				
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// A reply can arrive after the fragment is detached; getActivity would then be null,
			// so the toast is skipped.
			if (isAdded()) {
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		}

	}
@Override
public void onMethodCallback(int pos) {
	// The two codes are checked separately, so a value matching neither does nothing.
	if(pos == Constant.CODE_GET_CATEGORY){
		   call_Register();
		   
	   }
	//update version
	if (pos == Constant.CODE_UPDATE_VERSION) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Opens the app's own page through the market: scheme; when no app handles that scheme,
		// the exception is only logged.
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
    // Reports this screen to the app-wide tracker each time the fragment becomes visible.
    MyApplication.getInstance().trackScreenView("Category Screen");
}
 
}
