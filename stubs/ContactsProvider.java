/*
 * Stand-in for the phone's contacts provider (ContactsContract), which the host that runs this
 * app here (Robolectric) does not have. Contacts (_id, display_name) and their e-mail rows
 * (contact_id, display_name, data1) live in memory; an e-mail query answers "contact_id = ?".
 */
package stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;

public class ContactsProvider extends InMemoryProvider {
    private static final String[] CONTACT_COLUMNS = {Contacts._ID, Contacts.DISPLAY_NAME};
    private static final String[] EMAIL_COLUMNS = {Email.CONTACT_ID, Contacts.DISPLAY_NAME, Email.DATA};
    private static final String BY_CONTACT = Email.CONTACT_ID + " = ?";
    private final ArrayList<ContentValues> contacts = new ArrayList<ContentValues>();
    private final ArrayList<ContentValues> emails = new ArrayList<ContentValues>();

    private ArrayList<ContentValues> table(Uri uri) {
        if (uri.equals(Contacts.CONTENT_URI)) {
            return contacts;
        } else if (uri.equals(Email.CONTENT_URI)) {
            return emails;
        }
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        table(uri).add(new ContentValues(values));
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<ContentValues> rows = table(uri);
        boolean isEmail = rows == emails;
        // Other selections throw and sortOrder is ignored, unlike the real contacts provider,
        // which applies both as SQL.
        if (selection != null && !(isEmail && selection.equals(BY_CONTACT))) {
            throw new IllegalArgumentException("unknown selection " + selection);
        }
        return select(projection != null ? projection : isEmail ? EMAIL_COLUMNS : CONTACT_COLUMNS, rows,
                row -> selection == null || selectionArgs[0].equals(row.getAsString(Email.CONTACT_ID)));
    }
}
