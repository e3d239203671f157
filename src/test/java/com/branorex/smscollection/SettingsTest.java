/*
 * Robolectric tests of the Settings tab (pager index 4) and the screens it opens: profile editing
 * with a picked picture, phone number registration, the notification switch, the share, rate,
 * more-apps, about and FAQ rows, and logout or login. Each test gets a fresh Device. settingsTab
 * reaches the tab through the splash and sign-in, while signedIn seeds user_id and user_status in
 * the preferences and launches a screen directly. Gallery is a content provider registered under
 * the authority "gallery". It answers every query with one row whose DATA column is the static
 * path, so a picked content URI resolves to a file the test wrote. Outcomes are checked through
 * toasts, isFinishing, preferences, and the user data stored by device.api.
 */
package com.branorex.smscollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.branorex.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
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

    /** The gallery's media provider: the DATA column of any image is the path set here. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that a test can set it before the provider is built; null gives a row with a
         * null DATA value, which the no-file-path test relies on.
         */
        static String path;
        public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort, and builds a new one-row cursor on each
         * call, so every image URI maps to the same path.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        /**
         * insert, delete and update change nothing; only query and getType give data.
         */
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** From the splash: Login as Ravi (user 2), or Skip when email is null; then the Settings tab. */
    FragmentMainActivity settingsTab(String email) throws Exception {
        // 4 is the Settings tab's index; a null email takes the Skip path, and a non-null one
        // signs in as user 2.
        return (FragmentMainActivity) device.homeAtTab("Ravi Kumar", email, 4);
    }

    <T extends Activity> T signedIn(Class<T> screen) {
        // Seeds user 2 as signed in with commit() before launching, so the screen sees the session
        // when it is created; the generic type lets callers get the concrete activity without a
        // cast.
        prefs.edit().putString("user_id", "2").putString("user_status", "1").commit();
        return device.launch(screen);
    }

    /**
     * Replaces the whole text of the view found by id in a; that id must name an EditText in a's
     * layout.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * new char[n] is all '\0' characters, and each is replaced by 'a', so repeat(3) gives "aaa";
     * the tests use it to hit length limits exactly.
     */
    static String repeat(int n) {
        return new String(new char[n]).replace('\0', 'a');
    }

    @Test
    public void editedProfileAndPictureComeBack() throws Exception {
        FragmentMainActivity home = settingsTab("ravi@example.com");
        device.click(home.findViewById(R.id.r1_editprofile));
        Activity edit = device.follow(10000);
        // The edit screen opens filled with the stored profile of user 2, one field per line in
        // layout order.
        assertTrue(Device.screen(edit).contains("Ravi Kumar\n  ravikumar\n  Mumbai\n  022-5550102\n  ravi@example.com\n  Tea, cricket and good words."));

        File png = File.createTempFile("picked", ".png");
        // A 20 by 10 image, so the later width check of 20 proves the preview shows this very
        // file.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        Gallery.path = png.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        device.click(edit.findViewById(R.id.img_profile_pic));
        Intent pick = device.nextIntent(1000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the pick result as if image 1 had been chosen; a preview width of 20 then shows
        // that the screen loaded the file at Gallery.path through this URI.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        ImageView preview = (ImageView) edit.findViewById(R.id.img_profile_pic);
        assertEquals(20, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        type(edit, R.id.edt_name, "Ravi K");
        type(edit, R.id.edt_uname, "ravik");
        type(edit, R.id.edt_city, "Pune");
        type(edit, R.id.edt_phone, "022-1234567");
        type(edit, R.id.edt_status, "Chai and books.");
        device.click(edit.findViewById(R.id.btn_update));
        // A valid update finishes the edit screen.
        assertTrue(edit.isFinishing());

        // Reopening from the same home must show the saved values, and the profile_pic URL stored
        // by the api must serve the same bytes as the picked file.
        device.click(home.findViewById(R.id.r1_editprofile));
        Activity again = device.follow(10000);
        assertTrue(Device.screen(again).contains("Ravi K\n  ravik\n  Pune\n  022-1234567\n  ravi@example.com\n  Chai and books."));
        try (InputStream in = new URL(device.api.user("2").get("profile_pic")).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aPickedPictureWithNoFilePathLeavesTheOtherFieldsToUpdate() {
        Edit_profile_activity edit = signedIn(Edit_profile_activity.class);
        // A null DATA path: the update still goes through and saves the name, so a picture with no
        // file path does not block the other fields.
        Gallery.path = null;
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        device.click(edit.findViewById(R.id.img_profile_pic));
        shadowOf(edit).receiveResult(device.nextIntent(1000), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/2")));
        type(edit, R.id.edt_name, "Ravi K");
        device.click(edit.findViewById(R.id.btn_update));
        assertTrue(edit.isFinishing());
        assertEquals("Ravi K", device.api.user("2").get("name"));
    }

    @Test
    public void failedUpdateAndRegistrationAreToldAndTheProfileStaysOpen() {
        Edit_profile_activity edit = signedIn(Edit_profile_activity.class);
        // With the api stopped, both the update and the registration fail with the same toast, and
        // the edit screen stays open.
        device.api.stop();
        device.click(edit.findViewById(R.id.btn_update));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Clears the toast record so that the next check sees only the registration's toast, not
        // the earlier toast with the same text.
        ShadowToast.reset();
        Register_number register = device.launch(Register_number.class);
        type(register, R.id.edtPhone, "9876543210");
        device.click(register.findViewById(R.id.btn_register));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileChecksStopTheUpdate() {
        Edit_profile_activity edit = signedIn(Edit_profile_activity.class);
        // The modify_date snapshot is compared after the loop to show that no rejected case
        // reached the server.
        Map<String, String> before = device.api.user("2");
        // Each row holds a name, username, city and the expected toast. The name fails at 30
        // characters and the city at 40. An empty username has its own message, and usernames of 2
        // or 16 characters fail the 3 to 15 range.
        String[][] cases = {
                {repeat(30), "ravik", "Pune", "your Name should be 30 charector"},
                {"Ravi", "", "Pune", "Please Enter your Username"},
                {"Ravi", "ab", "Pune", "Username Must between 3 to 15"},
                {"Ravi", repeat(16), "Pune", "Username Must between 3 to 15"},
                {"Ravi", "ravik", repeat(40), "City should be 40 charector"}};
        // Every field is retyped each round, because a case's values stay in the boxes.
        for (String[] c : cases) {
            type(edit, R.id.edt_name, c[0]);
            type(edit, R.id.edt_uname, c[1]);
            type(edit, R.id.edt_city, c[2]);
            device.click(edit.findViewById(R.id.btn_update));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(edit.isFinishing());
        assertEquals(before.get("modify_date"), device.api.user("2").get("modify_date"));

        // One below each failing length passes: 29 name characters, 15 username characters (so 15
        // is allowed) and 39 city characters; the screen finishes and the username is stored.
        type(edit, R.id.edt_name, repeat(29));
        type(edit, R.id.edt_uname, repeat(15));
        type(edit, R.id.edt_city, repeat(39));
        device.click(edit.findViewById(R.id.btn_update));
        assertTrue(edit.isFinishing());
        assertEquals(repeat(15), device.api.user("2").get("username"));
    }

    @Test
    public void registeredNumberIsStored() throws Exception {
        FragmentMainActivity home = settingsTab("ravi@example.com");
        device.click(home.findViewById(R.id.r3_register));
        Activity register = device.follow(10000);
        type(register, R.id.edtPhone, "9876543210");
        device.click(register.findViewById(R.id.btn_register));
        assertEquals("Request Add Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        // The number is stored with a leading "+".
        assertEquals("+9876543210", device.api.mobileOf("2"));
    }

    @Test
    public void numberNeedsNineCharacters() {
        Register_number register = signedIn(Register_number.class);
        // 8 digits are rejected and nothing is stored (mobileOf gives ""), while 9 digits, the
        // minimum, are accepted and stored with "+".
        type(register, R.id.edtPhone, "98765432");
        device.click(register.findViewById(R.id.btn_register));
        assertEquals("Enter Phone Number Minimum 9 Digits", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertEquals("", device.api.mobileOf("2"));

        type(register, R.id.edtPhone, "987654321");
        device.click(register.findViewById(R.id.btn_register));
        assertEquals("+987654321", device.api.mobileOf("2"));
    }

    @Test
    public void notificationsOnAtOnceOffOnConfirm() throws Exception {
        FragmentMainActivity home = settingsTab("ravi@example.com");
        // Turning notifications off asks first, and check_notification stays "1" until btn_retry
        // confirms; turning them back on writes "1" as soon as the switch is clicked.
        device.click(home.findViewById(R.id.switchView));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Device.screen(home).contains("-- dialog --\n  Notifications"));
        assertEquals("1", prefs.getString("check_notification", "1"));
        device.click(confirm.findViewById(R.id.btn_retry));
        assertEquals("0", prefs.getString("check_notification", "1"));

        device.click(home.findViewById(R.id.switchView));
        // The default here is "0", so a result of "1" must come from a stored value.
        assertEquals("1", prefs.getString("check_notification", "0"));
    }

    @Test
    public void rowsOpenShareRateMoreAppsAboutAndFaq() throws Exception {
        FragmentMainActivity home = settingsTab(null);
        device.click(home.findViewById(R.id.r3_shareapp));
        // Sharing goes through a chooser whose EXTRA_INTENT carries the share text with the store
        // link.
        Intent chooser = device.nextIntent(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out this app: https://play.google.com/store/apps/details?id=com.branorex.smscollection",
                share.getStringExtra(Intent.EXTRA_TEXT));

        device.click(home.findViewById(R.id.r3_rate));
        // The rate row opens the same market URI as the home screen's rating prompt.
        assertEquals("market://details?id=com.branorex.smscollection", device.nextIntent(1000).getDataString());
        device.click(home.findViewById(R.id.r3_seemore));
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", device.nextIntent(1000).getDataString());

        // About and FAQ each open a screen reached through device.follow, checked by its heading
        // and opening text.
        device.click(home.findViewById(R.id.r3_aboutus));
        assertTrue(Device.screen(device.follow(1000)).contains("About Us\n  SMS Collection lists short statuses"));
        device.click(home.findViewById(R.id.r3_faq));
        assertTrue(Device.screen(device.follow(1000)).contains("FAQ\n  Q: How do I find statuses?"));
    }

    @Test
    public void logoutAfterConfirmOpensSignIn() throws Exception {
        FragmentMainActivity home = settingsTab("ravi@example.com");
        device.click(home.findViewById(R.id.r3_logout));
        assertTrue(Device.screen(home).contains("-- dialog --\n  Logout"));
        // Confirming logout sets social to "0", finishes the home screen and opens the sign-in
        // screen (MainActivity).
        device.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry));
        assertEquals("0", prefs.getString("social", ""));
        assertTrue(home.isFinishing());
        assertTrue(Device.screen(device.follow(1000)).contains("== MainActivity ==\n  Browse statuses"));
    }

    @Test
    public void guestLoginRowOpensSignIn() throws Exception {
        FragmentMainActivity home = settingsTab(null);
        // For a guest, the login row needs no confirm click: it sets social "0", finishes the home
        // screen and opens sign-in.
        device.click(home.findViewById(R.id.r3_login));
        assertEquals("0", prefs.getString("social", ""));
        assertTrue(home.isFinishing());
        assertTrue(Device.screen(device.follow(1000)).contains("== MainActivity ==\n  Browse statuses"));
    }
}
