package com.branorex.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.branorex.smscollection.MainActivity;
import com.branorex.utils.LodingDialog;

public class SplashActivity extends Activity {
	ImageView imageView1;
	LodingDialog ld;

	protected boolean active = true;
	protected int splashTime = 3000; // time to display

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Polls in 100 ms steps, so 3000 ms of splashTime takes 30 sleeps. waited only advances
		// while active is true. The finally block opens MainActivity, even if the sleep is
		// interrupted, unless Back has already finished the splash.
		Thread splashThread = new Thread() {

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
					e.toString();
				} finally {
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
