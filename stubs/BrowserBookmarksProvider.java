/*
 * Stand-in for the browser's bookmarks provider (content://browser/bookmarks), which the host
 * that runs this app here (Robolectric) does not have. Rows of title, url and bookmark live in
 * memory; a query answers the one selection the app makes, "bookmark = 1 AND url IS NOT NULL".
 */
package stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galtevik.BookmarkActivity;

import java.util.ArrayList;

public class BrowserBookmarksProvider extends InMemoryProvider {
    private final ArrayList<ContentValues> rows = new ArrayList<ContentValues>();

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any other selection throws here, unlike the real provider, which filters rows by the
        // given SQL selection.
        if (!BookmarkActivity.BOOKMARK_SELECTION.equals(selection)) {
            throw new IllegalArgumentException("unknown selection " + selection);
        }
        return select(projection, rows,
                row -> Integer.valueOf(1).equals(row.getAsInteger("bookmark")) && row.get("url") != null);
    }
}
