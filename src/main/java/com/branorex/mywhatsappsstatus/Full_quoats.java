/*
 * Shows a list of quote items, passed in through the starting intent, as swipeable pages with one
 * page per item, each with like, favourite, copy, share and send actions. ViewPagerAdapter builds
 * every page from status_array and wires its buttons to the page's position. The like and
 * favourite buttons call call_Like, call_Unlike_Like, call_Fav or call_Un_Fav. Each of these posts
 * form data to Constant.Base_URL through a new HttpHelper2 task and updates the item in
 * status_array at once, without waiting for the reply. It also copies the change into one of three
 * static lists owned by other classes, chosen by the checkActivity preference. HttpHelper2 reads
 * the reply on a background thread and hands it to getApiResponse on the main thread, while
 * default shared preferences carry the start page, title, user id and login state in, and a
 * check_ad flag out.
 */
package com.branorex.mywhatsappsstatus;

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

import com.branorex.smscollection.MainActivity;
import com.branorex.smscollection.MyApplication;
import com.branorex.smscollection.Author_quat_list_activity;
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
 * Passes itself as both context arguments of every Dialog_Transperant it creates; of the two
 * callback methods, only onMethodCallback has a body.
 */
public class Full_quoats extends Activity implements AdapterCallback, AdapterLimitCallback {

    /**
     * Default shared preferences; several methods and handlers reassign it to the same default
     * store before reading from it.
     */
    SharedPreferences sharedPreferences;
    /**
     * One page per element, filled from the intent extra in onCreate and changed in place by the
     * like and favourite calls, so a page built later shows the new flags and counts.
     */
    public ArrayList<Quotes_bean> status_array;
    SharedPreferences.Editor edit;
    TextView tv_titlename;
    ImageView img_back;
    JazzyViewPager viewPager;
    Typeface Roboto_light,Roboto_reg;
    Dialog_Transperant dialog_Transperant;
    /**
     * Set by startProgressDialog before each request and hidden in getApiResponse; a second
     * request made before the first reply replaces the reference.
     */
    private LodingDialog ld;
    /**
     * Used only by the author-row click handler; edit is the editor for the check_ad flag in
     * onPause and onResume.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features that are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_full_quoats);

        // The translucent-status flag exists only from API 19 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

        }

        // Paints the statusbar_bg color behind the status bar that the step above made
        // translucent.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        edit=sharedPreferences.edit();

        // Records one screen view with the application's tracker each time this screen is created.
        MyApplication.getInstance().trackScreenView("Full Status Screen");


       // The starting intent must carry the list under array_list. getCount reads its size, so
       // without that extra the pager has nothing to count.
       status_array = ((ArrayList<Quotes_bean>)getIntent().getSerializableExtra("array_list"));


        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        // The first title comes from the cat_name preference and is empty when that preference is
        // unset; later titles come from the page listener.
        tv_titlename.setText(sharedPreferences.getString("cat_name",""));


        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        viewPager = (JazzyViewPager) findViewById(R.id.myfivepanelpager);
        // Picks the transition by the enum constant's name; valueOf throws
        // IllegalArgumentException if no constant has that name.
        JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.valueOf("CubeOut");
        viewPager.setTransitionEffect(effect);
        ViewPagerAdapter adapter = new ViewPagerAdapter(Full_quoats.this);
        viewPager.setAdapter(adapter);
        // Opens at the index stored under position, 0 by default; ViewPager clamps an index
        // outside 0 to count-1 into that range.
        viewPager.setCurrentItem(sharedPreferences.getInt("position",0));

        // The listener is registered after setCurrentItem, so the opening page does not trigger
        // onPageSelected and keeps the preference title until the first swipe.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each swipe shows the selected item's category; for example, landing on page 3
                // shows status_array.get(3).getCat_name().
                tv_titlename.setText(status_array.get(position).getCat_name());

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        banner_ad();


    }





    /**
     * Loads the banner in the layout's adView with a default request that has no extra targeting.
     */
    public void banner_ad() {
        AdView adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

    }

