/*
 * Lets the user view and edit their profile, including a new picture picked from the gallery.
 * onCreate picks between the form and a notice based on the stored user_status, then requests the
 * current profile with HttpHelper. getApiResponse copies the view_profile reply into the fields
 * and the s-prefixed strings. The update button checks field lengths and starts GetTask, which
 * sends a multipart POST with the text fields and the picked image. A 200 reply closes the screen;
 * other outcomes show a toast. Offline cases show Dialog_Transperant, whose retry arrives in
 * onMethodCallback with the code of the failed step.
 */
package com.branorex.smscollection;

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

public class Edit_profile_activity extends Activity implements AdapterCallback{
ImageView img_back,img_profile_pic;
EditText edt_name,edt_uname,edt_city,edt_phone,edt_status,edt_email;
ButtonRectangle btn_update;
String sname,susername,sabout,scity,sphone,semail;
Dialog_Transperant dialog_Transperant;
SharedPreferences sharedPreferences;
	//load picture
	private static int RESULT_LOAD_IMG = 1;
	/**
	 * Path of the picked image. It stays empty until a pick succeeds, and GetTask adds an image
	 * part only when it is non-empty and the file exists.
	 */
	private String filePath = "";
	//progerss dailog
	LodingDialog ld;
	Typeface Roboto_reg,Roboto_light;
	SharedPreferences.Editor edit;
	TextView tv_titlename,txt_title,txt_description;
	RelativeLayout dialog_bg,main_bg;
	ImageView title_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_profile_activity);
		dialog_bg = (RelativeLayout)findViewById(R.id.dialog_bg);
		main_bg = (RelativeLayout)findViewById(R.id.main_bg);
		Roboto_reg = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
		Roboto_light = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
		 sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		edit = sharedPreferences.edit();
		MyApplication.getInstance().trackScreenView("Edit Profile Screen");
		//cehck dailog
		  if (sharedPreferences.getString("user_status", "").equals("1")) {
			   main_bg.setVisibility(View.VISIBLE);
		   }else{
			   dialog_bg.setVisibility(View.VISIBLE);
				title_img = (ImageView)findViewById(R.id.title_img);
				   txt_title  = (TextView)findViewById(R.id.txt_title); 
				   txt_title.setTypeface(Roboto_reg);
				   txt_description =(TextView)findViewById(R.id.txt_description);
				   txt_description.setTypeface(Roboto_light);
				   txt_title.setText(getResources().getString(R.string.title_post));
				   txt_description.setText(getResources().getString(R.string.des_edit_profile));
				   title_img.setBackgroundResource(R.drawable.ic_alert);
		   }
		tv_titlename = (TextView)findViewById(R.id.tv_titlename);
		tv_titlename.setTypeface(Roboto_reg);
		tv_titlename.setText(getResources().getString(R.string.edit_profile));
		// init must run first: the listeners below are set on btn_update, img_profile_pic and
		// img_back, which are only assigned there.
		init();
		call_view_profile();
		
		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constant.isOnline(Edit_profile_activity.this)) {
					
					// Checks run in order and stop at the first failure. Example: name of 29
					// characters passes, but 30 is rejected; username "ab" has length 2 and fails
					// the 3-to-15 check; city must be under 40. Phone, status and email are not
					// checked.
					if (edt_name.getText().toString().length() >= 30) {
						Toast.makeText(getApplicationContext(), "your Name should be 30 charector", Toast.LENGTH_SHORT).show();
					}else if(edt_uname.getText().toString().length() <= 0)
					{
						Toast.makeText(getApplicationContext(), "Please Enter your Username", Toast.LENGTH_SHORT).show();
					}else if(edt_uname.getText().toString().length() < 3
							|| edt_uname.getText().toString().length() > 15)
					{
						Toast.makeText(getApplicationContext(), "Username Must between 3 to 15", Toast.LENGTH_SHORT).show();
					}else if(edt_city.getText().toString().length() >= 40){
						Toast.makeText(getApplicationContext(), "City should be 40 charector", Toast.LENGTH_SHORT).show();
					}else {
						new GetTask().execute();
					}
				}
					
				else{
					// Offline: the dialog carries CODE_UPDATE_PROFILE, so its retry button re-runs
					// GetTask through onMethodCallback without repeating the length checks.
					dialog_Transperant = new Dialog_Transperant(
							Edit_profile_activity.this,
							Edit_profile_activity.this,
							getResources().getString(
									R.string.title_no_internet),
							getResources().getString(R.string.des_no_internet),
							getResources()
									.getString(R.string.btn1_no_internet),
							getResources()
									.getString(R.string.btn2_no_internet),
							Constant.CODE_UPDATE_PROFILE);

					}
								
				
			}
		});
		img_profile_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Lets the user pick from the device's external image store; the result arrives
				 // in onActivityResult with RESULT_LOAD_IMG.
				 Intent galleryIntent = new Intent(Intent.ACTION_PICK,
	                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

	                startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
			}
		});
		//back click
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
            // A cancelled pick, another request code, or null data all fall to the "haven't
            // picked" toast.
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK
                    && null != data) {
                // Get the Image from data
                Uri selectedImage = data.getData();
                // Asks the media provider for the file path column of the chosen image. A null
                // cursor or a missing column throws and is reported by the generic toast below.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();


                
                // Shows a preview of the decoded file straight away; nothing is uploaded until the
                // update button is pressed.
                img_profile_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));

            } else {
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG)
                    .show();
        }
        
}
	/**
	 * Binds the form views and gives the update button the top bar colour; every view used by the
	 * listeners and getApiResponse is assigned here.
	 */
	public void init(){
		edt_name = (EditText)findViewById(R.id.edt_name);
		edt_uname = (EditText)findViewById(R.id.edt_uname);
		edt_city = (EditText)findViewById(R.id.edt_city);
		edt_phone = (EditText)findViewById(R.id.edt_phone);
		edt_status = (EditText)findViewById(R.id.edt_status);
		edt_email = (EditText)findViewById(R.id.edt_uemail);
		btn_update = (ButtonRectangle)findViewById(R.id.btn_update);
		btn_update.setBackgroundColor(getResources().getColor(R.color.topbar_color));
		img_profile_pic = (ImageView)findViewById(R.id.img_profile_pic);
		img_back = (ImageView)findViewById(R.id.img_back);
	}
	/**
	 * Sets or clears only the translucent-status flag in the window attributes, leaving all other
	 * flags as they were, then reapplies the attributes.
	 */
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
	/**
	 * Sends the view_profile request tagged CODE_GET_VIEW_PROFILE and shows the loading dialog.
	 * When offline, it shows the dialog whose retry comes back with that same code.
	 */
	public void call_view_profile(){
		 if(Constant.isOnline(this)){
			 startProgressDialog();
			 sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			 HttpHelper hh = new HttpHelper(Edit_profile_activity.this, Constant.CODE_GET_VIEW_PROFILE, null);
		     List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
  	         nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
	         nameValuePairs.add(new BasicNameValuePair("apiname", "view_profile"));
	         nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
	         hh.execute(nameValuePairs);
	            }	 else  {
	       	  dialog_Transperant  = new Dialog_Transperant(this, Edit_profile_activity.this, getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_VIEW_PROFILE);
	       }
	 }
	public void startProgressDialog() {

			ld = new LodingDialog(Edit_profile_activity.this);

		}
	/**
	 * Handles the reply tagged CODE_GET_VIEW_PROFILE. Fields are filled only when
	 * responseState.status equals "0" ignoring case. Parse errors are just logged, so the form
	 * stays empty and the loading dialog is already hidden.
	 */
	public void getApiResponse(int _req_no, String res) {
			try {
				
				if (ld != null)
					ld.hide();
				if(_req_no == Constant.CODE_GET_VIEW_PROFILE){
					JSONObject response = new JSONObject(res).getJSONObject("response");
				
				JSONObject responseState = response.getJSONObject("responseState");
				String	status = responseState.getString("status");
				if (status.equalsIgnoreCase("0")) {
				JSONObject responseData = response.getJSONObject("responseData");
				JSONObject	userDetails = responseData.getJSONObject("userDetails");
					userDetails.getString("user_id");
					userDetails.getString("author_id");
					userDetails.getString("User_status");
					  // Kept in fields because GetTask later sends semail as the email, rather
					  // than the text of the email field.
					  sname = userDetails.getString("name");
					  susername = userDetails.getString("username");
					  semail = userDetails.getString("email");
					userDetails.getString("profile_pic");
					  sabout = userDetails.getString("about");
					  sphone = userDetails.getString("phone");
					  scity = userDetails.getString("city");
					userDetails.getString("created_date");
					userDetails.getString("modify_date");
					
					edt_name.setText(userDetails.getString("name"));
					edt_uname.setText(userDetails.getString("username"));
					edt_city.setText(userDetails.getString("city"));
					edt_phone.setText(userDetails.getString("phone"));
					edt_status.setText(userDetails.getString("about"));
					edt_email.setText(userDetails.getString("email"));
					
					// The placeholder and error image are both the app icon, so a missing or
					// broken URL still shows a picture.
					Picasso.with(getBaseContext())
					.load(userDetails.getString("profile_pic"))
					.placeholder(R.drawable.icon)
					.error(R.drawable.icon).into(img_profile_pic);
				}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	
	
@Override
public void onMethodCallback(int pos) {
	if(pos == Constant.CODE_GET_VIEW_PROFILE){
		call_view_profile();
	}
	if (pos == Constant.CODE_UPDATE_PROFILE) {
		// Connectivity is checked again, so a retry while still offline just reopens the same
		// dialog.
		if (Constant.isOnline(this)) {
			new GetTask().execute();
		}
		else{
			dialog_Transperant = new Dialog_Transperant(
					Edit_profile_activity.this,
					Edit_profile_activity.this,
					getResources().getString(R.string.title_no_internet),
					getResources().getString(R.string.des_no_internet),
					getResources()
							.getString(R.string.btn1_no_internet),
					getResources()
							.getString(R.string.btn2_no_internet),
					Constant.CODE_UPDATE_PROFILE);

			}
		
	}
	
}
//AsyncTask
		public class GetTask extends AsyncTask<Void, Void, Integer> {

			
			/**
			 * The loading dialog is created here on the main thread, and hidden in onPostExecute
			 * whatever the result.
			 */
			@Override
			protected void onPreExecute() {
				
				startProgressDialog();
				
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (ld != null)
					ld.hide();
				// doInBackground returns null when the update failed; the screen then stays open
				// for another try.
				if (result == null) {
					Toast.makeText(Edit_profile_activity.this, "Something went wrong", Toast.LENGTH_LONG).show();
				} else {
					finish();
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {
				HttpClient httpclient = new DefaultHttpClient();
				new BasicHttpContext();

				HttpPost httppost = new HttpPost(Constant.Base_URL);

				try {

					// Text parts are collected first as name/value pairs, then turned into
					// multipart parts by the loop below.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("accesstoken",
							"YOUR_ACCESS_TOKEN"));
					nameValuePairs.add(new BasicNameValuePair("apiname",
							"UpdateProfile"));
					nameValuePairs.add(new BasicNameValuePair("user_id",
							sharedPreferences.getString("user_id", "")));
					// The email comes from the loaded profile, so text typed into the email field
					// is not sent.
					nameValuePairs.add(new BasicNameValuePair("email",
							semail));
					// Newlines are replaced by spaces in name, username, phone and city, so
					// "New\nYork" is sent as "New York"; about keeps its line breaks.
					nameValuePairs.add(new BasicNameValuePair("name",
							edt_name.getText().toString().replaceAll("\\n", " ")));
					nameValuePairs.add(new BasicNameValuePair("username",
							edt_uname.getText().toString().replaceAll("\\n", " ")));
					nameValuePairs.add(new BasicNameValuePair("about",
							edt_status.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("phone",
							edt_phone.getText().toString().replaceAll("\\n", " ")));
					nameValuePairs.add(new BasicNameValuePair("city",
							edt_city.getText().toString().replaceAll("\\n", " ")));
					// Image part only when a picked picture has a path and the file still exists
					// there; a picture with no file path (DATA null) is left out.
					if (filePath != null && !filePath.equals("")) {
						File file = new File(filePath);
						if (file.exists()) {
							nameValuePairs.add(new BasicNameValuePair("image[]",
									filePath));
						}
					}
					// Browser-compatible multipart with UTF-8, so that non-ASCII text in the
					// string parts keeps its characters.
					MultipartEntity entity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE,null, Charset.forName("UTF-8"));
					// Any pair named "image[]" (matched ignoring case) is sent as a file part read
					// from the path in its value; all other pairs are sent as UTF-8 text parts.
					for (int index = 0; index < nameValuePairs.size(); index++) {
						if (nameValuePairs.get(index).getName()
								.equalsIgnoreCase("image[]")) {
							// If the key equals to "image", we use FileBody to
							// transfer the data
							entity.addPart(nameValuePairs.get(index).getName(),
									new FileBody(new File(nameValuePairs.get(index)
											.getValue())));
						} else {
							// Normal string data
							entity.addPart(
									nameValuePairs.get(index).getName(),
									new StringBody(nameValuePairs.get(index)
											.getValue(), Charset.forName("UTF-8")));
                        }        
                    }
					
					
					httppost.setEntity(entity);
					
					
					
					
					// Making server call
	                HttpResponse response = httpclient.execute(httppost);
	                // Only the status code decides success; the 200 body is read and logged but
	                // not parsed.
	                HttpEntity resEntity = response.getEntity();

	                // Only a 200 response body is read, and it is just logged; other status codes
	                // count as a failed update.
	                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                    // Server response

	                    String Response = EntityUtils.toString(resEntity);
	                    Log.d("Response:", Response);
	                    return HttpStatus.SC_OK;
	                }
				
	              
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception ex) {
				}
				// Reached on a non-200 status or on any exception, which is caught without
				// logging; onPostExecute then shows the failure toast.
				return null;
			}

		}
		@Override
		protected void onPause() {
    	    super.onPause();
    		// check_ad is set to "0" while this screen is paused and back to "1" on resume,
    		// committed at once each time.
    		edit.putString("check_ad","0");
    		edit.commit();
    	}
		@Override
    	protected void onResume() {
    	    super.onResume();
    		edit.putString("check_ad","1");
    		edit.commit();
    	}
}
