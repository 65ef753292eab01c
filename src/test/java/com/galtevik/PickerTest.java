/*
 * setUp registers stub providers under the "browser" authority and ContactsContract.AUTHORITY,
 * then stores four bookmark rows. The bookmark tests go through BookmarkPickerActivity's result
 * and through BookmarkActivity's dialog. The contact tests press the pick button or answer the
 * READ_CONTACTS request by hand, then read the address dialog. Each success ends on the ENCODE
 * intent the screen started and its ENCODE_DATA. The last test checks that a contact load
 * finishing after recreation shows no dialog.
 */
package com.galtevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galtevik.support.Utils;
import com.google.zxing.client.android.share.BookmarkPickerActivity;
import com.qrscanner.barcodereader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.BrowserBookmarksProvider;
import stubs.ContactsProvider;

/** A bookmark or a contact's address is picked, then encoded. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // Background tasks run on the calling thread unless a test installs its own executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(BrowserBookmarksProvider.class, "browser");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Each row is title, url and bookmark flag. "History" has flag 0 and "Folder" has no url,
        // and the tests expect only One and Two to be listed.
        Object[][] bookmarks = {{"One", "https://one.example.org/", 1}, {"Two", "https://two.example.org/", 1},
                {"History", "https://seen.example.org/", 0}, {"Folder", null, 1}};
        for (Object[] row : bookmarks) {
            ContentValues values = new ContentValues();
            values.put("title", (String) row[0]);
            values.put("url", (String) row[1]);
            values.put("bookmark", (Integer) row[2]);
            resolver.insert(BookmarkActivity.BOOKMARKS_URI, values);
        }
    }

    /**
     * Collects every adapter item in order, to compare with an expected list.
     */
    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i));
        }
        return items;
    }

    private static String encoded(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The screen must have sent the ENCODE action; getNextStartedActivity also removes the
        // intent from the queue.
        assertEquals("com.google.zxing.client.android.ENCODE", started.getAction());
        return started.getStringExtra("ENCODE_DATA");
    }

    @Test
    public void pickedBookmarkIsEncoded() {
        BookmarkActivity bookmark = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        bookmark.findViewById(R.id.btn_pick_contact).performClick();
        // On the API level these tests run, the pick button only toasts not_available, so the
        // picker is built by hand below.
        assertEquals(bookmark.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());

        // The picker as BookmarkActivity starts it below API 23.
        Intent pick = new Intent(Intent.ACTION_PICK).setClassName(bookmark, BookmarkPickerActivity.class.getName());
        BookmarkPickerActivity picker = Robolectric.buildActivity(BookmarkPickerActivity.class, pick).setup().get();
        assertEquals(2, picker.getListView().getCount());
        shadowOf(picker.getListView()).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result straight to BookmarkActivity, as the system would on return,
        // with request code 0.
        bookmark.onActivityResult(0, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The picker path encodes only the url, while the dialog path below encodes the row's
        // title and url.
        assertEquals("https://two.example.org/", encoded(bookmark));
    }

    @Test
    public void bookmarksDialogListsBookmarksAndEncodesTheChosenOne() {
        BookmarkActivity bookmark = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        bookmark.show_alert();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(Arrays.asList("One\nhttps://one.example.org/", "Two\nhttps://two.example.org/"), items(list));
        shadowOf(list).performItemClick(0);
        assertEquals("One\nhttps://one.example.org/", encoded(bookmark));
    }

    /**
     * Inserts one Contacts row, then one Email row per address tied to it by CONTACT_ID; with no
     * addresses the contact has no e-mail.
     */
    private void addContact(String id, String... addresses) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts._ID, id);
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Contact " + id);
        resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
        for (String address : addresses) {
            ContentValues email = new ContentValues();
            email.put(Email.CONTACT_ID, id);
            email.put(ContactsContract.Contacts.DISPLAY_NAME, "Contact " + id);
            email.put(Email.DATA, address);
            resolver.insert(Email.CONTENT_URI, email);
        }
    }

    private static void answerPermission(EmailActivity email, int result) {
        // 0 is PERMISSION_GRANTED. The grant is also recorded on the application, so the screen's
        // own permission checks agree with the answer.
        if (result == 0) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        email.onRequestPermissionsResult(Utils.RC_CONTACT, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{result});
        // Lets the posted dialog or toast appear before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactAddressIsPickedAndEncoded() {
        addContact("1", "ann@example.org", "ann@work.example.org");
        addContact("2", "bob@example.org");
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        email.findViewById(R.id.btn_pick_contact).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(email).getLastRequestedPermission().requestedPermissions[0]);

        answerPermission(email, 0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // These are every address of every contact, in insertion order.
        assertEquals(Arrays.asList("ann@example.org", "ann@work.example.org", "bob@example.org"), items(list));
        shadowOf(list).performItemClick(2);
        // The intent is peeked, not taken, so encoded below can still read the same one.
        Intent started = shadowOf(email).peekNextStartedActivity();
        // EMAIL_TYPE is what makes EncodeActivity prefix mailto:.
        assertEquals("EMAIL_TYPE", started.getStringExtra("ENCODE_TYPE"));
        assertEquals("bob@example.org", encoded(email));
    }

    @Test
    public void contactPickerWithoutAddressesOrPermission() {
        addContact("1");
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        answerPermission(email, 0);
        // Granted access with no address at all ends on no_email.
        assertEquals(email.getString(R.string.no_email), ShadowToast.getTextOfLatestToast());

        answerPermission(email, -1);
        // A denial sends the user to this app's details page in settings, with a toast asking to
        // enable the permission.
        Intent settings = shadowOf(email).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + email.getPackageName(), settings.getDataString());
        assertEquals(email.getString(R.string.lbl_enable_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsStillLoadingWhenTheScreenTurns() {
        addContact("1", "ann@example.org");
        List<Runnable> loading = new ArrayList<Runnable>();
        // Tasks are collected instead of run, so the contact load is still pending when the screen
        // is recreated.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ActivityController<EmailActivity> screen = Robolectric.buildActivity(EmailActivity.class).setup();
        answerPermission(screen.get(), 0);
        screen.recreate();
        // Completes the load that the first instance started before it was destroyed.
        loading.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // On a phone the turned-away screen's window is gone, and showing the picker there crashes.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