    /**
     * Changes only the translucent-status bit and writes the attributes back, so every other
     * window flag survives. If the flags hold only some other bit A, turning this on gives A plus
     * the status bit, and turning it off gives back A.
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
     * Posts insert_status_favs for the current user and item, then marks the item favourited and
     * raises its count. The count is stored as a string, so it is parsed, incremented and written
     * back: "7" becomes "8", and a non-numeric value makes parseInt throw NumberFormatException.
     * Offline, it only creates the no-internet dialog and changes no data.
     */
    public void call_Fav(String status_id,int pos) {
        if (Constant.isOnline(Full_quoats.this)) {
            // Creates the dialog before the task starts, so it exists by the time the reply
            // reaches getApiResponse, which hides it.
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Full_quoats.this);
            // The request code travels with the task and comes back to getApiResponse; null means
            // there is no progress bar to toggle.
            HttpHelper2 hh = new HttpHelper2(Full_quoats.this, Constant.CODE_GET_FAV, null);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_favs"));
            // An unset user_id is sent as an empty string.
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id","")));
            nameValuePairs.add(new BasicNameValuePair("status_id",status_id));


            // execute returns at once and the post runs on a background thread, so the lines below
            // change the item before the server answers.
            hh.execute(nameValuePairs);




           status_array.get(pos).setUser_favourite_status("1");
            int count = Integer.parseInt(status_array.get(pos).getStatusFavouriteCount())+1;
            status_array.get(pos).setStatusFavouriteCount(""+count);

            // checkActivity picks which static list holds the same item: the values 1, 2 and 3
            // each pick one list, and any other value, including the default 0, updates none. The
            // same index pos is used in both lists, so they must have the same order.
            if(sharedPreferences.getInt("checkActivity",0)==1){
                quat_list_activity.quotes_beans_list.get(pos).setUser_favourite_status("1");
                quat_list_activity.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);

            }
            else if(sharedPreferences.getInt("checkActivity",0)==2){
                Author_quat_list_activity.quotes_beans_list.get(pos).setUser_favourite_status("1");
                Author_quat_list_activity.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);

            }
            else if(sharedPreferences.getInt("checkActivity",0)==3){
                Favourite_Fragment.quotes_beans_list.get(pos).setUser_favourite_status("1");
                Favourite_Fragment.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);
            }
        } else {
            dialog_Transperant=new Dialog_Transperant(Full_quoats.this,Full_quoats.this,getResources().getString(R.string.title_no_internet),getResources().getString(R.string.des_no_internet),getResources().getString(R.string.btn1_no_internet),getResources().getString(R.string.btn2_no_internet),Constant.CODE_GET_LIKE);

        }
    }



    /**
     * Reverse of call_Fav: posts insert_status_unfavs, sets the favourite flag to "0" and lowers
     * the count by one, for example "8" to "7", in status_array and in the list chosen by
     * checkActivity.
     */
    public void call_Un_Fav(String status_id,int pos) {
        if (Constant.isOnline(Full_quoats.this)) {
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Full_quoats.this);
            HttpHelper2 hh = new HttpHelper2(Full_quoats.this, Constant.CODE_UNFAV, null);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_unfavs"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id","")));
            nameValuePairs.add(new BasicNameValuePair("status_id",status_id));


            hh.execute(nameValuePairs);




            status_array.get(pos).setUser_favourite_status("0");

            int count = Integer.parseInt(status_array.get(pos).getStatusFavouriteCount())-1;
            status_array.get(pos).setStatusFavouriteCount(""+count);

            if(sharedPreferences.getInt("checkActivity",0)==1){
                quat_list_activity.quotes_beans_list.get(pos).setUser_favourite_status("0");
                quat_list_activity.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);

            }
            else if(sharedPreferences.getInt("checkActivity",0)==2){
                Author_quat_list_activity.quotes_beans_list.get(pos).setUser_favourite_status("0");
                Author_quat_list_activity.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);
            }
            else if(sharedPreferences.getInt("checkActivity",0)==3){
                Favourite_Fragment.quotes_beans_list.get(pos).setUser_favourite_status("0");
                Favourite_Fragment.quotes_beans_list.get(pos).setStatusFavouriteCount(""+count);

            }
        } else {
            dialog_Transperant=new Dialog_Transperant(Full_quoats.this,Full_quoats.this,getResources().getString(R.string.title_no_internet),getResources().getString(R.string.des_no_internet),getResources().getString(R.string.btn1_no_internet),getResources().getString(R.string.btn2_no_internet),Constant.CODE_UNFAV);

        }
    }


    /**
     * Same flow as call_Fav, but for likes: posts insert_status_likes, sets the like flag to "1"
     * and counts up in status_array and in the list chosen by checkActivity.
     */
    public void call_Like(String status_id,int pos) {
        if (Constant.isOnline(Full_quoats.this)) {
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Full_quoats.this);
            HttpHelper2 hh = new HttpHelper2(Full_quoats.this, Constant.CODE_GET_LIKE, null);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_likes"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id","")));
            nameValuePairs.add(new BasicNameValuePair("status_id",status_id));

            hh.execute(nameValuePairs);

            status_array.get(pos).setUser_like_status("1");
            // The incremented count is written to status_array and the mirrored list. On this screen
            // the visible counter is changed by the like button's click handler from the label's own
            // text.
            int count = Integer.parseInt(status_array.get(pos).getStatusLikesCount())+1;
            status_array.get(pos).setStatusLikesCount(""+count);


            if(sharedPreferences.getInt("checkActivity",0)==1){
                quat_list_activity.quotes_beans_list.get(pos).setUser_like_status("1");
                quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);

            }
            else if(sharedPreferences.getInt("checkActivity",0)==2){
                Author_quat_list_activity.quotes_beans_list.get(pos).setUser_like_status("1");
                Author_quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);

            }
            else if(sharedPreferences.getInt("checkActivity",0)==3){
                Favourite_Fragment.quotes_beans_list.get(pos).setUser_like_status("1");
                Favourite_Fragment.quotes_beans_list.get(pos).setStatusLikesCount(""+count);

            }







        } else {

            dialog_Transperant=new Dialog_Transperant(Full_quoats.this,Full_quoats.this,getResources().getString(R.string.title_no_internet),getResources().getString(R.string.des_no_internet),getResources().getString(R.string.btn1_no_internet),getResources().getString(R.string.btn2_no_internet),Constant.CODE_GET_LIKE);

        }
    }



    /**
     * Reverse of call_Like: posts insert_status_unlikes, sets the like flag to "0" and counts
     * down, for example "5" to "4", in both places.
     */
    public void call_Unlike_Like(String status_id,int pos) {
        if (Constant.isOnline(Full_quoats.this)) {
            startProgressDialog();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Full_quoats.this);
            HttpHelper2 hh = new HttpHelper2(Full_quoats.this, Constant.CODE_UNLIKE_LIKE, null);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_unlikes"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id","")));
            nameValuePairs.add(new BasicNameValuePair("status_id",status_id));

            hh.execute(nameValuePairs);

            status_array.get(pos).setUser_like_status("0");

            int count = Integer.parseInt(status_array.get(pos).getStatusLikesCount())-1;
            status_array.get(pos).setStatusLikesCount(""+count);

            if(sharedPreferences.getInt("checkActivity",0)==1){
                quat_list_activity.quotes_beans_list.get(pos).setUser_like_status("0");
                quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);

            }
            else if(sharedPreferences.getInt("checkActivity",0)==2){
                Author_quat_list_activity.quotes_beans_list.get(pos).setUser_like_status("0");
                Author_quat_list_activity.quotes_beans_list.get(pos).setStatusLikesCount(""+count);
            }
            else if(sharedPreferences.getInt("checkActivity",0)==3){
                Favourite_Fragment.quotes_beans_list.get(pos).setUser_like_status("0");
                Favourite_Fragment.quotes_beans_list.get(pos).setStatusLikesCount(""+count);

            }
        } else {
            dialog_Transperant=new Dialog_Transperant(Full_quoats.this,Full_quoats.this,getResources().getString(R.string.title_no_internet),getResources().getString(R.string.des_no_internet),getResources().getString(R.string.btn1_no_internet),getResources().getString(R.string.btn2_no_internet),Constant.CODE_UNLIKE_LIKE);

        }
    }




    /**
     * Replaces ld with a new LodingDialog tied to this activity; getApiResponse later hides
     * whichever dialog ld holds.
     */
    public void startProgressDialog() {
        ld = new LodingDialog(this);
    }


    /**
     * Called from onPostExecute on the main thread with the code the task was built with. It hides
     * the loading dialog first. For the four known codes it then reads
     * response.responseState.message_en from the JSON, and for any other code it only hides the
     * dialog.
     */
    public void getApiResponse(int _req_no, String res) {
        try {
            String err_msg;
            JSONObject jobj;

            // Hidden before parsing, so the dialog closes even when the parsing below throws.
            if (ld != null)
                ld.hide();

            if (_req_no == Constant.CODE_GET_LIKE) {
                jobj = new JSONObject(res).getJSONObject("response");
                err_msg = jobj.getJSONObject("responseState").getString("message_en");

            }

            if (_req_no == Constant.CODE_UNLIKE_LIKE) {
                jobj = new JSONObject(res).getJSONObject("response");
                err_msg = jobj.getJSONObject("responseState").getString("message_en");

            }

            if (_req_no == Constant.CODE_GET_FAV) {
                jobj = new JSONObject(res).getJSONObject("response");
                err_msg = jobj.getJSONObject("responseState").getString("message_en");

            }


            if (_req_no == Constant.CODE_UNFAV) {
                jobj = new JSONObject(res).getJSONObject("response");
                err_msg = jobj.getJSONObject("responseState").getString("message_en");

            }

        } catch (Exception e) {
            // Malformed JSON, a missing key, or a null reply from a failed post ends up here and
            // is only printed; the item changes already made stay as they are.
            e.printStackTrace();
        }
    }


    /**
     * Compares the received int with CODE_LOGIN_DIALOG. When online, only that code acts, by
     * opening MainActivity; when offline, any code shows the no-internet dialog instead.
     */
    @Override
    public void onMethodCallback(int pos) {
        if (Constant.isOnline(Full_quoats.this)) {

            if (pos == Constant.CODE_LOGIN_DIALOG) {
                Intent intent = new Intent(Full_quoats.this, MainActivity.class);
                startActivity(intent);
            }

        } else {
            dialog_Transperant=new Dialog_Transperant(Full_quoats.this,Full_quoats.this,getResources().getString(R.string.title_no_internet),getResources().getString(R.string.des_no_internet),getResources().getString(R.string.btn1_no_internet),getResources().getString(R.string.btn2_no_internet),Constant.CODE_GET_LIKE);

        }
    }


    /**
     * Required by AdapterLimitCallback; this screen does nothing with it.
     */
    @Override
    public void onMethodLimitCallback(int pos) {
    }


    /**
     * Runs one form POST on a background thread and delivers the reply text, with its req_no, to
     * getApiResponse. An AsyncTask instance can be executed only once, so each call_ method builds
     * a new one.
     */
    public class HttpHelper2 extends AsyncTask<Object, Integer, String> {

        private Object context;
        private ProgressBar pb;
        private int req_no;

        /**
         * A non-null progress bar is shown as soon as the task is built and hidden in
         * onPostExecute; every caller in this class passes null.
         */
        public HttpHelper2(Object context, int _req_no, ProgressBar _pb) {
            this.context = context;
            req_no = _req_no;
            pb = _pb;
            if (pb != null)
                pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Object... params) {
            // The first parameter must be the name-value pair list that the caller built; it is
            // cast unchecked to the raw List.
            return postData((List) params[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            if (pb != null)
                pb.setVisibility(View.GONE);

            // Runs on the main thread, so getApiResponse can touch the dialog and views.
            getApiResponse(req_no, result);
        }

        /**
         * Returns the whole reply body with a newline after every line, so a two-line body "a" and
         * "b" comes back as "a\nb\n". On any exception it returns the exception's message instead,
         * which may be null, and getApiResponse then fails to parse it.
         */
        public String postData(List<NameValuePair> nameValuePairs) {


            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(Constant.Base_URL);
            String res;
            try {

                // Form-encodes each pair as name=value, joined by &, in UTF-8; for example, a
                // value "a b" is sent as "a+b".
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                // InputStreamReader without a charset decodes the body with the platform's default
                // charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();

                res = sb.toString();
            } catch (ClientProtocolException e) {
                res = e.getMessage();
                e.printStackTrace();
            } catch (IOException e) {
                res = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                res = e.getMessage();
                e.printStackTrace();
            }

            return res;
        }

    }

    /**
     * Holds the views of one page, so the click handlers reach that page's own buttons and
     * counters; a new holder is made for each page.
     */
    public static class ViewHolder
    {
        TextView txt_author,txt_quotes,txt_auth_username,txt_like;
        ButtonFloat btn_like,btn_fav,btn_copy,btn_share,btn_whatsapp;
        TextView txt_fav,txt_time;
        ButtonIcon itemButtons;
        ImageView img_author;
    }


    /**
     * Builds each page on demand from status_array; the stored activity is not read, since the
     * page code calls the outer activity's methods.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        Activity activity;

        public ViewPagerAdapter(Activity act) {
            activity = act;
        }

        @Override
        public int getCount() {
            // One page per item; an empty list gives a pager with no pages.
            return status_array.size();
        }


        /**
         * Inflates a page for the item at position, fills its texts, picture and icons from
         * status_array, wires every button to that position and adds the page to the pager.
         * Because it reads status_array each time, a page rebuilt after a like or favourite shows
         * the updated flags and counts.
         */
        @Override
        public Object instantiateItem(View collection, final int position) {

            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, because the page is attached to the pager later with
            // addView.
            final View convertView = inflater.inflate(R.layout.full_quotes_list_item, null);

             // Both fonts are loaded from assets again for every page that is built, and they are
             // stored in the activity's fields.
             Roboto_reg = Typeface.createFromAsset(getAssets(),
                    "fonts/Roboto-Regular.ttf");

            Roboto_light = Typeface.createFromAsset(getAssets(),
                    "fonts/Roboto-Light.ttf");

            final ViewHolder viewHolder=new ViewHolder();

            viewHolder.txt_author= (TextView)convertView.findViewById(R.id.txt_author);
            viewHolder.img_author= (ImageView)convertView.findViewById(R.id.img_author);
            viewHolder.txt_auth_username= (TextView)convertView.findViewById(R.id.txt_auth_username);
            viewHolder.txt_quotes= (TextView)convertView.findViewById(R.id.txt_quotes);

            viewHolder.btn_like =(ButtonFloat)convertView.findViewById(R.id.btn_like);
            viewHolder.btn_fav= (ButtonFloat)convertView.findViewById(R.id.btn_fav);
            viewHolder.btn_copy= (ButtonFloat)convertView.findViewById(R.id.btn_copy);
            viewHolder.btn_share= (ButtonFloat)convertView.findViewById(R.id.btn_share);
            viewHolder.btn_whatsapp= (ButtonFloat)convertView.findViewById(R.id.btn_whatsapp);

            viewHolder.txt_like= (TextView)convertView.findViewById(R.id.txt_like);
            viewHolder.txt_like.setTypeface(Roboto_light);
            viewHolder.txt_time=(TextView)convertView.findViewById(R.id.txt_time);
            viewHolder.txt_time.setTypeface(Roboto_light);
            viewHolder.txt_fav=(TextView)convertView.findViewById(R.id.txt_fav);
            viewHolder.txt_fav.setTypeface(Roboto_light);

            viewHolder.itemButtons=(ButtonIcon)convertView.findViewById(R.id.itemButtons);


            String image_path=status_array.get(position).getAuthor_image().toString();

            // The quote is shown inside double quotes, so Be kind is displayed as "Be kind".
            viewHolder.txt_quotes.setText("\"" + status_array.get(position).getQuote().toString() + "\"");
            viewHolder.txt_quotes.setTypeface(Roboto_light);
            viewHolder.txt_author.setText(status_array.get(position).getAuthor_name());
            viewHolder.txt_author.setTypeface(Roboto_reg);
            // The username gets an @ prefix, so abc is displayed as @abc.
            viewHolder.txt_auth_username.setText("@"+status_array.get(position).getUsername());
            viewHolder.txt_auth_username.setTypeface(Roboto_light);

            // Loads the author picture asynchronously; the icon drawable is shown while loading
            // and when the load fails.
            Picasso.with(getApplicationContext())
                    .load(image_path)
                    .placeholder(R.drawable.icon)
                    .error(R.drawable.icon)
                    .into(viewHolder.img_author);

            // Only the exact string "1" counts as liked; "0" or any other value shows the unliked
            // icon. The same rule applies to the favourite flag below.
            if(status_array.get(position).getUser_like_status().equals("1")){
                viewHolder.btn_like.setDrawableIcon(getResources().getDrawable(R.drawable.ic_like_s));
            }
            else{
                viewHolder.btn_like.setDrawableIcon(getResources().getDrawable(R.drawable.ic_like_u));

            }


            if(status_array.get(position).getUser_favourite_status().equals("1")){
                viewHolder.btn_fav.setDrawableIcon(getResources().getDrawable(R.drawable.ic_fav_s));
            }
            else{
                viewHolder.btn_fav.setDrawableIcon(getResources().getDrawable(R.drawable.ic_fav_u));

            }


            viewHolder.itemButtons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    editor = sharedPreferences.edit();
                    editor.putString("author_id", status_array.get(position).getAuthor_id());
                    editor.putString("author_name", status_array.get(position).getAuthor_name());
                    // commit writes synchronously, so the author id and name are stored before
                    // Author_quat_list_activity starts.
                    editor.commit();

                    Intent intent = new Intent(v.getContext(), Author_quat_list_activity.class);
                    v.getContext().startActivity(intent);
                }
            });

            // Counters are shown as the stored strings; the click handlers later parse these label
            // texts, so the texts must stay plain integers.
            viewHolder.txt_like.setText(status_array.get(position).getStatusLikesCount());

            viewHolder.txt_time.setText(status_array.get(position).getTime().toString());

            viewHolder.txt_like.setTypeface(Roboto_light);

            viewHolder.txt_fav.setText(status_array.get(position).getStatusFavouriteCount());
            viewHolder.txt_fav.setTypeface(Roboto_light);


            viewHolder.btn_like.setBackgroundColor(getResources().getColor(R.color.Whitecl));
            viewHolder.btn_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Liking needs no login check, unlike favouriting. The current flag picks the
                    // request: "1" sends an unlike, and anything else sends a like. For example, a
                    // label showing 12 becomes 11 after an unlike or 13 after a like.
                    if (Constant.isOnline(getApplicationContext())) {

                        MyApplication.getInstance().trackEvent("Button", "Like", "Full Status Like");
                        if(status_array.get(position).getUser_like_status().equals("1")){
                            call_Unlike_Like(status_array.get(position).getStatus_id(),position);
                            viewHolder.btn_like.setDrawableIcon(getBaseContext().getResources().getDrawable(R.drawable.ic_like_u));
                            int s= Integer.parseInt(viewHolder.txt_like.getText().toString())-1;
                            viewHolder.txt_like.setText(""+s);
                        }
                        else{
                            call_Like(status_array.get(position).getStatus_id(),position);
                            viewHolder.btn_like.setDrawableIcon(getBaseContext().getResources().getDrawable(R.drawable.ic_like_s));
                            int s= Integer.parseInt(viewHolder.txt_like.getText().toString())+1;
                            viewHolder.txt_like.setText(""+s);
                        }

                    }
                    else
                    {
                        // When offline, only the dialog is created; no request is sent and no
                        // count changes.
                        dialog_Transperant=new Dialog_Transperant(Full_quoats.this,Full_quoats.this,getResources().getString(R.string.title_no_internet),getResources().getString(R.string.des_no_internet),getString(R.string.btn1_no_internet),getResources().getString(R.string.btn2_no_internet),Constant.CODE_GET_LIKE);

                    }
                }

            });

            viewHolder.btn_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Favouriting needs both a connection and a user_status of exactly "1".
                    // Without that login state, it shows the login dialog with CODE_LOGIN_DIALOG,
                    // the code onMethodCallback checks before it opens MainActivity.
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    if (Constant.isOnline(getApplicationContext())) {
                        MyApplication.getInstance().trackEvent("Button", "Fav", "Full Status Fav");

                        if(sharedPreferences.getString("user_status","").equals("1")){

                        // As with the like button, the current flag chooses between un-favourite
                        // and favourite, and the label moves by one, for example from 4 to 3 or to
                        // 5.
                        if(status_array.get(position).getUser_favourite_status().equals("1")){
                            call_Un_Fav(status_array.get(position).getStatus_id(),position);
                            viewHolder.btn_fav.setDrawableIcon(getBaseContext().getResources().getDrawable(R.drawable.ic_fav_u));
                            int s= Integer.parseInt(viewHolder.txt_fav.getText().toString())-1;
                            viewHolder.txt_fav.setText(""+s);

                        }
                        else {
                            call_Fav(status_array.get(position).getStatus_id(),position);
                            viewHolder.btn_fav.setDrawableIcon(getBaseContext().getResources().getDrawable(R.drawable.ic_fav_s));
                            int s= Integer.parseInt(viewHolder.txt_fav.getText().toString())+1;
                            viewHolder.txt_fav.setText(""+s);
                        }
                    }
                    else
                    {

                        dialog_Transperant=new Dialog_Transperant(Full_quoats.this,Full_quoats.this,getResources().getString(R.string.title_login),getResources().getString(R.string.des_login),getResources().getString(R.string.btn1_login),getResources().getString(R.string.btn2_login_cancle),Constant.CODE_LOGIN_DIALOG, R.drawable.ic_samyli);

                    }

                    }
                    else
                    {
                        dialog_Transperant=new Dialog_Transperant(Full_quoats.this,Full_quoats.this,getResources().getString(R.string.title_no_internet),getResources().getString(R.string.des_no_internet),getString(R.string.btn1_no_internet),getResources().getString(R.string.btn2_no_internet),Constant.CODE_GET_FAV);

                    }
                }

            });


            viewHolder.btn_fav.setBackgroundColor(getResources().getColor(R.color.Whitecl));
            viewHolder.btn_copy.setBackgroundColor(getResources().getColor(R.color.Whitecl));
            viewHolder.btn_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().trackEvent("Button", "Copy", "Full Status Copy");
                    // Copies only the quote text, without the double quotes that the page label
                    // adds.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", status_array.get(position).getQuote().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getBaseContext(), "Copied To ClipBoard", Toast.LENGTH_SHORT).show();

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
                    // Restricting the intent to one package skips the chooser. If that package is
                    // not installed, startActivity throws ActivityNotFoundException, which is
                    // caught below and shown as a toast.
                    sendIntent.setPackage("com.whatsapp");
                    try {
                        startActivity(sendIntent);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getBaseContext(),
                                "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            viewHolder.btn_share.setBackgroundColor(getResources().getColor(R.color.Whitecl));
            viewHolder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().trackEvent("Button", "Share", "Full Status Share");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, status_array.get(position).getQuote().toString());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });


            ((ViewPager) collection).addView(convertView, 0);
            viewPager.setObjectForPosition(convertView, position);


            // The view is both the page and its key: it is returned here, and isViewFromObject
            // matches it by identity.
            return convertView;
        }

        /**
         * Removes the page view that the pager no longer keeps; if the page is needed again,
         * instantiateItem builds a new view and holder.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state; the pages are rebuilt from status_array.
            return null;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // check_ad holds "0" while this screen is paused and "1" while it is resumed; commit
        // writes it synchronously.
        edit.putString("check_ad","0");
        edit.commit();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also set on the first resume after onCreate, so the flag is "1" whenever this screen is
        // in front.
        edit.putString("check_ad","1");
        edit.commit();


    }
}
