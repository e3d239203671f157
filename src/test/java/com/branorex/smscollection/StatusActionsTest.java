/*
 * Drives the app's category, author and favourites lists and its full status view under
 * Robolectric, checking that a like or favourite changes the icon and count on screen at once and
 * matches the counts reported by device.api once the requests settle. Each test signs in by
 * writing user keys into the default shared preferences, or marks the user as a guest, before any
 * screen is built. It then opens screens by building them with a controller or by taking the
 * intent the previous screen started, and it clicks views through device. Full views are opened
 * from a parcelled copy of their intent. The list behind them is paused and resumed afterwards, so
 * the checks read what the list shows on coming back.
 */
package com.branorex.smscollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branorex.start.Device;
import com.branorex.utils.JazzyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Like and favourite from a list row and from the full view, and the full view's other buttons. */
@RunWith(RobolectricTestRunner.class)
public class StatusActionsTest {
    /**
     * Created anew in setUp and stopped in tearDown; its api field answers the like and favourite
     * queries that every test checks against the screens.
     */
    Device device;
    Application app;
    /**
     * The app's default preferences; keys are committed here before a screen is built, so the
     * screen starts with them.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        device = new Device();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void likeAndUnlikeFromAListRowShowAtOnceAndReachTheStandIn() {
        signIn("4");
        // Passes the row's button, its count text and the marked and unmarked icons, so one helper
        // serves both like and favourite.
        String id = markAndUnmarkRow(R.id.btn_like, R.id.txt_like, R.drawable.ic_like_s, R.drawable.ic_like_u);
        // The helper ends with an unlike, so user 4's like on the status must be gone from the API
        // again.
        assertFalse(device.api.isLiked("4", id));
    }

    @Test
    public void favouriteAndUnfavouriteFromAListRowShowAtOnceAndReachTheStandIn() {
        signIn("4");
        String id = markAndUnmarkRow(R.id.btn_fav, R.id.txt_fav, R.drawable.ic_fav_s, R.drawable.ic_fav_u);
        assertFalse(device.api.isFavourite("4", id));
    }

    @Test
    public void aGuestsFavouriteSendsNothingAndItsLoginDialogOpensSignIn() throws Exception {
        // A user_status of "0" with no user_id is the guest case.
        prefs.edit().putString("user_status", "0").commit();
        View row = row(openCategory("3", "Motivation").get(), 0);
        // Read before the click so the last assertion can show the count did not move.
        int favs = device.api.favouriteCount("40");
        // Baseline for proving the click opened exactly one dialog, the login prompt.
        int shown = ShadowDialog.getShownDialogs().size();
        device.click(row.findViewById(R.id.btn_fav));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // no loading dialog: no request
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("Login Required", text(login.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("" + favs, text(row, R.id.txt_fav));
        assertEquals(R.drawable.ic_fav_u, icon(row, R.id.btn_fav));
        assertEquals(favs, device.api.favouriteCount("40"));
        // The dialog's retry button is the sign-in action: it writes social "0" and leads to the
        // sign-in screen, which offers Skip.
        device.click(login.findViewById(R.id.btn_retry));
        assertEquals("0", prefs.getString("social", null));
        Activity next = device.follow(1000);
        assertTrue(next instanceof MainActivity);
        assertTrue(Device.screen(next).contains("Skip"));
    }

    @Test
    public void fromTheStartPathALikeAndAFavouriteInTheFullViewShowInTheListAndOnTheStandIn() throws Exception {
        signIn("4");
        // The splash screen leads to MainActivity, which leads on to the tabbed home screen for
        // this signed-in user.
        device.launch(SplashActivity.class);
        assertTrue(device.follow(10000) instanceof MainActivity);
        Activity home = device.follow(1000);
        assertTrue(home instanceof FragmentMainActivity);
        // The third grid cell is the category whose title the full view later shows as Motivation.
        device.click(((GridView) home.findViewById(R.id.gridView1)).getChildAt(2).findViewById(R.id.img_cat));
        // The list is built from the intent the grid click started, not from preferences set by
        // the test.
        ActivityController<quat_list_activity> list = Robolectric.buildActivity(quat_list_activity.class, device.nextIntent(1000)).setup();
        device.settle();
        // Tapping a row's quote text is what opens the full view at that status.
        device.click(row(list.get(), 0).findViewById(R.id.txt_quotes));
        Full_quoats full = open(Full_quoats.class).get();
        JazzyViewPager pager = full.findViewById(R.id.myfivepanelpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Motivation", text(full.getWindow().getDecorView(), R.id.tv_titlename));
        View page = pager.findViewFromObject(0);
        assertEquals("\"Do not wait for opportunity, create it.\"", text(page, R.id.txt_quotes));
        pager.beginFakeDrag(); // CubeOut turns the page about its edge as it moves
        // A negative offset drags toward the next page; the turn must already show before the drag
        // ends.
        pager.fakeDragBy(-100);
        assertTrue(page.getRotationY() > 0);
        pager.endFakeDrag();
        device.settle();
        // The clicks act on page 0, the page the drag started from.
        device.click(page.findViewById(R.id.btn_like));
        device.click(page.findViewById(R.id.btn_fav));
        // Status 40 starts at 3 likes and 2 favourites, as the offline test shows, so each click
        // adds one: 3 becomes 4 likes and 2 becomes 3 favourites.
        assertEquals(R.drawable.ic_like_s, icon(page, R.id.btn_like));
        assertEquals("4", text(page, R.id.txt_like));
        assertEquals(R.drawable.ic_fav_s, icon(page, R.id.btn_fav));
        assertEquals("3", text(page, R.id.txt_fav));
        device.click(full.findViewById(R.id.img_back));
        assertTrue(full.isFinishing());
        // Pausing and resuming the list is how it comes back into view after the full view
        // finishes; its first row must then show the marks made in the full view.
        list.pause().resume();
        device.settle();
        View row = row(list.get(), 0);
        assertEquals(R.drawable.ic_like_s, icon(row, R.id.btn_like));
        assertEquals("4", text(row, R.id.txt_like));
        assertEquals(R.drawable.ic_fav_s, icon(row, R.id.btn_fav));
        assertEquals("3", text(row, R.id.txt_fav));
        // Both marks must also be held by the API, with counts equal to the numbers on screen.
        assertTrue(device.api.isLiked("4", "40") && device.api.isFavourite("4", "40"));
        assertEquals(4, device.api.likeCount("40"));
        assertEquals(3, device.api.favouriteCount("40"));
    }

    @Test
    public void offlineALikeOrAFavouriteOnARowShowsNoInternetAndChangesNothing() {
        signIn("4");
        View row = row(openCategory("3", "Motivation").get(), 0);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must refuse the click before sending anything.
        shadowOf(network).setActiveNetworkInfo(null);
        // Each of the two buttons must show its own No Internet dialog.
        for (int button : new int[] {R.id.btn_like, R.id.btn_fav}) {
            device.click(row.findViewById(button));
            assertEquals("No Internet Connection", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_title));
        }
        // The icons and counts stay at the seed values of 3 likes and 2 favourites, so nothing was
        // shown ahead of a request.
        assertEquals(R.drawable.ic_like_u, icon(row, R.id.btn_like));
        assertEquals("3", text(row, R.id.txt_like));
        assertEquals(R.drawable.ic_fav_u, icon(row, R.id.btn_fav));
        assertEquals("2", text(row, R.id.txt_fav));
        assertFalse(device.api.isLiked("4", "40") || device.api.isFavourite("4", "40"));
    }

    @Test
    public void theFullViewsTitleFollowsTheSwipedStatusAndALikeThereShowsInTheAuthorsList() throws Exception {
        signIn("4");
        // The author list reads these keys when it is built, so they must be committed first.
        prefs.edit().putString("author_id", "1").putString("author_name", "Asha Verma").commit();
        ActivityController<Author_quat_list_activity> list = Robolectric.buildActivity(Author_quat_list_activity.class).setup();
        device.settle();
        device.click(row(list.get(), 0).findViewById(R.id.txt_quotes));
        Full_quoats full = open(Full_quoats.class).get();
        View top = full.getWindow().getDecorView();
        // The title bar shows the category of the current status, not of the screen that opened
        // the view.
        assertEquals("Love", text(top, R.id.tv_titlename));
        JazzyViewPager pager = full.findViewById(R.id.myfivepanelpager);
        // Moving to the second status must switch the title to that status's category.
        pager.setCurrentItem(1);
        device.settle();
        assertEquals("Funny", text(top, R.id.tv_titlename));
        View page = pager.findViewFromObject(1);
        assertEquals("\"Common sense is like deodorant. Those who need it most never use it.\"", text(page, R.id.txt_quotes));
        device.click(page.findViewById(R.id.btn_like));
        device.click(full.findViewById(R.id.img_back));
        list.pause().resume();
        device.settle();
        // Row 1 of the author's list is the status on page 1 of the full view, status 38; the like
        // takes it from 1 to 2.
        View row = row(list.get(), 1);
        assertEquals(R.drawable.ic_like_s, icon(row, R.id.btn_like));
        assertEquals("2", text(row, R.id.txt_like));
        assertEquals(2, device.api.likeCount("38"));
    }

    @Test
    public void aLikeThenAnUnlikeAndAnUnfavouriteThenAFavouriteInTheFullViewLeaveTheFavouritesListAtTheStandInsCounts() throws Exception {
        signIn("4"); // whose one favourite, 14, has 2 likes, not theirs
        ActivityController<FragmentMainActivity> home = Robolectric.buildActivity(FragmentMainActivity.class).setup();
        device.settle();
        ((ViewPager) home.get().findViewById(R.id.pager)).setCurrentItem(2);
        device.settle();
        ListView favourites = home.get().findViewById(R.id.fav_listView1);
        device.click(favourites.getChildAt(0).findViewById(R.id.txt_quotes));
        Full_quoats full = open(Full_quoats.class).get();
        View page = ((JazzyViewPager) full.findViewById(R.id.myfivepanelpager)).findViewFromObject(0);
        // Two likes and then two favourite clicks each cancel out, so the counts must end where
        // they began.
        device.click(page.findViewById(R.id.btn_like));
        device.click(page.findViewById(R.id.btn_like));
        device.click(page.findViewById(R.id.btn_fav));
        device.click(page.findViewById(R.id.btn_fav));
        device.click(full.findViewById(R.id.img_back));
        home.pause().resume();
        device.settle();
        // Status 14 keeps the 2 likes it started with, because the second click took user 4's like
        // away again.
        assertEquals(2, device.api.likeCount("14"));
        assertEquals("2", text(favourites.getChildAt(0), R.id.txt_like));
        // The favourite count is compared with whatever the API reports, so the check does not
        // depend on the seed value.
        assertEquals("" + device.api.favouriteCount("14"), text(favourites.getChildAt(0), R.id.txt_fav));
    }

    @Test
    public void afterVisitsToAnAuthorALikeInTheFullViewStillReachesTheCategoryList() throws Exception {
        signIn("4");
        ActivityController<quat_list_activity> list = openCategory("3", "Motivation");
        // The row's author button starts the author screen; visitAuthor follows it and returns.
        device.click(row(list.get(), 0).findViewById(R.id.itemButtons));
        visitAuthor(list); // Ravi's screen, with his 3 statuses
        device.click(row(list.get(), 0).findViewById(R.id.txt_quotes));
        ActivityController<Full_quoats> full = open(Full_quoats.class);
        JazzyViewPager pager = full.get().findViewById(R.id.myfivepanelpager);
        // The same author visit is made from the full view, to show the full view still works
        // after coming back.
        device.click(pager.findViewFromObject(0).findViewById(R.id.itemButtons));
        visitAuthor(full);
        // Page 5 is status 25; the like takes its count from 1 to 2, and row 5 of the category
        // list must show the same count.
        pager.setCurrentItem(5);
        device.settle();
        device.click(pager.findViewFromObject(5).findViewById(R.id.btn_like));
        device.click(full.get().findViewById(R.id.img_back));
        list.pause().resume();
        device.settle();
        assertEquals(2, device.api.likeCount("25"));
        assertEquals("2", text(row(list.get(), 5), R.id.txt_like));
    }

    @Test
    public void theFullViewCopiesSharesSendsToWhatsAppAndOpensTheAuthor() throws Exception {
        // No one is signed in here: copying, sharing and opening the author must work for a guest.
        device.click(row(openCategory("3", "Motivation").get(), 0).findViewById(R.id.txt_quotes));
        Full_quoats full = open(Full_quoats.class).get();
        View page = ((JazzyViewPager) full.findViewById(R.id.myfivepanelpager)).findViewFromObject(0);
        String quote = "Do not wait for opportunity, create it.";
        device.click(page.findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the bare quote, without the quotation marks shown on the page.
        assertEquals(quote, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied To ClipBoard", ShadowToast.getTextOfLatestToast());
        device.click(page.findViewById(R.id.btn_share));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(quote, share.getStringExtra(Intent.EXTRA_TEXT));
        // With no package set, any app that handles ACTION_SEND may take the share.
        assertNull(share.getPackage());
        device.click(page.findViewById(R.id.btn_whatsapp));
        Intent whatsapp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals(quote, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // With activity checking on, Robolectric throws when no installed activity matches an
        // intent; the toast shows the screen catches that failure.
        shadowOf(app).checkActivities(true); // WhatsApp is not installed
        device.click(page.findViewById(R.id.btn_whatsapp));
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        // Turned off again so the author screen below can start.
        shadowOf(app).checkActivities(false);
        device.click(page.findViewById(R.id.itemButtons));
        Activity author = device.follow(1000);
        assertTrue(author instanceof Author_quat_list_activity);
        // The author screen shows the author's username and a post count of 3.
        assertTrue(Device.screen(author).contains("@ravikumar"));
        assertTrue(Device.screen(author).contains("Post : 3"));
    }

    private void signIn(String userId) {
        // commit() writes synchronously, so a screen built right after sees the signed-in user.
        prefs.edit().putString("user_id", userId).putString("user_status", "1").putString("social", "1").commit();
    }

    /**
     * Marks Motivation's newest status (40, which user 4 has neither liked nor favourited) from its
     * row, reloads the list, unmarks it there; returns its id.
     */
    private String markAndUnmarkRow(int button, int count, int on, int off) {
        View row = row(openCategory("3", "Motivation").get(), 0);
        // Row 0 is the first status in the list the screen loaded, so its id is read from that
        // list.
        String id = quat_list_activity.quotes_beans_list.get(0).getStatus_id();
        boolean like = button == R.id.btn_like;
        // The count before the first click; the on-screen count must be one more right after the
        // click and equal to it again after the unmark.
        int before = like ? device.api.likeCount(id) : device.api.favouriteCount(id);
        // performClick runs at once, so the icon and count checked next were set by the screen
        // itself, before any reply. For example, 3 likes shows 4 right after the tap.
        row.findViewById(button).performClick();
        assertEquals(on, icon(row, button)); // before the reply comes
        assertEquals("" + (before + 1), text(row, count));
        // Only after settling has the request reached the API, so the marked state is checked
        // here.
        device.settle();
        assertTrue(like ? device.api.isLiked("4", id) : device.api.isFavourite("4", id));
        row = row(openCategory("3", "Motivation").get(), 0); // loaded again
        assertEquals(on, icon(row, button));
        // The reloaded row must show the count the API now holds for the status.
        assertEquals("" + (like ? device.api.likeCount(id) : device.api.favouriteCount(id)), text(row, count));
        row.findViewById(button).performClick();
        // The unmark reverts the icon and count at once, before its request settles.
        assertEquals(off, icon(row, button));
        assertEquals("" + before, text(row, count));
        device.settle();
        assertEquals(before, like ? device.api.likeCount(id) : device.api.favouriteCount(id));
        return id;
    }

