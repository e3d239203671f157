/*
 * Shows a list of quote records as rows with author, handle, quote text, time and like and
 * favourite counts, and turns taps on a row into navigation or server requests. getView fills a
 * row through a ViewHolder, asks the optional limit callback for more data when the last row is
 * bound, and attaches click listeners that read and change the shared list entries. The like and
 * favourite listeners update the row's icon and count on screen at once. call_Like,
 * call_Unlike_Like, call_Fav and call_Un_Fav send a form POST through the inner HttpHelper2 task
 * and change the status and count of the matching list entry. Each reply returns on the UI thread
 * to getApiResponse, and dialogs built with this adapter report button presses back through
 * onMethodCallback.
 */
package com.branorex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonIcon;
import com.branorex.smscollection.Author_quat_list_activity;
import com.branorex.smscollection.Full_quoats;
import com.branorex.smscollection.MainActivity;
import com.branorex.smscollection.MyApplication;
import com.branorex.status.R;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.AdapterLimitCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Transperant;
import com.branorex.utils.LodingDialog;
import com.branorex.utils.Quotes_bean;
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
 * Implements AdapterCallback so that Dialog_Transperant instances created with this adapter can
 * call onMethodCallback when a dialog button is pressed.
 */
public class Quotes_List_Adapter extends ArrayAdapter<Quotes_bean> implements AdapterCallback {

    /**
     * Layout resource id inflated for each new row in getView.
     */
    private int resource;
    /**
     * Same list handed to the ArrayAdapter superclass; the click listeners and the call_ methods
     * change its entries in place, so a row bound later shows the new status and count.
     */
    private ArrayList<Quotes_bean> list;
    Typeface Roboto_reg, Roboto_light;
    /**
     * Loading dialog of the most recent request; startProgressDialog replaces it and
     * getApiResponse hides it.
     */
    private LodingDialog ld;
    Activity activity;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Position of the row bound last, used to choose the entry animation by scroll direction.
     */
    private int lastPosition = 0;
    Context context;
    Dialog_Transperant dialog_Transperant;
    /**
     * Null when the three-argument constructor is used, which turns off the load-more request in
     * getView.
     */
    AdapterLimitCallback mAdapterLimitCallback;

    /**
     * Builds an adapter with no load-more callback.
     */
    public Quotes_List_Adapter(Context _context, int _resource, ArrayList<Quotes_bean> _list) {
        super(_context, _resource, _list);
        resource = _resource;
        list = _list;
        context = _context;
    }

    /**
     * Builds an adapter that asks adapterLimitCallback for more items when the last row is shown.
     */
    public Quotes_List_Adapter(AdapterLimitCallback adapterLimitCallback, Context _context, int _resource, ArrayList<Quotes_bean> _list) {
        super(_context, _resource, _list);
        resource = _resource;
        list = _list;
        context = _context;
        this.mAdapterLimitCallback = adapterLimitCallback;
    }

