/*
 * Shows one page made of a title, a description and an icon. newInstance sets these values,
 * onSaveInstanceState stores them, and onCreate restores them after the fragment is recreated.
 */
package com.branorex.smscollection;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class TestFragment extends Fragment {
    /**
     * Bundle keys for the three saved values; only KEY_CONTENT is checked to decide whether a
     * restore happens.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    private static final String KEY_DESCRIPTION = "TestFragment:Description";
    private static final String KEY_ICON = "TestFragment:Icon";
    	private int mIcon;
    	/**
    	 * "???" remains only when the fragment is built without newInstance and has no saved
    	 * state.
    	 */
    	private String mContent = "???";
    	private String mDescription = "???";
    	Typeface Roboto_reg,Roboto_light;
    /**
     * Assigns the fields directly rather than through an arguments Bundle, so after recreation the
     * values exist only because onSaveInstanceState saved them.
     */
    public static TestFragment newInstance(String content,String description,int icon) {
        TestFragment fragment = new TestFragment();
        
        fragment.mContent = content;
        fragment.mDescription=description;
        fragment.mIcon=icon;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title, description and icon all come back when the fragment is recreated.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
            mDescription = savedInstanceState.getString(KEY_DESCRIPTION);
            mIcon = savedInstanceState.getInt(KEY_ICON);
           }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View convertView = inflater.inflate(R.layout.login_text, container, false);
    	Roboto_reg= Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    	Roboto_light= Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
    	TextView tv_login_title = (TextView) convertView.findViewById(R.id.tv_login_title);
    	TextView tv_login_description = (TextView) convertView.findViewById(R.id.tv_login_description);
    	ImageView img_login_icon = (ImageView) convertView.findViewById(R.id.img_login_icon);
    	tv_login_title.setTypeface(Roboto_reg);
		// Concatenating with "" turns a null title into the text "null" instead of passing null to
		// setText.
		tv_login_title.setText("" + mContent);
		tv_login_description.setTypeface(Roboto_light);
		tv_login_description.setText("" + mDescription);
		// mIcon is a drawable resource id used as the background; when it is 0, no background is
		// applied.
		img_login_icon.setBackgroundResource(mIcon);
		return convertView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_CONTENT, mContent);
        outState.putString(KEY_DESCRIPTION, mDescription);
        outState.putInt(KEY_ICON, mIcon);
    }
}