    /** Opens the author screen that the given screen just started, and comes back from it. */
    private void visitAuthor(ActivityController<?> from) throws Exception {
        // Pausing first means resume() below runs as it does when a screen comes back into view
        // after another screen closes.
        from.pause();
        Activity author = device.follow(1000);
        assertTrue(author instanceof Author_quat_list_activity);
        author.finish();
        from.resume();
        device.settle();
    }

    /** A category's list as the Categories grid opens it, kept under a controller to pause and resume it. */
    private ActivityController<quat_list_activity> openCategory(String id, String name) {
        String image = device.api.url().replace("api/api.php", "img/category.png");
        prefs.edit().putString("cat_id", id).putString("cat_name", name).putString("cat_image", image).commit();
        ActivityController<quat_list_activity> list = Robolectric.buildActivity(quat_list_activity.class).setup();
        device.settle();
        return list;
    }

    /** Opens the next started screen from a parcelled copy of its intent, as a device hands it over. */
    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent sent = device.nextIntent(1000);
        // Fails fast if the last click started some other screen.
        assertEquals(type.getName(), sent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back makes any extra that cannot be
        // parcelled fail here, as it would on a device.
        sent.writeToParcel(parcel, 0);
        // The read must start at the beginning of the parcel, where the write left off at the end.
        parcel.setDataPosition(0);
        ActivityController<T> screen = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup();
        device.settle();
        return screen;
    }

    /** The list screen's row of the status at pos (after the header): the shown one, else one bound now. */
    private static View row(Activity screen, int pos) {
        // The list's position 0 is a header, so a status at pos sits at adapter position 1 + pos.
        ListView list = screen.findViewById(R.id.listView1);
        // Child indexes count from the first visible row; for pos 5 with first visible 2 this is
        // child 4. An index outside the visible children gives null.
        View shown = list.getChildAt(1 + pos - list.getFirstVisiblePosition());
        // A row that is off screen is bound on the spot; that view is not attached to the list.
        return shown != null ? shown : list.getAdapter().getView(1 + pos, null, list);
    }

    private static int icon(View parent, int id) {
        // Compares icons by the drawable resource they were loaded from, which the Robolectric
        // shadow records.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
