/*
 * Sends one form-encoded POST on a background thread and passes the reply back on the UI thread to
 * the object that asked, found by reflection. The caller builds it with an owner, a request code
 * and an optional progress bar, which the constructor shows at once. The caller then calls execute
 * with a List of NameValuePair as the first argument. doInBackground reads the whole body line by
 * line and turns any failure into an empty string. onPostExecute hides the bar and calls the
 * owner's getApiResponse, adding the offset as a third argument only when the offset constructor
 * was used.
 */
package com.branorex.api;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.branorex.utils.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Posts the pairs given to execute, form-encoded, to Constant.Base_URL. Then, on the UI thread
 * and after a failure too, hands the body to the owner's public getApiResponse(int, String), or
 * getApiResponse(int, String, int) with the paging offset when one was given.
 */
public class HttpHelper extends AsyncTask<Object, Integer, String> {
    private final Object owner;
    private final int reqNo;
    /**
     * Null selects the two-argument callback. The public int constructor boxes its value, so any
     * offset, 0 included, selects the three-argument one.
     */
    private final Integer pos;
    private final ProgressBar pb;

    public HttpHelper(Object owner, int reqNo, ProgressBar pb) {
        this(owner, reqNo, null, pb);
    }

    public HttpHelper(Object owner, int reqNo, int pos, ProgressBar pb) {
        this(owner, reqNo, Integer.valueOf(pos), pb);
    }

    private HttpHelper(Object owner, int reqNo, Integer pos, ProgressBar pb) {
        this.owner = owner;
        this.reqNo = reqNo;
        this.pos = pos;
        this.pb = pb;
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            HttpPost post = new HttpPost(Constant.Base_URL);
            // Only params[0] is read. Anything other than a List of NameValuePair fails inside the
            // try and ends as an empty body.
            post.setEntity(new UrlEncodedFormEntity((List<NameValuePair>) params[0], "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(post);
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a newline back, so the body always ends with one even if the
                // server sent none.
                sb.append(line + "\n");
            }
            is.close();
            return sb.toString();
        } catch (Exception e) {
            Log.e("HttpHelper", "request " + reqNo + " failed", e);
            // An empty string rather than null reaches the owner, so an owner that parses JSON
            // gets a parse error, not a null.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
        try {
            if (pos == null) {
                // getMethod finds only public methods, so the owner must declare getApiResponse
                // public with exactly these parameter types. Otherwise an IllegalStateException is
                // thrown on the UI thread.
                owner.getClass().getMethod("getApiResponse", int.class, String.class).invoke(owner, reqNo, result);
            } else {
                owner.getClass().getMethod("getApiResponse", int.class, String.class, int.class).invoke(owner, reqNo, result, pos);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
