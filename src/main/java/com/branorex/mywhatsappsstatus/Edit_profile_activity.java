/*
 * Lets the user view and edit their profile. onCreate shows either the form or an alert panel,
 * depending on whether the stored user_status is "1", which Category_Fragment writes. It then
 * requests the current profile, and getApiResponse fills the fields and picture from the
 * view_profile reply. The update button checks field lengths and then runs GetTask, which sends a
 * multipart POST of the text fields plus the image chosen through the gallery flow in
 * onActivityResult; filePath is the state shared between those two. Offline cases create a
 * Dialog_Transperant with a request code that onMethodCallback handles, and ld is the loading
 * dialog shared by both requests.
 */
package com.branorex.mywhatsappsstatus;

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
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Edit_profile_activity extends Activity implements AdapterCallback {
    Typeface Roboto_reg, Roboto_light;
    TextView tv_titlename;
    ImageView img_profile_pic;
    ImageView img_back;
    /**
     * Filled from the view_profile reply. Of these, only semail is sent back by GetTask; the other
     * values sent come from the edit fields.
     */
    String scity, sname, susername, semail, sabout, sphone;
    EditText edt_name, edt_uname, edt_email, edt_status, edt_city, edt_phone;
    ButtonRectangle btn_update;
    SharedPreferences sharedPreferences;
    /**
     * One editor, created in onCreate and reused by onPause and onResume.
     */
    SharedPreferences.Editor edit;
    LodingDialog ld;
    /**
     * Request code given to the gallery intent and matched in onActivityResult.
     */
    private static int RESULT_LOAD_IMG = 1;
    Dialog_Transperant dialog_Transperant;
    ImageView title_img;
    TextView txt_title, txt_description;
    RelativeLayout dialog_bg, main_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_profile_activity);
        dialog_bg = (RelativeLayout) findViewById(R.id.dialog_bg);
        main_bg = (RelativeLayout) findViewById(R.id.main_bg);
        Roboto_reg = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Roboto_light = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = sharedPreferences.edit();
        MyApplication.getInstance().trackScreenView("Edit Profile Screen");

        // With "1" the form panel is made visible. Otherwise the alert panel is shown and main_bg
        // keeps the visibility the layout gives it. The listeners below are still attached in both
        // cases.
        if (sharedPreferences.getString("user_status","").equals("1")) {
            main_bg.setVisibility(View.VISIBLE);
        } else {
            dialog_bg.setVisibility(View.VISIBLE);
            title_img = (ImageView) findViewById(R.id.title_img);
            txt_title = (TextView) findViewById(R.id.txt_title);
            txt_title.setTypeface(Roboto_reg);
            txt_description = (TextView) findViewById(R.id.txt_description);
            txt_description.setTypeface(Roboto_light);
            txt_title.setText(getResources().getString(R.string.title_post));
            txt_description.setText(getResources().getString(R.string.des_edit_profile));
            title_img.setBackgroundResource(R.drawable.ic_alert);
        }
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setTypeface(Roboto_reg);
        tv_titlename.setText(getResources().getString(R.string.edit_profile));

        // Must run before call_view_profile and the listener setup, since both use the views that
        // init looks up.
        init();
        call_view_profile();
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.isOnline(Edit_profile_activity.this)) {
                    // Checks run in order and only the first failure shows a toast. Name must be
                    // under 30 characters (29 passes, 30 fails), username 3 to 15 inclusive ("ab"
                    // gets the length message, "" the empty message), and city under 40.
                    if (edt_name.getText().toString().length() >= 30) {
                        Toast.makeText(getApplicationContext(), "your Name should be 30 charector", Toast.LENGTH_SHORT).show();
                    } else if (edt_uname.getText().toString().length() <= 0) {
                        Toast.makeText(getApplicationContext(), "Please Enter your Username", Toast.LENGTH_SHORT).show();
                    } else if (edt_uname.getText().toString().length() < 3 || edt_uname.getText().toString().length() > 15) {
                        Toast.makeText(getApplicationContext(), "Username Must between 3 to 15", Toast.LENGTH_SHORT).show();
                    } else if (edt_city.getText().toString().length() >= 40) {
                        Toast.makeText(getApplicationContext(), "City should be 40 charector", Toast.LENGTH_SHORT).show();
                    } else {
                        // GetTask closes this screen when the update succeeds; a failed update
                        // shows a toast and keeps the screen open.
                        new GetTask().execute();
                    }
                } else {
                    dialog_Transperant = new Dialog_Transperant(Edit_profile_activity.this, Edit_profile_activity.this, getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_UPDATE_PROFILE);
                }
            }
        });
        img_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker over external images. The result comes back to onActivityResult
                // with RESULT_LOAD_IMG.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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

    /**
     * Empty means no new picture was picked. GetTask attaches an image only when this is non-null,
     * non-empty and the file exists.
     */
    private String filePath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled pick or missing data shows a toast and leaves filePath unchanged, so an
            // earlier pick is still uploaded.
            if (requestCode == RESULT_LOAD_IMG && resultCode == Activity.RESULT_OK
                    && null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Path read from the MediaStore DATA column. Any exception before this assignment,
                // such as from a null cursor, lands in the catch and keeps the previous filePath.
                filePath = cursor.getString(columnIndex);
                cursor.close();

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

    public void init() {
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_uname = (EditText) findViewById(R.id.edt_uname);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_status = (EditText) findViewById(R.id.edt_status);
        edt_email = (EditText) findViewById(R.id.edt_uemail);
        btn_update = (ButtonRectangle) findViewById(R.id.btn_update);
        btn_update.setBackgroundColor(getResources().getColor(R.color.topbar_color));
        img_profile_pic = (ImageView) findViewById(R.id.img_profile_pic);
        img_back = (ImageView) findViewById(R.id.img_back);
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
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Edit_profile_activity.this);
            // Null progress bar, so the LodingDialog from startProgressDialog is the visible
            // progress indicator.
            HttpHelper hh = new HttpHelper(Edit_profile_activity.this, Constant.CODE_GET_VIEW_PROFILE, null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "view_profile"));
            // An empty user_id is sent when none is stored.
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            hh.execute(nameValuePairs);
        } else {
            dialog_Transperant = new Dialog_Transperant(Edit_profile_activity.this, Edit_profile_activity.this, getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_GET_VIEW_PROFILE);
        }
    }

    public void startProgressDialog() {
        // Replaces ld each time. Both the profile load and GetTask hide whichever dialog was
        // created last.
        ld = new LodingDialog(Edit_profile_activity.this);
    }

    public void getApiResponse(int _req_no, String res) {
        try {
            if (ld != null) {
                ld.hide();
            }
            if (_req_no == Constant.CODE_GET_VIEW_PROFILE) {
                JSONObject json = new JSONObject(res);

                JSONObject response = json.getJSONObject("response");
                JSONObject responseState = response.getJSONObject("responseState");
                String status = responseState.getString("status");

                // Only a status of "0" fills the form. Any other status leaves the fields as they
                // are, with the loading dialog already hidden above.
                if (status.equalsIgnoreCase("0")) {
                    JSONObject responseData = response.getJSONObject("responseData");
                    JSONObject userDetails = responseData.getJSONObject("userDetails");

                    String user_id = userDetails.getString("user_id");
                    String author_id = userDetails.getString("author_id");
                    String user_status = userDetails.getString("User_status");
                    sname = userDetails.getString("name");
                    susername = userDetails.getString("username");
                    semail = userDetails.getString("email");
                    String profile_pic = userDetails.getString("profile_pic");
                    sabout = userDetails.getString("about");
                    sphone = userDetails.getString("phone");
                    scity = userDetails.getString("city");
                    String created_date = userDetails.getString("created_date");
                    String modify_date = userDetails.getString("modify_date");

                    // The fields are set from userDetails again rather than from the strings
                    // stored above; the values are the same.
                    edt_name.setText(userDetails.getString("name"));
                    edt_uname.setText(userDetails.getString("username"));
                    edt_city.setText(userDetails.getString("city"));
                    edt_phone.setText(userDetails.getString("phone"));
                    edt_status.setText(userDetails.getString("about"));
                    edt_email.setText(userDetails.getString("email"));
                    // Shows the app icon while the picture loads and also if loading fails.
                    Picasso.with(getBaseContext())
                            .load(userDetails.getString("profile_pic"))
                            .placeholder(R.drawable.icon)
                            .error(R.drawable.icon)
                            .into(img_profile_pic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMethodCallback(int pos) {
        if (pos == Constant.CODE_GET_VIEW_PROFILE) {
            call_view_profile();
        }
        if (pos == Constant.CODE_UPDATE_PROFILE) {
            if (Constant.isOnline(this)) {
                // This retry skips the length checks done in the update button's listener.
                new GetTask().execute();
            } else {
                dialog_Transperant = new Dialog_Transperant(Edit_profile_activity.this, Edit_profile_activity.this, getResources().getString(R.string.title_no_internet), getResources().getString(R.string.des_no_internet), getResources().getString(R.string.btn1_no_internet), getResources().getString(R.string.btn2_no_internet), Constant.CODE_UPDATE_PROFILE);
            }
        }
    }

    /**
     * Reads the field text and filePath when doInBackground runs, not when the task is created. It
     * returns SC_OK or null, and onPostExecute uses that value to decide between closing the
     * screen and showing a toast.
     */
    public class GetTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates a fresh loading dialog in ld, which onPostExecute hides.
            startProgressDialog();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (ld != null) {
                ld.hide();
            }
            // doInBackground returns null when the update failed; the screen then stays open for
            // another try.
            if (result == null) {
                Toast.makeText(Edit_profile_activity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            } else {
                finish();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httppost = new HttpPost(Constant.Base_URL);
            String responseString = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
                nameValuePairs.add(new BasicNameValuePair("apiname", "UpdateProfile"));
                nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
                nameValuePairs.add(new BasicNameValuePair("email", semail));
                // Newlines become spaces in name, username, phone and city; for example
                // "New\nYork" becomes "New York". The about text keeps its line breaks.
                nameValuePairs.add(new BasicNameValuePair("name", edt_name.getText().toString().replaceAll("\\n"," ")));
                nameValuePairs.add(new BasicNameValuePair("username", edt_uname.getText().toString().replaceAll("\\n"," ")));
                nameValuePairs.add(new BasicNameValuePair("about", edt_status.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("phone", edt_phone.getText().toString().replaceAll("\\n"," ")));
                nameValuePairs.add(new BasicNameValuePair("city", edt_city.getText().toString().replaceAll("\\n"," ")));
                // The image part is added only for a non-empty path whose file exists. Otherwise
                // the update is sent with text fields only.
                if (filePath != null && !filePath.equals("")) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        nameValuePairs.add(new BasicNameValuePair("image[]", filePath));
                    }
                }

                // Browser-compatible multipart with UTF-8, matching the UTF-8 StringBody parts
                // added below.
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                        null, Charset.forName("UTF-8"));

                // The key "image[]", compared case-insensitively, is sent as a FileBody read from
                // the path in its value. Every other pair is sent as a UTF-8 StringBody.
                for (int index = 0; index < nameValuePairs.size(); index++) {
                    if (nameValuePairs.get(index).getName()
                            .equalsIgnoreCase("image[]")) {
                        // If the key equals to "image[]", we use FileBody to
                        // transfer the data
                        entity.addPart(nameValuePairs.get(index).getName(),
                                new FileBody(new File(nameValuePairs.get(index).getValue())));
                    } else {
                        // Normal string data
                        entity.addPart(
                                nameValuePairs.get(index).getName(),
                                new StringBody(nameValuePairs.get(index).getValue(), Charset
                                        .forName("UTF-8")));
                    }
                }
                httppost.setEntity(entity);
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                int code = response.getStatusLine().getStatusCode();
                // The body is read and logged only on HTTP 200, which returns 200; any other
                // status or exception returns null, a failed update.
                if (code == HttpStatus.SC_OK) {
                    HttpEntity resEntity = response.getEntity();
                    responseString = EntityUtils.toString(resEntity);
                    Log.d("Response:", responseString);
                    return HttpStatus.SC_OK;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            return null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores "0" in check_ad while this screen is paused. onResume sets it back to "1".
        edit.putString("check_ad", "0");
        edit.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        edit.putString("check_ad", "1");
        edit.commit();
    }
}
