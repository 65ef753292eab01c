/*
 * Lets the user turn a browser bookmark into a QR code, either by typing the URL or by picking a
 * saved bookmark. onCreate builds the screen and wires two buttons. The pick button opens
 * BookmarkPickerActivity, and its result comes back through onActivityResult. The encode button
 * reads the text field. Both paths end in create_code, which starts the encode screen and closes
 * this one. getBookmark and show_alert offer a separate dialog-based picker that reads the browser
 * provider directly, and the cursor it opens is kept in a field so onPause can close it.
 */
package com.galtevik;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.share.BookmarkPickerActivity;
import com.galtevik.support.ConnectiveCheckingActivity;
import com.galtevik.support.LogUtils;
import com.galtevik.support.Utils;
import com.qrscanner.barcodereader.R;

import java.util.ArrayList;

public class BookmarkActivity extends AppCompatActivity {
    Button btn_pick_contact, btn_encode ;
    /**
     * Request code passed to startActivityForResult for the bookmark picker and matched again in
     * onActivityResult.
     */
    private static final int PICK_BOOKMARK = 0;
    private static final int PICK_EMAIL = 3;

    /**
     * Keeps only rows marked as bookmarks (bookmark = 1) that have a URL, so folders and history
     * entries without a URL are skipped.
     */
    public static final String BOOKMARK_SELECTION = "bookmark = 1 AND url IS NOT NULL";
    public static final String[] BOOKMARK_PROJECTION = {"title", "url"};
    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    /**
     * These indexes must follow the order of BOOKMARK_PROJECTION: title is at 0 and url is at 1.
     */
    public static final int TITLE_COLUMN = 0;
    public static final int URL_COLUMN = 1;
    EditText lbl_text;
    /**
     * Held as a field rather than a local so that onPause can close the query opened by
     * getBookmark.
     */
    private Cursor cursor;
    private AdView mAdmobView;

    Utils util;
    ConnectiveCheckingActivity con;
    Bundle extra;
    Typeface tf, tf_bold;
    /**
     * Each entry is a bookmark's title and URL joined by a newline; the list grows with every call
     * to getBookmark.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayAdapter<String> arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only below Android 8.0; from 8.0 on the screen follows the device or
        // manifest setting.
        if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.phone_layout);
        util=new Utils(BookmarkActivity.this);
        tf= Utils.tf;
        tf_bold= Utils.tf_bold;
        util.Analytics(getResources().getString(R.string.lbl_encode_bookmark));
        con=new ConnectiveCheckingActivity(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.lbl_encode_bookmark));
        lbl_text=findViewById(R.id.lbl_telephone);
        btn_encode=findViewById(R.id.btn_encode);
        extra = getIntent().getExtras();

        lbl_text.setHint(getString(R.string.bookmark_picker_name));
        btn_pick_contact=findViewById(R.id.btn_pick_contact);
        lbl_text.setTypeface(tf);
        btn_pick_contact.setTypeface(tf_bold);
        btn_encode.setTypeface(tf_bold);
        mAdmobView = findViewById(R.id.banner_container);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdmobView.loadAd(adRequest);

        btn_pick_contact.setText(getString(R.string.lbl_pick_yours));
        btn_pick_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser bookmarks provider is not available from Android 6.0 on
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
                    Toast.makeText(BookmarkActivity.this,getString(R.string.not_available),Toast.LENGTH_SHORT).show();
                }else{
                    // Naming the picker class explicitly sends ACTION_PICK to the app's own picker
                    // instead of any outside handler.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.setClassName(BookmarkActivity.this, BookmarkPickerActivity.class.getName());
                    startActivityForResult(intent, PICK_BOOKMARK);

                }

            }
        });


        btn_encode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = lbl_text.getText().toString();
                // Only an exactly empty field is rejected, so text made only of spaces still goes
                // on to be encoded.
                if (!name.equals("")) {

                    create_code(name);
                } else {
                    Toast.makeText(BookmarkActivity.this,getResources().getString(R.string.lbl_valid_url),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick returns without encoding anything.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_BOOKMARK:
                    // The picker hands back the chosen bookmark's address under the "url" extra,
                    // and that address is what gets encoded.
                    String url = intent.getStringExtra("url");
                    create_code(url);
                    break;
            }
        }
    }

    /**
     * Builds the ZXing encode request: the text goes in as plain TEXT_TYPE data for a QR_CODE, and
     * typename and code_type are passed along for the encode screen.
     */
    public void create_code(String name) {

        LogUtils.i("text "+name);
        Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", name);
        intent.putExtra("typename", "Bookmark");
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        intent.putExtra("code_type","create_code");
        startActivity(intent);
        // Finishing after the launch takes this screen off the back stack, so Back from the QR
        // screen does not return here.
        finish();

    }

    public ArrayList<String> getBookmark() {

        // Reads title and url from the browser bookmarks provider using the selection above, with
        // no sort order.
        cursor = getContentResolver().query(BOOKMARKS_URI, BOOKMARK_PROJECTION, BOOKMARK_SELECTION, null, null);

        int count = cursor.getCount();
        // The count check together with moveToFirst means an empty result leaves names unchanged
        // and skips the loop entirely.
        if (count > 0 && cursor.moveToFirst()) {

            do {

                String title = cursor.getString(TITLE_COLUMN);
                String url = cursor.getString(URL_COLUMN);
                // A bookmark titled "News" shows as "News" on one line and its URL on the next in
                // the dialog list.
                names.add(title+"\n"+url);

            } while (cursor.moveToNext());

        }
        return names;
    }

    public void show_alert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The adapter is filled by a new provider query each time the dialog is built.
        arrayAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1, getBookmark());


        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The whole list entry, title and URL together, is sent to create_code, not only
                // the URL.
                String strName = arrayAdapter.getItem(which);
                create_code(strName);
                dialog.dismiss();
            }
        });

        builder.show();

    }

    @Override

    protected void onPause() {

        // Closing here releases the provider query when the screen loses focus, and setting the
        // field to null keeps a later pause from closing it again.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }


        super.onPause();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The toolbar's up arrow just closes this screen; the call then falls through to
                // the superclass.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
