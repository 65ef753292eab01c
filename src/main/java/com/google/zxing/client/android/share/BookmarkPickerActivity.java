/*
 * onCreate reads the whole query into titles, urls and the shown rows in one pass, so a clicked
 * position picks matching entries from all three. A click returns that row's title and url with
 * RESULT_OK and closes the screen.
 */
package com.google.zxing.client.android.share;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galtevik.BookmarkActivity;

import java.util.ArrayList;

/**
 * Lists the browser's bookmarks and returns the chosen one's "url" and "title".
 */
public final class BookmarkPickerActivity extends ListActivity {
    private final ArrayList<String> titles = new ArrayList<String>();
    private final ArrayList<String> urls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> rows = new ArrayList<String>();
        // PickerTest stores four rows here, and only two come back and are listed.
        Cursor cursor = getContentResolver().query(BookmarkActivity.BOOKMARKS_URI,
                BookmarkActivity.BOOKMARK_PROJECTION, BookmarkActivity.BOOKMARK_SELECTION, null, null);
        while (cursor.moveToNext()) {
            String title = cursor.getString(BookmarkActivity.TITLE_COLUMN);
            String url = cursor.getString(BookmarkActivity.URL_COLUMN);
            titles.add(title);
            urls.add(url);
            rows.add(title + "\n" + url);
        }
        // The cursor is closed once all rows are copied, since the lists outlive it.
        cursor.close();
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("title", titles.get(position));
        intent.putExtra("url", urls.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
