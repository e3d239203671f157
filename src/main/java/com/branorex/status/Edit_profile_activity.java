/*
 * Lets the user view and edit their profile and optionally upload a new picture. On creation it
 * either shows the form or a notice panel, depending on the stored user_status, then requests the
 * current profile through HttpHelper; getApiResponse parses a view_profile reply and fills the
 * fields. The update button checks field lengths and then runs GetTask, which posts every field
 * and any picked image as a multipart request and closes the screen on HTTP 200. The gallery
 * result sets filePath, which GetTask reads later. When offline, dialogs carry request codes that
 * onMethodCallback turns back into the matching retry.
 */
package com.branorex.status;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branorex.smscollection.MyApplication;
import com.gc.materialdesign.views.ButtonRectangle;
import com.branorex.api.HttpHelper;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Transperant;
import com.branorex.utils.LodingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Edit_profile_activity extends Activity implements AdapterCallback{
	
	EditText edt_name,edt_uname,edt_city, edt_phone,edt_status,edt_email;
	Typeface Roboto_light,Roboto_reg;
	ButtonRectangle btn_update;
	TextView txt_title,txt_description;
	ImageView img_profile_pic , img_back, title_img;
	TextView tv_titlename;
	/**
	 * Filled from the loaded profile; of these, only semail is read later, by GetTask as the email
	 * part.
	 */
	String sname,susername,semail,sabout,sphone,scity;
	LodingDialog ld;
	Dialog_Transperant dialog_Transperant;
	/**
	 * Request code for the gallery pick; onActivityResult only accepts results carrying this code.
	 */
	private static int RESULT_LOAD_IMG = 1;
	/**
	 * Empty until a picture is picked; GetTask skips the image part while it is empty.
	 */
	private String filePath = "";
	RelativeLayout dialog_bg, main_bg;
	SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_profile_activity);
		dialog_bg = (RelativeLayout)findViewById(R.id.dialog_bg);
		main_bg = (RelativeLayout)findViewById(R.id.main_bg);
		Roboto_reg = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		Roboto_light = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		MyApplication.getInstance().trackScreenView("Edit Profile Screen");

						// user_status is stored by Category_Fragment. "1" shows the form; any
						// other value, including a missing key, shows the notice panel. In both
						// cases the rest of onCreate still binds the fields, loads the profile and
						// sets the listeners.
						if (sharedPreferences.getString("user_status", "").equals("1")) {
							main_bg.setVisibility(View.VISIBLE);
						} else {
							dialog_bg.setVisibility(View.VISIBLE);
							title_img = (ImageView)findViewById(R.id.title_img);
							txt_title = (TextView)findViewById(R.id.txt_title);
							txt_title.setTypeface(Roboto_reg);
							txt_description = (TextView)findViewById(R.id.txt_description);
							txt_description.setTypeface(Roboto_light);
							
							txt_title.setText(getResources().getString(R.string.title_post));
							txt_description.setText(getResources().getString(R.string.des_edit_profile));
							title_img.setBackgroundResource(R.drawable.ic_alert);
						}
		
		tv_titlename = (TextView)findViewById(R.id.tv_titlename);
		tv_titlename.setTypeface(Roboto_reg);
		tv_titlename.setText(getResources().getString(R.string.edit_profile));
		// Must run before the listeners below and before the profile reply arrives, because it
		// binds btn_update, img_profile_pic, img_back and the text fields.
		init();
		
		call_view_profile();
		
		btn_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Constant
						.isOnline(Edit_profile_activity.this)) {
					
					// The name may have at most 29 characters (30 is rejected); the username must
					// have 3 to 15 characters, and an empty one gets its own message first; the
					// city may have at most 39. Phone, status and email are not checked.
					if(edt_name.getText().toString().length() >= 30)
					{
						Toast.makeText(getApplicationContext(), "your Name should be 30 charector", Toast.LENGTH_SHORT).show();
					}
					else if(edt_uname.getText().toString().length() <=0 )
					{
						Toast.makeText(getApplicationContext(), "Please Enter your Username", Toast.LENGTH_SHORT).show();
					}
					else if(edt_uname.getText().toString().length() <3 
							|| edt_uname.getText().toString().length()  > 15)
					{
						Toast.makeText(getApplicationContext(), "Username Must between 3 to 15", Toast.LENGTH_SHORT).show();
					}
					else if(edt_city.getText().toString().length() >= 40)
					{
						Toast.makeText(getApplicationContext(), "City should be 40 charector", Toast.LENGTH_SHORT).show();
					}
					else
					{
						new GetTask().execute();
					}
					
				} else {
					dialog_Transperant = new Dialog_Transperant(
							Edit_profile_activity.this,
							Edit_profile_activity.this, getResources()
									.getString(R.string.title_no_internet),
							getResources().getString(R.string.des_no_internet),
							getResources().getString(R.string.btn1_no_internet),
							getResources().getString(R.string.btn2_no_internet),
							Constant.CODE_UPDATE_PROFILE);
				}
			}
		});
		
		img_profile_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image comes back through onActivityResult with RESULT_LOAD_IMG.
				Intent galleryIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Start the Intent
				startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
			}
		});
		
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A cancelled pick, or any other request code, ends in the "haven't picked" toast.
			if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Resolves the content Uri to a file path through the DATA column. A null cursor
				// or a failed read throws, and the catch shows the toast; filePath can end up null
				// when the column has no value.
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
				cursor.close();
				// Decodes the whole file at full size as a preview.
				img_profile_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));
			} else {
				Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
		}
	}

	public void init()
	{
		edt_name =(EditText)findViewById(R.id.edt_name);
		edt_uname =(EditText)findViewById(R.id.edt_uname);
		edt_city =(EditText)findViewById(R.id.edt_city);
		edt_phone =(EditText)findViewById(R.id.edt_phone);
		edt_status =(EditText)findViewById(R.id.edt_status);
		edt_email =(EditText)findViewById(R.id.edt_uemail);
		btn_update= (ButtonRectangle)findViewById(R.id.btn_update);
		btn_update.setBackgroundColor(getResources().getColor(R.color.topbar_color));
		img_profile_pic= (ImageView)findViewById(R.id.img_profile_pic);
		img_back = (ImageView)findViewById(R.id.img_back);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	public void call_view_profile() {
		if (Constant.isOnline(Edit_profile_activity.this)) {
			startProgressDialog();
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Uses CODE_GET_VIEW_PROFILE, the code getApiResponse checks before parsing the reply.
			HttpHelper hh = new HttpHelper(Edit_profile_activity.this,Constant.CODE_GET_VIEW_PROFILE,null);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("apiname", "view_profile"));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
			hh.execute(nameValuePairs);
		} else {
			// Tagged CODE_GET_VIEW_PROFILE, which onMethodCallback maps back to this method for a
			// retry.
			dialog_Transperant = new Dialog_Transperant(Edit_profile_activity.this,
					Edit_profile_activity.this, getResources().getString(R.string.title_no_internet),
					getResources().getString(R.string.des_no_internet),
					getResources().getString(R.string.btn1_no_internet),
					getResources().getString(R.string.btn2_no_internet),
					Constant.CODE_GET_VIEW_PROFILE);
		}
	}

	public void startProgressDialog() {
		ld = new LodingDialog(Edit_profile_activity.this);
	}

	/**
	 * Parses a view_profile reply; replies carrying any other request code only close the loading
	 * dialog.
	 */
	public void getApiResponse(int _req_no, String res) {
		try {
			if(ld !=null)
				ld.hide();
			if (_req_no == Constant.CODE_GET_VIEW_PROFILE) {
			
				JSONObject mainJson =  new JSONObject(res);// whole response					
				JSONObject response  = mainJson.getJSONObject("response");
				JSONObject responseState = response.getJSONObject("responseState");
				
				// Only status "0" (in any case) fills the form; any other status leaves the fields
				// as they are.
				if (responseState.getString("status").equalsIgnoreCase("0")) {
					JSONObject responseData = response.getJSONObject("responseData");
					JSONObject userDetails = responseData.getJSONObject("userDetails");
					
					userDetails.getString("user_id");
					userDetails.getString("author_id");
					userDetails.getString("User_status");
					sname  = userDetails.getString("name");
					susername= userDetails.getString("username");
					semail  = userDetails.getString("email");
					userDetails.getString("profile_pic");
					sabout  = userDetails.getString("about");
					sphone =userDetails.getString("phone");
					scity  = userDetails.getString("city");
					userDetails.getString("created_date");
					userDetails.getString("modify_date");
					
					edt_name.setText(userDetails.getString("name"));
					edt_uname.setText(userDetails.getString("username"));
					edt_city.setText(userDetails.getString("city"));
					edt_phone.setText(userDetails.getString("phone"));
					edt_status.setText(userDetails.getString("about"));
					edt_email.setText(userDetails.getString("email"));
					
					// Shows the app icon while the picture loads and also if it fails to load.
					Picasso.with(getBaseContext()).load(userDetails.getString("profile_pic"))
					.placeholder(R.drawable.icon).error(R.drawable.icon).into(img_profile_pic);
					
				}
			}
		} catch (Exception e) {
			// Failures are only logged, with no toast, and the fields keep whatever they held.
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the edited profile. The result is 200 when the server answered with status 200 and
	 * null when the update failed; the activity is closed only on 200.
	 */
	public class GetTask extends AsyncTask<Void, Void, Integer> 
	{
		@Override
		protected void onPreExecute() 
		{
			// Each run creates a new loading dialog, which onPostExecute hides.
			startProgressDialog();
		}
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			if(ld !=null)
				ld.hide();
			// On a failed update the screen stays open for another try.
			if (result == null) {
				Toast.makeText(Edit_profile_activity.this, "Something went wrong", Toast.LENGTH_LONG).show();
			} else {
				finish();
			}
		}
		
		@Override
		protected Integer doInBackground(Void... params) 
		{
			HttpClient httpclient = new DefaultHttpClient();
			new BasicHttpContext();
			HttpPost httppost = new HttpPost(Constant.Base_URL);
			
			try 
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
				nameValuePairs.add(new BasicNameValuePair("apiname", "UpdateProfile"));
				nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
				// The email comes from the value loaded by view_profile, not from edt_email, so
				// edits to that field are not sent.
				nameValuePairs.add(new BasicNameValuePair("email", semail));
				// Newlines become spaces, so a city typed as "New\nYork" is sent as "New York";
				// the about text keeps its newlines.
				nameValuePairs.add(new BasicNameValuePair("name",edt_name.getText().toString().replaceAll("\\n"," ")));
				nameValuePairs.add(new BasicNameValuePair("username",edt_uname.getText().toString().replaceAll("\\n"," ")));
				nameValuePairs.add(new BasicNameValuePair("about",edt_status.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("phone",edt_phone.getText().toString().replaceAll("\\n"," ")));
				nameValuePairs.add(new BasicNameValuePair("city",edt_city.getText().toString().replaceAll("\\n"," ")));
				// filePath is "" until a picture is picked, and null for a picture with no file
				// path. A stale path whose file no longer exists is left out.
				if (filePath != null && !filePath.equals("")) {
					File file = new File(filePath);
					if (file.exists()) {
						nameValuePairs.add(new BasicNameValuePair("image[]",filePath));
					}
				}

				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
						null, Charset.forName("UTF-8"));
				// The one entry named "image[]" (in any case) becomes a file part read from its
				// path; every other entry becomes a UTF-8 text part.
				for (int index = 0; index < nameValuePairs.size(); index++) {
					if (nameValuePairs.get(index).getName().equalsIgnoreCase("image[]")) {
						entity.addPart(nameValuePairs.get(index).getName(),new FileBody(new File(nameValuePairs.get(index).getValue())));
					} else {
						entity.addPart(nameValuePairs.get(index).getName(),new StringBody(nameValuePairs.get(index).getValue(),Charset.forName("UTF-8")));
					}
				}
				
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				// The body is read and logged only for status 200. Other statuses count as a
				// failed update.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity resEntity = response.getEntity();
					String Response = EntityUtils.toString(resEntity);
					Log.d("Response:", Response);
					return HttpStatus.SC_OK;
				}

			} catch (UnsupportedEncodingException e1) 
				{
						e1.printStackTrace();
				} 
				catch (Exception e) 
				{
				}
			// Reached on any exception or any status other than 200, and onPostExecute treats it
			// as a failed update.
			return null;
		}
	}
	
	@Override
	public void onMethodCallback(int pos) {
		if (pos == Constant.CODE_GET_VIEW_PROFILE) {
			call_view_profile();
		}
		if (pos == Constant.CODE_UPDATE_PROFILE) {
			// Retries the upload directly, without the length checks the update button applies.
			if (Constant.isOnline(Edit_profile_activity.this)) {
				new GetTask().execute();
			} else {
				dialog_Transperant = new Dialog_Transperant(
						Edit_profile_activity.this,
						Edit_profile_activity.this, getResources()
								.getString(R.string.title_no_internet),
						getResources().getString(R.string.des_no_internet),
						getResources().getString(R.string.btn1_no_internet),
						getResources().getString(R.string.btn2_no_internet),
						Constant.CODE_UPDATE_PROFILE);
			}
		}
	}
}
