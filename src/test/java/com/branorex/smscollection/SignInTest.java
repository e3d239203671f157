/*
 * Robolectric tests of the launch flow: the splash, the sign-in screen MainActivity with its intro
 * pages and its Login and Skip buttons, and the hand-off to the home screen. Each test gets a
 * fresh Device and the default preferences, which hold the session keys user_id, username_sher,
 * providerid, user_status and social. signIn fills in a name and email and presses Login. The
 * tests then check the user created through device.api, the stored preferences, the validation
 * toast, and the offline retry dialog. They also check that Skip clears the session to a guest and
 * that an already signed-in user (social "1") goes straight home.
 */
package com.branorex.smscollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.branorex.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    Device device;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        device = new Device();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void splashLeadsToSignIn() throws Exception {
        device.launch(SplashActivity.class);
        // The splash opens the sign-in screen with no input, and that screen offers Skip.
        Activity next = device.follow(10000);
        assertTrue(next instanceof MainActivity);
        assertTrue(Device.screen(next).contains("Skip"));
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        SplashActivity splash = device.launch(SplashActivity.class);
        // Back during the splash finishes it, and nextIntent finds no started activity within
        // 4000, so nothing is opened later.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        assertNull(device.nextIntent(4000));
    }

    @Test
    public void introPagesKeepTheirTextAndIconWhenRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        device.settle();
        // After recreation the intro page must keep its text and the login icon must keep its
        // background.
        MainActivity main = Device.recreate(controller).get();
        device.settle();
        assertTrue(Device.screen(main).contains("Browse statuses\n  Find statuses by category and author."));
        assertNotNull(main.findViewById(R.id.img_login_icon).getBackground());
    }

    /**
     * Launches a fresh MainActivity, fills in both fields and presses Login; it returns the screen
     * so that callers can check toasts and finishing.
     */
    private MainActivity signIn(String name, String email) {
        MainActivity main = device.launch(MainActivity.class);
        ((EditText) main.findViewById(R.id.edt_login_name)).setText(name);
        ((EditText) main.findViewById(R.id.edt_login_email)).setText(email);
        device.click(main.findViewById(R.id.btn_login));
        return main;
    }

    @Test
    public void signInCreatesTheUserAndOpensTheHomeScreen() throws Exception {
        MainActivity main = signIn("Mira Das", "mira@example.com");
        // The id assigned by the api is the one stored in user_id; providerid "email" and social
        // "1" record an email sign-in.
        String id = device.api.userIdByEmail("mira@example.com");
        assertEquals(id, prefs.getString("user_id", null));
        assertEquals("Mira Das", prefs.getString("username_sher", null));
        assertEquals("email", prefs.getString("providerid", null));
        assertEquals("1", prefs.getString("social", null));
        assertTrue(main.isFinishing());
        // The home screen's get_categories answers UserStatus "1" for the new user.
        prefs.edit().putString("user_status", "").commit();
        Activity home = device.follow(1000);
        assertTrue(home instanceof FragmentMainActivity);
        assertEquals("1", prefs.getString("user_status", null));
    }

    @Test
    public void signInNeedsNameAndEmail() {
        // An email of one space counts as empty: a toast appears, no user is created, no activity
        // starts and the screen stays open.
        MainActivity main = signIn("Mira Das", " ");
        assertEquals(main.getString(R.string.empty_name_email), ShadowToast.getTextOfLatestToast());
        assertNull(device.api.userIdByEmail(" "));
        assertNull(device.nextIntent(0));
        assertFalse(main.isFinishing());
    }

    @Test
    public void offlineSignInOffersARetryThatSendsAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, sign-in creates no user and shows a dialog; once the network is
        // restored, that dialog's btn_retry sends the request again and the new id lands in
        // user_id.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signIn("Mira Das", "mira@example.com");
        assertNull(device.api.userIdByEmail("mira@example.com"));
        Dialog offline = ShadowDialog.getLatestDialog();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        device.click(offline.findViewById(R.id.btn_retry));
        assertEquals(device.api.userIdByEmail("mira@example.com"), prefs.getString("user_id", null));
    }

    @Test
    public void skipSignsOutToAGuest() {
        // Seeds a full signed-in session so that the test can show Skip removing it.
        prefs.edit().putString("user_id", "2").putString("username_sher", "Ravi").putString("providerid", "email")
                .putString("user_status", "1").commit();
        MainActivity main = device.launch(MainActivity.class);
        device.click(main.findViewById(R.id.btn_skip));
        // Skip removes these three keys rather than blanking them, sets user_status to "0" and
        // opens the home screen.
        assertFalse(prefs.contains("user_id") || prefs.contains("username_sher") || prefs.contains("providerid"));
        assertEquals("0", prefs.getString("user_status", null));
        assertEquals(FragmentMainActivity.class.getName(), device.nextIntent(0).getComponent().getClassName());
    }

    @Test
    public void aSignedInUserGoesStraightHome() {
        // social "1" alone is enough for MainActivity to finish on launch and open the home
        // screen.
        prefs.edit().putString("social", "1").commit();
        MainActivity main = device.launch(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(FragmentMainActivity.class.getName(), device.nextIntent(0).getComponent().getClassName());
    }
}
