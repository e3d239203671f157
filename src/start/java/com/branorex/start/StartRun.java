package com.branorex.start;

import android.app.Activity;

import com.branorex.smscollection.R;
import com.branorex.smscollection.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: the splash, the sign-in screen, then on as a guest to
 * the home screen, printing each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        Device device = new Device();
        System.out.println("API stand-in at " + device.api.url());
        Activity screen = device.launch(SplashActivity.class);
        System.out.println(Device.screen(screen));
        screen = device.follow(10000);
        System.out.println(Device.screen(screen));
        device.click(screen.findViewById(R.id.btn_skip));
        screen = device.follow(1000);
        System.out.println(Device.screen(screen));
        device.stop();
    }
}
