/*
 * Shows a swipeable full-screen pager of quote entries, which the launching intent passes as a
 * serialized list, with one page per entry carrying like, favourite, copy, share and author-link
 * buttons. A like or favourite tap updates the page's icon and counter at once, sends a form POST
 * through the inner AsyncTask, and copies the new state into the static list of the screen that
 * opened this one, chosen by the "checkActivity" preference (1, 2 or 3). Each response returns on
 * the main thread to getApiResponse, which hides the loading dialog and parses the JSON.
 * Preferences also supply the starting page, title, user id and login state, and onPause/onResume
 * toggle the "check_ad" flag.
 */
package com.branorex.smscollection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonIcon;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.AdapterLimitCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Transperant;
import com.branorex.utils.JazzyViewPager;
import com.branorex.utils.LodingDialog;
import com.branorex.utils.Quotes_bean;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Picasso;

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
import org.json.JSONObject;

/**
 * Implements both adapter callback interfaces, and the activity passes itself, with a request
 * code, to each Dialog_Transperant it builds; onMethodCallback therefore receives request codes
 * such as CODE_LOGIN_DIALOG, not page positions.
 */
public class Full_quoats extends Activity implements AdapterCallback,AdapterLimitCallback {
    JazzyViewPager viewPager;
    TextView tv_titlename;
    ImageView img_back;
    /**
     * Reassigned from assets each time a page is instantiated, so these always hold the most
     * recently loaded typefaces.
     */
    Typeface Roboto_reg,Roboto_light;
    SharedPreferences sharedPreferences;
    /**
     * editor is created inside the author-link click handler, while edit is created once in
     * onCreate and reused by onPause and onResume.
     */
    SharedPreferences.Editor editor,edit;
    /**
     * Replaced on every startProgressDialog call, so getApiResponse hides only the most recently
     * created dialog.
     */
    private LodingDialog ld;
    Dialog_Transperant dialog_Transperant;
    /**
     * The pager pages, the like/favourite methods and the click handlers all index this list by
     * page position, so the same position must address the same entry in the originating screen's
     * static list.
     */
    public ArrayList<Quotes_bean> status_array;
    int checkActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs the layout, otherwise
        // the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_full_quoats);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19); the tint manager below then
        // paints the status bar colour behind the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        edit=sharedPreferences.edit();
        // The list this view came from; onResume writes it back after an author screen wrote 2.
        checkActivity=sharedPreferences.getInt("checkActivity",0);
        MyApplication.getInstance().trackScreenView("Full Status Screen");
        // Unchecked cast of the serialized extra; if "array_list" is absent this is null, and
        // getCount fails the moment the adapter is attached.
        status_array=(ArrayList<Quotes_bean>)getIntent().getSerializableExtra("array_list");
        tv_titlename=(TextView)findViewById(R.id.tv_titlename);
        // Starts as the category name stored in preferences; onPageSelected replaces it with each
        // page's own category after a swipe.
        tv_titlename.setText(sharedPreferences.getString("cat_name",""));
        img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
            });
        viewPager = (JazzyViewPager) findViewById(R.id.myfivepanelpager);
        String effect = "CubeOut";
        // valueOf needs the exact enum constant name, so a misspelt effect string throws
        // IllegalArgumentException here.
        JazzyViewPager.TransitionEffect effects = JazzyViewPager.TransitionEffect.valueOf(effect);
        viewPager.setTransitionEffect(effects);
        final ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the stored position can be checked against the item count;
        // ViewPager clamps it, so a stored 9 with 5 entries opens page 4.
        viewPager.setCurrentItem(sharedPreferences.getInt("position", 0));
        // Registered after setCurrentItem, so the initial jump does not fire onPageSelected and
        // the title keeps the category name until the first swipe.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                tv_titlename.setText(status_array.get(position).getCat_name());
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
         banner_ad();
    }
    /**
     * Looks up the banner view from the layout and requests an ad with a default AdRequest; each
     * call starts a new load.
     */
    public void banner_ad(){
        AdView adView;
        AdRequest adRequest;
        adView=(AdView)findViewById(R.id.adView);
        adRequest=new AdRequest.Builder().build();
        /*Ad Start*/
        adView.loadAd(adRequest);
        /*Ad end*/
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
    /*******Favourite,LIKE,UN LIKE ********/
    public void call_Fav(String status_id,int pos)
    {
        // Only the online branch changes anything: it shows a loading dialog, starts the POST,
        // then marks the entry favourited and raises its count without waiting for the server
        // reply. Offline, the method only builds the no-internet dialog and leaves the bean
        // untouched.
        if(Constant.isOnline(this)) {

            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The request code travels with the task and comes back in onPostExecute, so
            // getApiResponse knows which branch to parse; no progress bar is passed.
            HttpHelper2 hh = new HttpHelper2(this, Constant.CODE_GET_FAV,null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "ACCESS_TOKEN_PLACEHOLDER"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_favs"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
                // execute returns at once, so the bean updates below run before the request has
                // finished.
                hh.execute(nameValuePairs);
                status_array.get(pos).setUser_favourite_status("1");
            // The bean count must be a decimal integer string or parseInt throws. The new value
            // goes to status_array and to the originating list below.
            int count=Integer.parseInt(status_array.get(pos).getStatusFavouriteCount());
            count=count+1;
            status_array.get(pos).setStatusFavouriteCount(""+count);

            // Reads the same preference as onCreate to pick which static list mirrors the change;
            // pos must index that list too, e.g. checkActivity 3 with pos 2 updates
            // Favourite_Fragment's third entry. Any other value updates only status_array.
            if(sharedPreferences.getInt("checkActivity",0)==1){
                quat_list_activity.quotes_beans_list.get(pos).setUser_favourite_status("1");
                quat_list_activity.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);
            }else if(sharedPreferences.getInt("checkActivity",0)==2)
            {
                Author_quat_list_activity.quotes_beans_list.get(pos).setUser_favourite_status("1");
                Author_quat_list_activity.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);
            }else if(sharedPreferences.getInt("checkActivity",0)==3)
            {
                Favourite_Fragment.quotes_beans_list.get(pos).setUser_favourite_status("1");
                Favourite_Fragment.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);
            }
        }
        else
        {
            dialog_Transperant = new Dialog_Transperant(Full_quoats.this, this,
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_GET_LIKE);
        }
    }
    /**
     * Mirror of call_Fav with the "insert_status_unfavs" API: sets the status to "0" and lowers
     * the count by one, e.g. "5" becomes "4", in status_array and in the originating list.
     */
    public void call_Un_Fav(String status_id,int pos)
    {
        if(Constant.isOnline(this)) {

            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            HttpHelper2 hh = new HttpHelper2(this, Constant.CODE_UNFAV,null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "ACCESS_TOKEN_PLACEHOLDER"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_unfavs"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
                hh.execute(nameValuePairs);
            status_array.get(pos).setUser_favourite_status("0");
            // Parses the stored count string; a non-numeric value throws NumberFormatException
            // here, after the request has already been started.
            int count=Integer.parseInt(status_array.get(pos).getStatusFavouriteCount());
            count=count-1;
            status_array.get(pos).setStatusFavouriteCount(""+count);

            if(sharedPreferences.getInt("checkActivity",0)==1){
                quat_list_activity.quotes_beans_list.get(pos).setUser_favourite_status("0");
                quat_list_activity.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);
            }else if(sharedPreferences.getInt("checkActivity",0)==2)
            {
                Author_quat_list_activity.quotes_beans_list.get(pos).setUser_favourite_status("0");
                Author_quat_list_activity.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);
            }else if(sharedPreferences.getInt("checkActivity",0)==3)
            {
                Favourite_Fragment.quotes_beans_list.get(pos).setUser_favourite_status("0");
                Favourite_Fragment.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);
            }
        }
        else
        {
            dialog_Transperant = new Dialog_Transperant(Full_quoats.this, this,
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_UNFAV);
        }
    }
    /**
     * Same flow as call_Fav for likes: posts "insert_status_likes", sets the like status to "1"
     * and raises the like count, e.g. "7" becomes "8", locally and in the originating list.
     */
    public void call_Like(String status_id,int pos)
    {
        if(Constant.isOnline(this)) {
                startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            HttpHelper2 hh = new HttpHelper2(this, Constant.CODE_GET_LIKE,null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "ACCESS_TOKEN_PLACEHOLDER"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_likes"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
                hh.execute(nameValuePairs);
            status_array.get(pos).setUser_like_status("1");
            int count=Integer.parseInt(status_array.get(pos).getStatusLikesCount());
            count=count+1;
            status_array.get(pos).setStatusLikesCount(""+count);

            if(sharedPreferences.getInt("checkActivity",0)==1){
                quat_list_activity.quotes_beans_list.get(pos).setUser_like_status("1");
                quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
            }else if(sharedPreferences.getInt("checkActivity",0)==2)
            {
                Author_quat_list_activity.quotes_beans_list.get(pos).setUser_like_status("1");
                Author_quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
            }else if(sharedPreferences.getInt("checkActivity",0)==3)
            {
                Favourite_Fragment.quotes_beans_list.get(pos).setUser_like_status("1");
                Favourite_Fragment.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
            }
        }
        else
        {
            dialog_Transperant = new Dialog_Transperant(Full_quoats.this, this,
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_GET_LIKE);
        }
    }
    /**
     * Undoes a like: posts "insert_status_unlikes", sets the like status to "0" and lowers the
     * like count, e.g. "8" becomes "7", in both lists.
     */
    public void call_Unlike_Like(String status_id,int pos)
    {
        if(Constant.isOnline(this)) {
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            HttpHelper2 hh = new HttpHelper2(this, Constant.CODE_UNLIKE_LIKE,null);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "ACCESS_TOKEN_PLACEHOLDER"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_unlikes"));
                nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
                nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
                hh.execute(nameValuePairs);
            status_array.get(pos).setUser_like_status("0");
            int count=Integer.parseInt(status_array.get(pos).getStatusLikesCount());
            count=count-1;
            status_array.get(pos).setStatusLikesCount(""+count);

            if(sharedPreferences.getInt("checkActivity",0)==1){
                quat_list_activity.quotes_beans_list.get(pos).setUser_like_status("0");
                quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
            }else if(sharedPreferences.getInt("checkActivity",0)==2)
            {
                Author_quat_list_activity.quotes_beans_list.get(pos).setUser_like_status("0");
                Author_quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
            }else if(sharedPreferences.getInt("checkActivity",0)==3)
            {
                Favourite_Fragment.quotes_beans_list.get(pos).setUser_like_status("0");
                Favourite_Fragment.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
            }
        }
        else
        {
            dialog_Transperant = new Dialog_Transperant(Full_quoats.this, this,
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_UNLIKE_LIKE);
        }
    }
    /**
     * Creates a new loading dialog on each request, dropping the reference to any earlier one.
     */
    public void startProgressDialog() {
        ld = new LodingDialog(this);
    }
    /**
     * Runs on the main thread through HttpHelper2.onPostExecute. Each branch expects the shape
     * {"response":{"responseState":{"message_en":...}}}; the value is read but not kept, so on
     * success nothing on screen changes here.
     */
    public void getApiResponse(int _req_no, String res) {
        try {

            // ld is still null if no request has been started yet.
            if (ld != null) {
                ld.hide();
            }
            if (_req_no == Constant.CODE_GET_LIKE) {
                JSONObject response_json = new JSONObject(res);
                JSONObject response_object = response_json.getJSONObject("response");
                JSONObject responseState = response_object.getJSONObject("responseState");
                responseState.getString("message_en");
            }
            if (_req_no == Constant.CODE_UNLIKE_LIKE) {
                JSONObject response_json = new JSONObject(res);
                JSONObject response_object = response_json.getJSONObject("response");
                JSONObject responseState = response_object.getJSONObject("responseState");
                responseState.getString("message_en");
            }
            if (_req_no == Constant.CODE_GET_FAV) {
                JSONObject response_json = new JSONObject(res);
                JSONObject response_object = response_json.getJSONObject("response");
                JSONObject responseState = response_object.getJSONObject("responseState");
                responseState.getString("message_en");
            }
            if (_req_no == Constant.CODE_UNFAV) {
                JSONObject response_json = new JSONObject(res);
                JSONObject response_object = response_json.getJSONObject("response");
                JSONObject responseState = response_object.getJSONObject("responseState");
                responseState.getString("message_en");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMethodCallback(int pos) {
        if(Constant.isOnline(this)) {
            if (pos == Constant.CODE_LOGIN_DIALOG) {
                Intent intent = new Intent(Full_quoats.this, MainActivity.class);
                this.startActivity(intent);
            }
        }
        else
        {
            dialog_Transperant = new Dialog_Transperant(Full_quoats.this, this,
                    getResources().getString(R.string.title_no_internet),
                    getResources().getString(R.string.des_no_internet),
                    getResources().getString(R.string.btn1_no_internet),
                    getResources().getString(R.string.btn2_no_internet),
                    Constant.CODE_GET_LIKE);
        }
    }
    @Override
    public void onMethodLimitCallback(int pos) {


    }

    /**
     * Builds each page from scratch without reusing views, reading status_array directly, so a
     * page shows the bean values current when it is instantiated.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        Activity activity;

        public ViewPagerAdapter(Activity act) {
            activity = act;
        }

        @Override
        public int getCount() {
            // The page count follows status_array, which must be non-null before the adapter is
            // attached.
            return status_array.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            View convertView = null;
            // Inflated with no parent; the view joins the pager only at the addView call at the
            // end of this method.
            convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.full_quotes_list_item, null);
            Roboto_reg=Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
            Roboto_light=Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.txt_author=(TextView)convertView. findViewById(R.id.txt_author);
            viewHolder.img_author=(ImageView)convertView. findViewById(R.id.img_author);
            viewHolder.txt_auth_username=(TextView)convertView.findViewById(R.id.txt_auth_username);
            viewHolder.txt_quotes=(TextView)convertView. findViewById(R.id.txt_quotes);
            viewHolder.btn_like=(ButtonFloat)convertView. findViewById(R.id.btn_like);
            viewHolder.btn_fav=(ButtonFloat)convertView. findViewById(R.id.btn_fav);
            viewHolder.btn_copy=(ButtonFloat)convertView. findViewById(R.id.btn_copy);

            viewHolder.btn_share=(ButtonFloat)convertView. findViewById(R.id.btn_share);
            viewHolder.btn_whatsapp=(ButtonFloat)convertView. findViewById(R.id.btn_whatsapp);
            viewHolder.txt_like=(TextView)convertView. findViewById(R.id.txt_like);
            viewHolder.txt_like.setTypeface(Roboto_light);
            viewHolder.txt_time=(TextView)convertView. findViewById(R.id.txt_time);
            viewHolder.txt_time.setTypeface(Roboto_light);
            viewHolder.txt_fav=(TextView)convertView. findViewById(R.id.txt_fav);
            viewHolder.txt_fav.setTypeface(Roboto_light);
            viewHolder.itemButtons=(ButtonIcon)convertView. findViewById(R.id.itemButtons);

            // toString on the image path throws if the entry has no author image.
            String image_path=status_array.get(position).getAuthor_image().toString();

            viewHolder.txt_quotes.setText("\""+status_array.get(position).getQuote().toString()+"\"");
            viewHolder.txt_quotes.setTypeface(Roboto_light);
            viewHolder.txt_author.setText(status_array.get(position).getAuthor_name());
            viewHolder.txt_author.setTypeface(Roboto_reg);
            viewHolder.txt_auth_username.setText("@"+status_array.get(position).getUsername());
            viewHolder.txt_auth_username.setTypeface(Roboto_light);
            Picasso.with(getApplicationContext()).load(image_path).placeholder(R.drawable.icon).error(R.drawable.icon).into(viewHolder.img_author);


            // Only the string "1" counts as liked; "0" or any other value shows the unselected
            // icon.
            if(status_array.get(position).getUser_like_status().equals("1"))
            {
                viewHolder.btn_like.setDrawableIcon(getResources().getDrawable(R.drawable.ic_like_s));
            }
            else
            {
                viewHolder.btn_like.setDrawableIcon(getResources().getDrawable( R.drawable.ic_like_u));
            }
            if(status_array.get(position).getUser_favourite_status().equals("1"))
            {
                viewHolder.btn_fav.setDrawableIcon(getResources().getDrawable(R.drawable.ic_fav_s));
            }
            else
            {

                viewHolder.btn_fav.setDrawableIcon(getResources().getDrawable( R.drawable.ic_fav_u));

            }
            // Saves the author's id and name to preferences with a synchronous commit before
            // starting the author list screen.
            viewHolder.itemButtons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    editor=sharedPreferences.edit();
                    editor.putString("author_id",status_array.get(position).getAuthor_id());
                    editor.putString("author_name",status_array.get(position).getAuthor_name());
                    editor.commit();
                    Intent intent = new Intent(v.getContext(), Author_quat_list_activity.class);
                    v.getContext().startActivity(intent);
                }
            });

            // Counts are displayed exactly as the bean strings; the like and favourite handlers
            // later parse this displayed text back to integers.
            viewHolder.txt_like.setText(status_array.get(position).getStatusLikesCount());
            viewHolder.txt_time.setText(status_array.get(position).getTime().toString());
            viewHolder.txt_like.setTypeface(Roboto_light);
            viewHolder.txt_fav.setText(status_array.get(position).getStatusFavouriteCount());
            viewHolder.txt_fav.setTypeface(Roboto_light);

            viewHolder.btn_like.setBackgroundColor(getResources().getColor(R.color.Whitecl));
            viewHolder.btn_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline, the like tap only shows the no-internet dialog and neither the icon
                    // nor the count changes.
                    if(Constant.isOnline(getApplicationContext())) {
                        MyApplication.getInstance().trackEvent("Button", "Like", "Full Status Like");
                        // The branch follows the bean status, which the call_* method updates on
                        // every tap, so taps alternate: liked to unliked, then back to liked.
                        if (status_array.get(position).getUser_like_status().equals("1")) {
                            call_Unlike_Like(status_array.get(position).getStatus_id(), position);
                            viewHolder.btn_like.setDrawableIcon(getBaseContext().getResources().getDrawable(R.drawable.ic_like_u));
                            // Adjusts the displayed text separately from the bean count, e.g.
                            // shown "7" becomes "6"; both stay equal only while they started
                            // equal.
                            int s = Integer.parseInt(viewHolder.txt_like.getText().toString()) - 1;
                            viewHolder.txt_like.setText("" + s);

                        } else {
                            call_Like(status_array.get(position).getStatus_id(), position);
                            viewHolder.btn_like.setDrawableIcon(getBaseContext().getResources().getDrawable(R.drawable.ic_like_s));
                            int s = Integer.parseInt(viewHolder.txt_like.getText().toString()) + 1;
                            viewHolder.txt_like.setText("" + s);
                        }
                    }
                    else
                    {
                        dialog_Transperant = new Dialog_Transperant(Full_quoats.this, Full_quoats.this,                      /*Error Dialog*/
                                getResources().getString(R.string.title_no_internet),
                                getResources().getString(R.string.des_no_internet),
                                getString(R.string.btn1_no_internet),
                                getResources().getString(R.string.btn2_no_internet),
                                Constant.CODE_GET_LIKE);
                    }
                }
            });
            viewHolder.btn_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Favouriting, unlike liking, requires the stored "user_status" to be "1";
                    // otherwise a login dialog is shown with CODE_LOGIN_DIALOG, which
                    // onMethodCallback turns into opening MainActivity.
                    sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    if (Constant.isOnline(getApplicationContext())) {
                        MyApplication.getInstance().trackEvent("Button", "Fav", "Full Status Fav");
                        if (sharedPreferences.getString("user_status", "").equals("1")) {
                            // Same alternation as the like button, driven by the bean's favourite
                            // status, e.g. shown "3" becomes "4" on favouriting.
                            if (status_array.get(position).getUser_favourite_status().equals("1")) {
                                call_Un_Fav(status_array.get(position).getStatus_id(), position);
                                viewHolder.btn_fav.setDrawableIcon(getBaseContext().getResources().getDrawable(R.drawable.ic_fav_u));
                                int s = Integer.parseInt(viewHolder.txt_fav.getText().toString()) - 1;
                                viewHolder.txt_fav.setText("" + s);

                            } else {
                                call_Fav(status_array.get(position).getStatus_id(), position);
                                viewHolder.btn_fav.setDrawableIcon(getBaseContext().getResources().getDrawable(R.drawable.ic_fav_s));
                                int s = Integer.parseInt(viewHolder.txt_fav.getText().toString()) + 1;
                                viewHolder.txt_fav.setText("" + s);
                            }
                        }
                        else
                        {
                            dialog_Transperant = new Dialog_Transperant(Full_quoats.this, Full_quoats.this,                      /*login dialog*/
                                    getResources().getString(R.string.title_login),
                                    getResources().getString(R.string.des_login),
                                    getResources().getString(R.string.btn1_login),
                                    getResources().getString(R.string.btn2_login_cancle),
                                    Constant.CODE_LOGIN_DIALOG, R.drawable.ic_samyli);
                        }
                    }
                    else
                    {
                        dialog_Transperant = new Dialog_Transperant(Full_quoats.this, Full_quoats.this,                      /*Error Dialog*/
                                getResources().getString(R.string.title_no_internet),
                                getResources().getString(R.string.des_no_internet),
                                getString(R.string.btn1_no_internet),
                                getResources().getString(R.string.btn2_no_internet),
                                Constant.CODE_GET_FAV);
                    }
                }
            });

            viewHolder.btn_fav.setBackgroundColor(getResources().getColor(R.color.Whitecl));
            viewHolder.btn_copy.setBackgroundColor(getResources().getColor(R.color.Whitecl));
            viewHolder.btn_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().trackEvent("Button", "Copy", "Full Status Copy");
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Copies only the quote text, without the surrounding quote marks added for
                    // display.
                    ClipData clip = ClipData.newPlainText("label", status_array.get(position).getQuote().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getBaseContext(), "Copied To ClipBoard",Toast.LENGTH_SHORT).show();
                }
            });

            viewHolder.btn_whatsapp.setBackgroundColor(getResources().getColor(R.color.Whitecl));
            viewHolder.btn_whatsapp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().trackEvent("Button", "WhatsApps", "Full Status Share WhatsApps");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, status_array.get(position).getQuote().toString());
                    sendIntent.setType("text/plain");
                   // Restricting the intent to one package means it resolves only if that app is
                   // installed; otherwise startActivity throws ActivityNotFoundException and the
                   // toast below explains it.
                   sendIntent. setPackage("com.whatsapp");

                    try{
                        startActivity(sendIntent);
                    }
                    catch(ActivityNotFoundException ex){
                        Toast.makeText(getBaseContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            viewHolder.btn_share.setBackgroundColor(getResources().getColor(R.color.Whitecl));
            viewHolder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().trackEvent("Button", "Share", "Full Status Share");

                    // Sends the plain quote text to any app that accepts ACTION_SEND, with no
                    // chooser and no catch, so a device with no matching app throws here.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, status_array.get(position).getQuote().toString());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });
            ((ViewPager) container).addView(convertView, 0);
            // Registers the page view under its position with JazzyViewPager, which uses that
            // mapping for its transition effect.
            viewPager.setObjectForPosition(convertView, position);
            return convertView;
        }

                @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when both are the same view instance, because
            // instantiateItem returns the view it added.
            return view == ((View)object);
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
    /**
     * Runs postData off the main thread and returns the body, together with the request code it
     * was built with, to getApiResponse on the main thread.
     */
    public class HttpHelper2 extends AsyncTask<Object, Integer, String> {
        private int req_no;
       private Object context;
        private ProgressBar pb;
        public HttpHelper2(Object context, int reqNo, ProgressBar pb) {
            this.context = context;
            this.req_no = reqNo;
            this.pb = pb;
            // The progress bar is optional; each caller in this class passes null.
            if(pb!=null) {
                pb.setVisibility(View.VISIBLE);
            }
                }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Object... params) { // Runs in background
            // Only the first argument is read, and it must be the List<NameValuePair> that the
            // call_* methods pass to execute.
            return postData((List<NameValuePair>) params[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            if(pb!=null)
            {
                pb.setVisibility(View.GONE);
            }
            getApiResponse(req_no,result);
        }


        /**
         * POSTs the pairs as a UTF-8 form to Constant.Base_URL and joins the reply lines, each
         * followed by "\n". On any exception it returns the exception's message, possibly null,
         * which getApiResponse then fails to parse.
         */
        public String postData(List<NameValuePair> nameValuePairs) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.Base_URL);
            String res = "";
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                // The reader decodes with the platform default charset, while the form is sent as
                // UTF-8.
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
     * One holder per instantiated page, captured by that page's click listeners so each handler
     * updates its own buttons and counters.
     */
    public static class ViewHolder {
        TextView txt_author,txt_quotes,txt_like,txt_fav,txt_time,txt_auth_username;
        ImageView img_author;
        ButtonFloat btn_like,btn_fav,btn_copy,btn_share,btn_whatsapp;
        ButtonIcon itemButtons;

    }

    @Override
    protected void onPause() {
        super.onPause();
        edit.putString("check_ad","0");
        edit.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        edit.putString("check_ad","1");
        edit.putInt("checkActivity",checkActivity);
        edit.commit();
    }
}
