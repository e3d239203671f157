/*
 * Shows the splash layout, then a background thread waits about three seconds before opening
 * MainActivity and finishing this activity.
 */
package com.branorex.smscollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.branorex.utils.LodingDialog;

public class SplashActivity extends Activity{

	protected boolean active = true;
	/**
	 * Polled in 100 ms steps, so 3000 takes 30 sleeps; waited grows only while active is true.
	 */
	protected int splashTime = 3000; // time to display the splash screen in ms
	LodingDialog ld;
	ImageView imageView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		// thread for displaying the SplashScreen
				Thread splashThread = new Thread() {

					@Override
					public void run() {
						try {
							int waited = 0;
							while (active && (waited < splashTime)) {
								sleep(100);
								if (active) {
									waited += 100;
								}
							}
						} catch (Exception e) {
							// An interruption ends the wait early; the finally block still decides
							// whether to open MainActivity.
							e.toString();
						} finally {
							// Back finishes the splash; the sign-in screen then stays closed.
							if (!isFinishing()) {
								Intent intent = new Intent(getApplicationContext(),
										MainActivity.class);
								startActivity(intent);
								finish();
							}
						}

					}
				};
				splashThread.start();
	}
}
