/*
 * Fills a shared text-page layout with a title and a body string and sets the back arrow to leave
 * the screen; the tracked screen name is the resolved title plus " Screen".
 */
package com.branorex.smscollection;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the about text under the top bar (title and back).
 */
public class AboutActivity extends Activity {

	/**
	 * Read in onCreate, so a subclass picks its page by assigning both in its constructor, as
	 * Faq_Activity does.
	 */
	int title = R.string.about, text = R.string.about_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_page);
		MyApplication.getInstance().trackScreenView(getString(title) + " Screen");
		((TextView) findViewById(R.id.tv_titlename)).setText(title);
		((TextView) findViewById(R.id.txt_page_text)).setText(text);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