    /**
     * Binds the record at position to a recycled or new row, sets fonts, texts, avatar, icons and
     * counts, attaches the click listeners for that position, and plays an entry animation chosen
     * by scroll direction.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LayoutInflater inflater;

        final ViewHolder holder;

        // Views are looked up only when a row is first inflated; the holder kept in the tag spares
        // findViewById on every later bind.
        if (convertView == null) {
            inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();

            holder.txt_author = (TextView) convertView.findViewById(R.id.txt_author);
            holder.img_author = (ImageView) convertView.findViewById(R.id.img_author);
            holder.txt_auth_username = (TextView) convertView.findViewById(R.id.txt_auth_username);
            holder.txt_quotes = (TextView) convertView.findViewById(R.id.txt_quotes);
            holder.btn_like = (ButtonFloat) convertView.findViewById(R.id.btn_like);
            holder.btn_fav = (ButtonFloat) convertView.findViewById(R.id.btn_fav);
            holder.txt_like = (TextView) convertView.findViewById(R.id.txt_like);
            holder.txt_fav = (TextView) convertView.findViewById(R.id.txt_fav);
            holder.itemButtons = (ButtonIcon) convertView.findViewById(R.id.itemButtons);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);

            convertView.setTag(holder);

        } else {
            // A recycled row may have shown another position, so every view and listener below is
            // set again.
            holder = (ViewHolder) convertView.getTag();

        }
        // near the end of the list, ask for more items
        if (position > getCount() - 2 && mAdapterLimitCallback != null) {
            // Fires only for the last row: with 10 items, position 9 > 8 triggers a call with 10,
            // while position 8 does not. It fires again each time the last row is rebound, so the
            // receiver gets repeated calls with the same count.
            mAdapterLimitCallback.onMethodLimitCallback(getCount());
        }

        //typeface
        Roboto_reg = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        Roboto_light = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");

        String image_path = list.get(position).getAuthor_image();

        holder.txt_author.setText(list.get(position).getAuthor_name());
        holder.txt_quotes.setTypeface(Roboto_reg);
        // The username is shown with an "@" prefix, and the quote below is wrapped in double
        // quotes.
        holder.txt_auth_username.setText("@" + list.get(position).getUsername());
        holder.txt_auth_username.setTypeface(Roboto_light);
        holder.txt_quotes.setText("\"" + list.get(position).getQuote() + "\"");
        holder.txt_author.setTypeface(Roboto_reg);

        //set image
        Picasso.with(getContext())
                .load(image_path)
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .into(holder.img_author);

        //set time
        holder.txt_time.setText(list.get(position).getTime());
        holder.txt_time.setTypeface(Roboto_light);

//////////////////////////////////////Click Action///////////////////////////////////////////////////////
        holder.txt_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), Full_quoats.class);

                // The whole list travels as a Serializable extra, while the tapped index and its
                // category go through default SharedPreferences instead of the intent.
                intent.putExtra("array_list", list);

                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                editor = sharedPreferences.edit();
                editor.putInt("position", position);
                editor.putString("cat_name", list.get(position).getCat_name());
                // commit() writes synchronously, so the values are stored before the next screen
                // starts.
                editor.commit();

                view.getContext().startActivity(intent);
            }
        });
//For Like Btn
        if (list.get(position).getUser_like_status().equals("1")) {
            holder.btn_like.setDrawableIcon(getContext().getResources().getDrawable(R.drawable.ic_like_s));
        } else {
            holder.btn_like.setDrawableIcon(getContext().getResources().getDrawable(R.drawable.ic_like_u));
        }
//For Fav btn
        if (list.get(position).getUser_favourite_status().equals("1")) {
            holder.btn_fav.setDrawableIcon(getContext().getResources().getDrawable(R.drawable.ic_fav_s));
        } else {
            holder.btn_fav.setDrawableIcon(getContext().getResources().getDrawable(R.drawable.ic_fav_u));
        }
//For Typeface
        holder.txt_like.setTypeface(Roboto_light);
        holder.txt_fav.setTypeface(Roboto_light);
//set like and fav count
        holder.txt_like.setText(list.get(position).getStatusLikesCount());
        holder.txt_fav.setText(list.get(position).getStatusFavouriteCount());

//Like img btn
        holder.btn_like.setBackgroundColor(getContext().getResources().getColor(R.color.Whitecl));
        holder.btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constant.isOnline(getContext())) {

                    MyApplication.getInstance().trackEvent("Button", "Like", "Like Status");

                    // The like state is read from the list entry before the call; call_Unlike_Like
                    // or call_Like then flips that entry and changes its count. The on-screen
                    // count is parsed from the TextView, so with "12" shown an unlike displays
                    // "11" and a like displays "13".
                    if (list.get(position).getUser_like_status().equals("1")) {
                        call_Unlike_Like(list.get(position).getStatus_id(), position);
                        holder.btn_like.setDrawableIcon(getContext().getResources().getDrawable(R.drawable.ic_like_u));

                        int s1 = Integer.parseInt(holder.txt_like.getText().toString()) - 1;
                        holder.txt_like.setText("" + s1);

                    } else {
                        call_Like(list.get(position).getStatus_id(), position);
                        holder.btn_like.setDrawableIcon(getContext().getResources().getDrawable(R.drawable.ic_like_s));

                        int s1 = Integer.parseInt(holder.txt_like.getText().toString()) + 1;
                        holder.txt_like.setText("" + s1);
                    }
                } else {
                    // Offline taps skip the request and show the no-internet dialog.
                    dialo_no_internate(Constant.CODE_GET_LIKE);
                }
            }
        });
//Fav image Btn
        holder.btn_fav.setBackgroundColor(getContext().getResources().getColor(R.color.Whitecl));
        holder.btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

                if (Constant.isOnline(getContext())) {
                    MyApplication.getInstance().trackEvent("Button", "Fav", "Fav Status");

                    // Favourites need user_status "1" in preferences; when the key is missing the
                    // default "" fails this test and the login dialog opens instead.
                    if (sharedPreferences.getString("user_status", "").equals("1")) {
                        if (list.get(position).getUser_favourite_status().equals("1")) {
                            call_Un_Fav(list.get(position).getStatus_id(), position);
                            holder.btn_fav.setDrawableIcon(getContext().getResources().getDrawable(R.drawable.ic_fav_u));

                            int s1 = Integer.parseInt(holder.txt_fav.getText().toString()) - 1;
                            holder.txt_fav.setText("" + s1);

                        } else {
                            call_Fav(list.get(position).getStatus_id(), position);
                            holder.btn_fav.setDrawableIcon(getContext().getResources().getDrawable(R.drawable.ic_fav_s));

                            int s1 = Integer.parseInt(holder.txt_fav.getText().toString()) + 1;
                            holder.txt_fav.setText("" + s1);
                        }
                    } else {
                        // Uses CODE_LOGIN_DIALOG so that onMethodCallback can tell a press on the
                        // login dialog apart and open MainActivity.
                        dialog_Transperant = new Dialog_Transperant(Quotes_List_Adapter.this, getContext(),
                                getContext().getResources().getString(R.string.title_login),
                                getContext().getResources().getString(R.string.des_login),
                                getContext().getString(R.string.btn1_login),
                                getContext().getResources().getString(R.string.btn2_login_cancle),
                                Constant.CODE_LOGIN_DIALOG, R.drawable.ic_samyli);
                    }

                } else {
                    dialo_no_internate(Constant.CODE_GET_FAV);
                }

            }
        });

// author button click
        holder.itemButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

                editor = sharedPreferences.edit();
                // Author id and name go through preferences and are committed before the author
                // list screen starts.
                editor.putString("author_id", list.get(position).getAuthor_id());
                editor.putString("author_name", list.get(position).getAuthor_name());
                editor.commit();

                MyApplication.getInstance().trackEvent("Button", "List_Item", "Get Full Status Screen");

                Intent intent = new Intent(v.getContext(), Author_quat_list_activity.class);
                v.getContext().startActivity(intent);
            }
        });

        // A position greater than the last bound one means scrolling down and slides in from the
        // left; otherwise the row flips in. With lastPosition 4, binding 5 uses pull_in_left and
        // binding 3 uses flip_vertical_in.
        Animation animation = AnimationUtils.loadAnimation(getContext(), (position > lastPosition) ? R.anim.pull_in_left : R.anim.flip_vertical_in);
        convertView.startAnimation(animation);
        lastPosition = position;

        return convertView;
    }

    /**
     * Sends insert_status_likes with the stored user_id (empty if none) and the status id, then
     * marks the entry liked and raises its count without waiting for the reply; a count of "7"
     * becomes "8".
     */
    public void call_Like(String status_id, int pos) {
        if (Constant.isOnline(getContext())) {

            // The dialog is created before the task starts, so it exists when getApiResponse hides
            // it.
            startProgressDialog();

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            HttpHelper2 hh = new HttpHelper2(getContext(), Constant.CODE_GET_LIKE, null);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_likes"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
            // The request runs off the UI thread, so the list update below happens at once, before
            // any reply arrives.
            hh.execute(nameValuePairs);

            list.get(pos).setUser_like_status("1");
            int st_like = Integer.parseInt(list.get(pos).getStatusLikesCount()) + 1;
            list.get(pos).setStatusLikesCount("" + st_like);

        } else {
            dialo_no_internate(Constant.CODE_GET_LIKE);
        }
    }

