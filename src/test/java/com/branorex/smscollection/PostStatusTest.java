/*
 * Robolectric tests of the Post Status tab (pager index 3) on the home screen, run through a fresh
 * Device per test whose api field is read to see what the server side holds. Two helpers reach the
 * tab. postTab goes through the splash and sign-in via device.homeAtTab, and a null email takes
 * the Skip path. signedInPostTab seeds user_id and user_status in the default preferences and
 * launches the home screen directly. The tests cover the category spinner, empty and successful
 * posts with their toasts, the new post heading its category, the guest login panel, a failed post
 * keeping its text, and the offline dialog whose retry sends the post.
 */
package com.branorex.smscollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.branorex.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostStatusTest {
    Device device;

    @Before
    public void setUp() {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** From the splash through the sign-in screen (Login with name and email, or Skip) to the Post Status tab. */
    FragmentMainActivity postTab(String email) throws Exception {
        // 3 is the Post Status tab's index in the pager; a null email signs in as a guest.
        return (FragmentMainActivity) device.homeAtTab("Ravi Kumar", email, 3);
    }

    @Test
    public void signedInPostShowsInItsCategory() throws Exception {
        FragmentMainActivity home = postTab("ravi@example.com");
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner1);
        // The spinner holds 6 categories; position 2 is Motivation, and the later
        // quotesOfCategory("3") check shows that this category's id is "3".
        assertEquals(6, spinner.getCount());
        assertEquals("Motivation", spinner.getItemAtPosition(2).toString());
        // Posting with an empty box only shows a toast; a count of 14 for category "3" means
        // nothing was added.
        device.click(home.findViewById(R.id.btn_postnow));
        assertEquals("Oops! You forget to add status", ShadowToast.getTextOfLatestToast());
        assertEquals(14, device.api.quotesOfCategory("3").size());

        spinner.setSelection(2);
        device.settle();
        EditText box = (EditText) home.findViewById(R.id.edt_post_status);
        box.setText("Keep going, one page at a time.");
        device.click(home.findViewById(R.id.btn_postnow));
        assertEquals("Status Posted Successfully", ShadowToast.getTextOfLatestToast());
        // A successful post clears the box.
        assertEquals("", box.getText().toString());

        // The new status is first in its category's list; the test then goes back to tab 0 to find
        // it through the category grid.
        assertEquals("Keep going, one page at a time.", device.api.quotesOfCategory("3").get(0));
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0);
        device.settle();
        // getChildAt(2) is the grid's third visible cell, the same category as spinner position 2,
        // and the opened screen must show the status in quotes.
        device.click(((GridView) home.findViewById(R.id.gridView1)).getChildAt(2).findViewById(R.id.img_cat));
        assertTrue(Device.screen(device.follow(1000)).contains("\"Keep going, one page at a time.\""));
    }

    @Test
    public void guestSeesLoginPanelAndNothingIsFetched() throws Exception {
        FragmentMainActivity home = postTab(null);
        assertFalse(home.findViewById(R.id.btn_postnow).isShown());
        // For a guest the post button is hidden and the spinner is empty, which shows that
        // categories are not fetched without a user.
        assertTrue(Device.screen(home).contains("Login Required\n  Please login to post your own status."));
        assertEquals(0, ((Spinner) home.findViewById(R.id.spinner1)).getCount());
    }

    /** Ravi (user 2) signed in, at the Post Status tab. */
    FragmentMainActivity signedInPostTab() {
        // commit() writes synchronously, so the screen launched next already reads user_id "2" and
        // user_status "1".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", "2").putString("user_status", "1").commit();
        FragmentMainActivity home = device.launch(FragmentMainActivity.class);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        device.settle();
        return home;
    }

    @Test
    public void aFailedPostIsToldAndKeepsTheText() {
        FragmentMainActivity home = signedInPostTab();
        EditText box = (EditText) home.findViewById(R.id.edt_post_status);
        box.setText("Kept when the post fails.");
        // With device.api stopped the post gets the failure toast, and the text stays in the box
        // for another try.
        device.api.stop();
        device.click(home.findViewById(R.id.btn_postnow));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("Kept when the post fails.", box.getText().toString());
    }

    @Test
    public void postMadeOfflineIsSentByTheRetry() throws Exception {
        FragmentMainActivity home = signedInPostTab();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored before the retry; setting it to null
        // makes the app see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) home.findViewById(R.id.edt_post_status)).setText("Sent once the network is back.");
        device.click(home.findViewById(R.id.btn_postnow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Device.screen(home).contains("No Internet Connection"));

        shadowOf(cm).setActiveNetworkInfo(online);
        device.click(dialog.findViewById(R.id.btn_retry));
        assertEquals("Status Posted Successfully", ShadowToast.getTextOfLatestToast());
        // The spinner was never changed, so the post lands in category "1".
        assertEquals("Sent once the network is back.", device.api.quotesOfCategory("1").get(0));
    }
}
