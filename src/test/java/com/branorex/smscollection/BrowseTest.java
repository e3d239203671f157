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
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branorex.start.Device;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The four lists: categories, a category's statuses, authors and an author's statuses, favourites. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Replaced by restartWith, so read device again after a restart rather than keeping an earlier
     * reference.
     */
    Device device;
    SharedPreferences prefs;
    /**
     * Its shadow switches the app offline by clearing the active network and back online by
     * restoring it.
     */
    ConnectivityManager network;

    @Before
    public void setUp() {
        device = new Device();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void categoriesTabShowsTheGridAndStoresTheReplyState() {
        // user_status starts at "0", so the assertion below shows that loading categories
        // overwrote it with "1".
        prefs.edit().putString("user_id", "1").putString("user_status", "0").commit();
        FragmentMainActivity home = device.launch(FragmentMainActivity.class);
        GridView grid = home.findViewById(R.id.gridView1);
        assertEquals(6, grid.getCount());
        assertEquals("Love", text(grid.getChildAt(0), R.id.txt_category));
        assertEquals("Attitude", text(grid.getChildAt(5), R.id.txt_category));
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.img_cat)).getDrawable());
        assertEquals("1", prefs.getString("user_status", null));
        // The stored version matches the seed's 1.4, so no update dialog shows; the next test
        // changes it to 2.0.
        assertEquals("1.4", prefs.getString("App_Version", null));
        assertFalse(Device.screen(home).contains("Update Available"));
    }

    @Test
    public void anotherServerVersionShowsTheUpdateDialogWhichOpensTheStore() throws Exception {
        // Only the tab-separated app_version line of the seed changes.
        restartWith(seed().replace("app_version\t1.4", "app_version\t2.0"));
        device.launch(FragmentMainActivity.class);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Update Available", text(update.getWindow().getDecorView(), R.id.txt_title));
        device.click(update.findViewById(R.id.btn_retry));
        // In this dialog, retry opens the store page of the app's package.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.branorex.smscollection", store.getDataString());
    }

    @Test
    public void offlineCategoriesShowNoInternetWhoseRetryLoads() {
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        FragmentMainActivity home = device.launch(FragmentMainActivity.class);
        Dialog noInternet = ShadowDialog.getShownDialogs().get(0); // the Categories tab's, shown first
        assertEquals("No Internet Connection", text(noInternet.getWindow().getDecorView(), R.id.txt_title));
        GridView grid = home.findViewById(R.id.gridView1);
        // No request was sent while offline, so the grid never got an adapter.
        assertNull(grid.getAdapter());
        shadowOf(network).setActiveNetworkInfo(online);
        device.click(noInternet.findViewById(R.id.btn_retry));
        // The retry runs after the network is restored, so all six categories load.
        assertEquals(6, grid.getCount());
    }

    @Test
    public void tappingACategoryOpensItsStatusesPagedByTen() throws Exception {
        FragmentMainActivity home = device.launch(FragmentMainActivity.class);
        GridView grid = home.findViewById(R.id.gridView1);
        // Position 2 is Motivation, id 3, as the title and quotesOfCategory("3") below confirm.
        device.click(grid.getChildAt(2).findViewById(R.id.img_cat));
        Activity screen = device.follow(1000);
        assertTrue(screen instanceof quat_list_activity);
        assertEquals("Motivation", text(screen.getWindow().getDecorView(), R.id.tv_login_title));
        assertTrue(screen.findViewById(R.id.header_picture).isShown());
        ListView list = screen.findViewById(R.id.listView1);
        assertEquals(1 + 10, list.getCount()); // the header placeholder, then the rows
        View row = list.getChildAt(1);
        assertEquals("Ravi Kumar", text(row, R.id.txt_author));
        assertEquals("@ravikumar", text(row, R.id.txt_auth_username));
        assertEquals("\"Do not wait for opportunity, create it.\"", text(row, R.id.txt_quotes));
        assertEquals("2015-06-12 17:00:00", text(row, R.id.txt_time));
        assertEquals("" + device.api.likeCount("40"), text(row, R.id.txt_like));
        assertEquals("" + device.api.favouriteCount("40"), text(row, R.id.txt_fav));
        // Binding row 10 of 10 sends one request, which brings the remaining 4 of the 14 statuses.
        assertEquals(1, scrollToEnd(list));
        assertEquals(1 + 14, list.getCount());
        // The last page held 4, fewer than 10, so reaching the end again asks for nothing.
        assertEquals(0, scrollToEnd(list));
        assertEquals(device.api.quotesOfCategory("3").get(13), quat_list_activity.quotes_beans_list.get(13).getQuote());
    }

    @Test
    public void aCategoryPagesOnlyWhileTheLastPageWasFullAndTheTotalIsLarger() throws Exception {
        // Love gets two more statuses: 10, a full first page that is also the whole total.
        restartWith(seed() + "status\t41\t1\t2\t2015-07-01 10:00:00\tOne more.\n"
                + "status\t42\t1\t2\t2015-07-02 10:00:00\tAnd one more.\n");
        ListView love = openCategory("1", "Love").findViewById(R.id.listView1);
        assertEquals(1 + 10, love.getCount());
        // The page was full, but 10 of 10 already reaches the total, so no request is sent.
        assertEquals(0, scrollToEnd(love));
        // Life's 5 make a short page: no more is asked, even for an offset below the total.
        quat_list_activity life = openCategory("5", "Life");
        assertEquals(0, requestsSentBy(() -> life.onMethodLimitCallback(3)));
    }

    @Test
    public void anEmptyCategoryShowsTheNoPostPanel() {
        // Attitude, id 6, has no statuses, so the list area gives way to the panel.
        Activity screen = openCategory("6", "Attitude");
        assertTrue(screen.findViewById(R.id.dialog_bg).isShown());
        assertFalse(screen.findViewById(R.id.main_bg).isShown());
        assertEquals("No Status Found", text(screen.getWindow().getDecorView(), R.id.txt_title));
    }

    @Test
    public void authorsTabPagesByTenAndAnAuthorsStatusesByFifteen() throws Exception {
        FragmentMainActivity home = device.launch(FragmentMainActivity.class);
        selectTab(home, 1);
        ListView authors = home.findViewById(R.id.listView_auth);
        // The authors list has no header row, so the counts are bare rows: 10, then 12 after one
        // more page.
        assertEquals(10, authors.getCount());
        assertEquals("@ashaverma", text(authors.getChildAt(0), R.id.txt_authusername));
        assertEquals(1, scrollToEnd(authors));
        assertEquals(12, authors.getCount());
        assertEquals(0, scrollToEnd(authors));
        // The click goes to the row's relativeLayout1, not to the row view itself.
        device.click(authors.getChildAt(0).findViewById(R.id.relativeLayout1));
        Activity screen = device.follow(1000);
        assertTrue(screen instanceof Author_quat_list_activity);
        String header = Device.screen(screen);
        // Each text is looked for anywhere in the screen's text dump, so neither order nor which
        // view shows it matters.
        for (String shown : new String[] {"Asha Verma", "@ashaverma", "Pune", "Writes one short line every morning.", "Post : 18"}) {
            assertTrue(shown, header.contains(shown));
        }
        ListView list = screen.findViewById(R.id.listView1);
        // An author's statuses come 15 to a page after a header row, giving 15 and then 18.
        assertEquals(1 + 15, list.getCount());
        assertEquals("Asha Verma", text(list.getChildAt(1), R.id.txt_author));
        assertEquals(1, scrollToEnd(list));
        assertEquals(1 + 18, list.getCount());
        assertEquals(0, scrollToEnd(list));
    }

    @Test
    public void authorScreenRetrySendsAgainOnceOnline() {
        // The author screen takes its author from these two keys.
        prefs.edit().putString("author_id", "1").putString("author_name", "Asha Verma").commit();
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Author_quat_list_activity screen = device.launch(Author_quat_list_activity.class);
        Dialog noInternet = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", text(noInternet.getWindow().getDecorView(), R.id.txt_title));
        shadowOf(network).setActiveNetworkInfo(online);
        device.click(noInternet.findViewById(R.id.btn_retry));
        // The single retry fills both the author header and the first page of statuses.
        assertEquals("Post : 18", text(screen.getWindow().getDecorView(), R.id.txt_statuscount));
        assertEquals(1 + 15, ((ListView) screen.findViewById(R.id.listView1)).getCount());
    }

    @Test
    public void favouritesTabPagesTheSignedInUsersFavouritesByTen() {
        // User 3 has twelve favourites, giving the pages of 10 and 2 below.
        prefs.edit().putString("user_id", "3").commit();
        FragmentMainActivity home = device.launch(FragmentMainActivity.class);
        selectTab(home, 2);
        ListView list = home.findViewById(R.id.fav_listView1);
        assertEquals(10, list.getCount());
        assertEquals("\"Do not wait for opportunity, create it.\"", text(list.getChildAt(0), R.id.txt_quotes));
        assertEquals(1, scrollToEnd(list));
        assertEquals(12, list.getCount());
        assertEquals(0, scrollToEnd(list));
    }

    @Test
    public void favouritesRecreatedWhileTheirFirstPageLoadsShowEachOnce() {
        prefs.edit().putString("user_id", "3").commit();
        // Built by hand rather than through device.launch, so the controller is kept for
        // Device.recreate.
        ActivityController<FragmentMainActivity> controller = Robolectric.buildActivity(FragmentMainActivity.class).setup();
        device.settle();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle(); // the tab asks for its first page, not yet answered
        // Settling answers every first-page request sent before and after the rebuild. Ten rows
        // rather than twenty show that each favourite is stored once in the static list.
        FragmentMainActivity home = Device.recreate(controller).get();
        device.settle();
        assertEquals(10, Favourite_Fragment.quotes_beans_list.size());
        assertEquals(10, ((ListView) home.findViewById(R.id.fav_listView1)).getCount());
    }

    @Test
    public void aRetryAfterAnOfflineNextPageShowsTheFirstPageOnce() throws Exception {
        ListView statuses = openCategory("3", "Motivation").findViewById(R.id.listView1);
        // The offline scroll added nothing, and the retry did not add a second copy, so the header
        // plus 10 remain.
        assertEquals(1 + 10, retryAfterOfflineNextPage(statuses));
        // Paging still works afterwards: one request brings the other 4 statuses.
        assertEquals(1, scrollToEnd(statuses));
        assertEquals(1 + 14, statuses.getCount());

        prefs.edit().putString("author_id", "1").putString("author_name", "Asha Verma").commit();
        ListView author = device.launch(Author_quat_list_activity.class).findViewById(R.id.listView1);
        assertEquals(1 + 15, retryAfterOfflineNextPage(author));

        FragmentMainActivity home = device.launch(FragmentMainActivity.class);
        selectTab(home, 1);
        // The authors tab has no header row, so 10 here is the bare first page.
        assertEquals(10, retryAfterOfflineNextPage(home.findViewById(R.id.listView_auth)));
    }

    /** Scrolls to the end while offline, then takes the no-internet dialog's retry once online; returns the rows shown. */
    private int retryAfterOfflineNextPage(ListView list) {
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // The request count is ignored here; only the dialog left by the offline attempt is
        // needed.
        scrollToEnd(list);
        Dialog noInternet = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", text(noInternet.getWindow().getDecorView(), R.id.txt_title));
        shadowOf(network).setActiveNetworkInfo(online);
        device.click(noInternet.findViewById(R.id.btn_retry));
        return list.getCount();
    }

    @Test
    public void favouritesPanelTellsAGuestToLogInAndAUserWithNoneHowToAdd() {
        // With no user_id stored, the panel addresses a guest.
        assertEquals("Login to save your favourite statuses.", emptyFavouritesText());
        prefs.edit().putString("user_id", "1").commit(); // Asha has no favourites
        assertTrue(emptyFavouritesText().startsWith("You haven't added any favourites yet."));
    }

    /** The favourites tab's panel text, checking the panel shows its title. */
    private String emptyFavouritesText() {
        FragmentMainActivity home = device.launch(FragmentMainActivity.class);
        selectTab(home, 2);
        // getRootView widens the search from the list to the whole window, where the panel's views
        // are found by id.
        View tab = home.findViewById(R.id.fav_listView1).getRootView();
        assertEquals("No Favourites Yet", text(tab, R.id.txt_title));
        return text(tab, R.id.txt_description);
    }

    private quat_list_activity openCategory(String id, String name) {
        String image = device.api.url().replace("api/api.php", "img/category.png");
        // The list screen reads its category from these keys when it is launched.
        prefs.edit().putString("cat_id", id).putString("cat_name", name).putString("cat_image", image).commit();
        return device.launch(quat_list_activity.class);
    }

    private void selectTab(FragmentMainActivity home, int tab) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(tab);
        device.settle();
    }

    /** Binds the last row, as scrolling to the end does; returns how many requests that sent. */
    private int scrollToEnd(ListView list) {
        // When a header is present the adapter's count includes it, so the last position is still
        // the last data row.
        return requestsSentBy(() -> list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
    }

    /** Each list request shows a loading dialog, so the dialogs shown count the requests. */
    private int requestsSentBy(Runnable action) {
        // getShownDialogs only grows, so the difference after settling counts the dialogs this
        // action caused.
        int before = ShadowDialog.getShownDialogs().size();
        action.run();
        device.settle();
        return ShadowDialog.getShownDialogs().size() - before;
    }

    private void restartWith(String data) throws Exception {
        device.stop();
        Path file = Files.createTempFile("api-data", ".txt");
        Files.writeString(file, data);
        System.setProperty("api.data", file.toString());
        try {
            device = new Device();
        } finally {
            System.clearProperty("api.data");
        }
    }

    private static String seed() throws Exception {
        // Resolved against the working directory.
        return Files.readString(Paths.get("stubs/api-data.txt"));
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing or not a TextView, which fails the test at that point.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
