/*
 * Robolectric tests of the home screen, FragmentMainActivity: setUp gives each test a fresh Device
 * and a home screen launched through it, and tearDown stops that Device. The tests check four
 * things. Recreating the screen cancels the old instance's ad timer and stores check_ad. The
 * header title follows the pager's current tab. Back brings up a rating prompt whose accept button
 * opens the store listing. After the rating is declined with its box ticked, back brings an exit
 * prompt that either keeps or finishes the screen. back() is the shared step: it presses back and
 * returns the dialog shown.
 */
package com.branorex.smscollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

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

import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Device device;
    SharedPreferences prefs;
    /**
     * Reassigned in the last test once the first instance has finished, so later back() calls act
     * on the relaunched screen.
     */
    FragmentMainActivity home;

    @Before
    public void setUp() {
        device = new Device();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        home = device.launch(FragmentMainActivity.class);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Presses back on the current home, waits with device.settle(), and then returns
     * ShadowDialog's latest dialog; callers find that dialog's buttons by id.
     */
    private Dialog back() {
        home.onBackPressed();
        device.settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theAdTimerOfARecreatedScreenIsCancelled() {
        // This test builds its own controller instead of using the home from setUp, because
        // Device.recreate takes a controller; old keeps a reference to the instance that existed
        // before recreation.
        ActivityController<FragmentMainActivity> controller = Robolectric.buildActivity(FragmentMainActivity.class).setup();
        FragmentMainActivity old = controller.get();
        Device.recreate(controller);
        assertEquals("1", prefs.getString("check_ad", null));
        // java.util.Timer throws IllegalStateException from schedule once it has been cancelled,
        // so this proves the old instance cancelled its timer.
        assertThrows(IllegalStateException.class, () -> old.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void theTitleFollowsTheTab() {
        TextView title = (TextView) home.findViewById(R.id.tv_titlename);
        assertEquals("Categories", title.getText().toString());
        String[] titles = {"Categories", "Authors", "Favorites", "Post Status", "Settings"};
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Walks the tabs from 4 down to 0, so each setCurrentItem call moves the pager, including
        // the final move back to tab 0; for example, tab 4 must show "Settings".
        for (int tab = 4; tab >= 0; tab--) {
            pager.setCurrentItem(tab);
            device.settle();
            assertEquals(titles[tab], title.getText().toString());
        }
    }

    @Test
    public void backAsksForARatingWhichOpensTheStore() {
        Dialog rate = back();
        assertTrue(Device.screen(home).contains(home.getString(R.string.rate_title)));
        // btn_retry is the rating dialog's accept button; the started intent is read from the
        // application's shadow.
        device.click(rate.findViewById(R.id.btn_retry));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.branorex.smscollection", store.getDataString());
        // Opening the store does not finish the home screen.
        assertFalse(home.isFinishing());
    }

    @Test
    public void declinedRatingWithItsBoxTickedClosesAndThenBackAsksToExit() {
        Dialog rate = back();
        ((CheckBox) rate.findViewById(R.id.chekbox_rate)).setChecked(true);
        device.click(rate.findViewById(R.id.btn_cancle));
        assertEquals("1", prefs.getString("checkvalue", null));
        assertTrue(home.isFinishing());

        // A fresh launch after that decline gets the exit prompt (des_Exit on screen) rather than
        // the rating prompt.
        home = device.launch(FragmentMainActivity.class);
        Dialog exit = back();
        assertTrue(Device.screen(home).contains(home.getString(R.string.des_Exit)));
        // In the exit prompt btn_cancle keeps the screen open; a second back() brings the prompt
        // again so that btn_retry can finish the screen.
        device.click(exit.findViewById(R.id.btn_cancle));
        assertFalse(home.isFinishing());
        exit = back();
        device.click(exit.findViewById(R.id.btn_retry));
        assertTrue(home.isFinishing());
    }
}
