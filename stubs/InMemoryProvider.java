/*
 * Base of the stand-in providers in stubs/: their rows live in memory and a query answers with a
 * MatrixCursor of the projected columns. Nothing is updated or deleted by the app.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.function.Predicate;

abstract class InMemoryProvider extends ContentProvider {
    static MatrixCursor select(String[] projection, List<ContentValues> rows, Predicate<ContentValues> where) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (where.test(row)) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(column, row.get(column));
                }
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Delete and update change nothing and report 0 rows, unlike real providers, which remove or
     * change matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