    /**
     * Mirror of call_Like: sends insert_status_unlikes, sets the like status to "0" and lowers the
     * count by one, so "8" becomes "7".
     */
    public void call_Unlike_Like(String status_id, int pos) {
        if (Constant.isOnline(getContext())) {

            startProgressDialog();

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            HttpHelper2 hh = new HttpHelper2(getContext(), Constant.CODE_UNLIKE_LIKE, null);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_unlikes"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
            hh.execute(nameValuePairs);

            list.get(pos).setUser_like_status("0");
            int st_like = Integer.parseInt(list.get(pos).getStatusLikesCount()) - 1;
            list.get(pos).setStatusLikesCount("" + st_like);

        } else {
            dialo_no_internate(Constant.CODE_UNLIKE_LIKE);
        }
    }

    /**
     * Stores a new loading dialog in ld, where getApiResponse finds it when a reply arrives.
     */
    public void startProgressDialog() {
        ld = new LodingDialog(getContext());
    }

    /**
     * Called from onPostExecute on the UI thread with the request code of the finished task. It
     * hides the loading dialog, then for the like, favourite, unlike and unfavourite codes reads
     * response.responseState.message_en from the reply. Text that is not that JSON shape, such as
     * an error message returned by postData, throws here and is caught and printed; the list is
     * not changed in this method.
     */
    public void getApiResponse(int req_no, String result) {

        try {
            String responseStatus = "";

            if (ld != null) {
                ld.hide();
            }

            if (req_no == Constant.CODE_GET_LIKE) {
                JSONObject jsonRootObject = new JSONObject(result);
                JSONObject jsonResponse = jsonRootObject.getJSONObject("response");
                JSONObject jsonResult = jsonResponse.getJSONObject("responseState");
                responseStatus = jsonResult.getString("message_en");
            }

            if (req_no == Constant.CODE_GET_FAV) {
                JSONObject jsonRootObject = new JSONObject(result);
                JSONObject jsonResponse = jsonRootObject.getJSONObject("response");
                JSONObject jsonResult = jsonResponse.getJSONObject("responseState");
                responseStatus = jsonResult.getString("message_en");
            }

            if (req_no == Constant.CODE_UNLIKE_LIKE) {
                JSONObject jsonRootObject = new JSONObject(result);
                JSONObject jsonResponse = jsonRootObject.getJSONObject("response");
                JSONObject jsonResult = jsonResponse.getJSONObject("responseState");
                responseStatus = jsonResult.getString("message_en");
            }

            if (req_no == Constant.CODE_UNFAV) {
                JSONObject jsonRootObject = new JSONObject(result);
                JSONObject jsonResponse = jsonRootObject.getJSONObject("response");
                JSONObject jsonResult = jsonResponse.getJSONObject("responseState");
                responseStatus = jsonResult.getString("message_en");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends insert_status_favs, then marks the entry as a favourite and raises its favourite count
     * by one, so "3" becomes "4".
     */
    public void call_Fav(String status_id, int pos) {
        if (Constant.isOnline(getContext())) {
            startProgressDialog();

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            HttpHelper2 hh = new HttpHelper2(getContext(), Constant.CODE_GET_FAV, null);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_favs"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
            hh.execute(nameValuePairs);

            list.get(pos).setUser_favourite_status("1");
            int st_fav = Integer.parseInt(list.get(pos).getStatusFavouriteCount()) + 1;
            list.get(pos).setStatusFavouriteCount("" + st_fav);
        } else {
            dialo_no_internate(Constant.CODE_GET_FAV);
        }
    }

    /**
     * Sends insert_status_unfavs, then sets the favourite status to "0" and lowers the count by
     * one, so "4" becomes "3".
     */
    public void call_Un_Fav(String status_id, int pos) {
        if (Constant.isOnline(getContext())) {
            startProgressDialog();

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            HttpHelper2 hh = new HttpHelper2(getContext(), Constant.CODE_UNFAV, null);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("accesstoken", "YOUR_ACCESS_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("apiname", "insert_status_unfavs"));
            nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("status_id", status_id));
            hh.execute(nameValuePairs);

            list.get(pos).setUser_favourite_status("0");
            int st_fav = Integer.parseInt(list.get(pos).getStatusFavouriteCount()) - 1;
            list.get(pos).setStatusFavouriteCount("" + st_fav);
        } else {
            dialo_no_internate(Constant.CODE_GET_FAV);
        }
    }

    /**
     * Opens the no-internet dialog with this adapter as callback; number is handed to the dialog
     * as its request code.
     */
    public void dialo_no_internate(int number) {
        dialog_Transperant = new Dialog_Transperant(Quotes_List_Adapter.this, context,
                getContext().getResources().getString(R.string.title_no_internet),
                getContext().getResources().getString(R.string.des_no_internet),
                getContext().getString(R.string.btn1_no_internet),
                getContext().getResources().getString(R.string.btn2_no_internet), number);
    }

    /**
     * Receives the code of the dialog whose button was pressed. Online, only CODE_LOGIN_DIALOG
     * acts, setting social to "0" and opening MainActivity, and other codes do nothing. Offline,
     * any code reopens the no-internet dialog.
     */
    @Override
    public void onMethodCallback(int pos) {
        if (Constant.isOnline(getContext())) {
            if (pos == Constant.CODE_LOGIN_DIALOG) {

                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                editor = sharedPreferences.edit();
                editor.putString("social", "0");
                editor.commit();

                Intent iLogin = new Intent(getContext(), MainActivity.class);
                getContext().startActivity(iLogin);
            }

        } else {
            dialo_no_internate(Constant.CODE_GET_LIKE);
        }
    }

    /**
     * Holds the child views of one row; an instance is stored as the row's tag.
     */
    public static class ViewHolder {

        TextView txt_author, txt_auth_username, txt_quotes, txt_like, txt_time, txt_fav;
        ImageView img_author;
        ButtonFloat btn_like, btn_fav;
        ButtonIcon itemButtons;
    }

    /**
     * Inner class, so onPostExecute can call the adapter's getApiResponse. execute expects a
     * List<NameValuePair> as its first argument, and req_no tells getApiResponse which request
     * finished.
     */
    public class HttpHelper2 extends AsyncTask<Object, Integer, String> {

        private Object context;
        private int req_no;
        private ProgressBar pb;

        /**
         * Shows the progress bar at once when one is given; every call in this adapter passes
         * null.
         */
        public HttpHelper2(Object _contaxt, int _req_no, ProgressBar _pb) {
            context = _contaxt;
            req_no = _req_no;

            pb = _pb;
            if (pb != null) {
                pb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String doInBackground(Object... values) {
            // Only the first argument is used, cast to the form field list that postData encodes.
            return postData((List<NameValuePair>) values[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // Hides the optional progress bar before handing the reply to the adapter.
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }

            getApiResponse(req_no, result);
        }

        /**
         * Posts the fields form-encoded in UTF-8 to Constant.Base_URL and returns the response
         * body read line by line, with "\n" appended after each line so the text always ends in a
         * newline. On any exception it returns the exception message instead of a body, and that
         * message may be null.
         */
        public String postData(List<NameValuePair> nameValuePairs) {
            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.Base_URL);

            try {

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();

                return sb.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                return e.getMessage();
            }
        }
    }
}
