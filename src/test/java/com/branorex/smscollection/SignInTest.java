package com.branorex.smscollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branorex.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    Device device;

    @Before
    public void setUp() {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void splashLeadsToSignIn() throws Exception {
        device.launch(SplashActivity.class);
        Activity next = device.follow(10000);
        assertTrue(next instanceof MainActivity);
        assertTrue(Device.screen(next).contains("Skip"));
    }
}
