package com.branorex.mywhatsappsstatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.branorex.smscollection.MainActivity;
import com.branorex.utils.LodingDialog;

/**
 * Waits splashTime ms (3000 = 30 sleeps of 100 ms) on a background thread, then opens MainActivity
 * and finishes.
 */
public class SplashActivity extends Activity {
	// Set Duration of the Splash Screen
	protected boolean active = true;
	protected int splashTime = 3000;
	LodingDialog ld;
	ImageView imageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);


		// thread to display the splash screen
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Splash screen pause time
					try {
						// Clearing active ends the wait early. The finally block launches
						// MainActivity even if the sleep is interrupted.
						while (active && (waited < splashTime)) {
							sleep(100);
							if (active) {
								waited += 100;
							}
						}
					} catch (Exception e) {
						e.toString();
					}
				} finally {
					// Back finishes the splash; the sign-in screen then stays closed.
					if (!isFinishing()) {
						Intent intent = new Intent(getApplicationContext(),MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		};

		splashThread.start();
	}


}
