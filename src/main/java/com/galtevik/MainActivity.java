/*
 * Builds a plain list whose row order is the routing table. Rows 0 to SCREENS.length - 1 open
 * those screens directly, and each later row opens DetailsActivity set up for one entry of
 * FORMATS. onCreate adds the labels in the same order that screen() reads the two arrays, so a new
 * screen or format has to be added in both places together. The write-storage permission is
 * requested at launch only while it is not yet held.
 */
package com.galtevik;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.qrscanner.barcodereader.R;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The launcher: lists the bookmark, e-mail and URL screens, then a form for each barcode format
 * that DetailsActivity knows, and opens the chosen one.
 */
public class MainActivity extends AppCompatActivity {
    private static final int RC_STORAGE = 127;
    static final Class<?>[] SCREENS = {BookmarkActivity.class, EmailActivity.class, GenerateUrlActivity.class};
    static final String[] FORMATS = {"QR_CODE", "AZTEC", "DATA_MATRIX", "PDF_417", "CODE_128",
            "EAN_8", "EAN_13", "UPC_A", "ITF", "CODABAR"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<String>();
        names.add(getString(R.string.lbl_encode_bookmark));
        names.add(getString(R.string.lbl_encode_email));
        names.add(getString(R.string.decode_url));
        for (String format : FORMATS) {
            // create_code takes the format name as its argument, and MainActivityTest expects
            // "Create EAN_13" for the EAN_13 row.
            names.add(getString(R.string.create_code, format));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(screen(position));
            }
        });
        setContentView(list);
        // GenerateUrlActivity saves its downloads to external storage, and no screen asks for it.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_STORAGE);
        }
    }

    /**
     * Example: position 9 is past the three screens, so pos = 6 and the form is for EAN_13.
     * Positions must stay below SCREENS.length + FORMATS.length, which is 13, or FORMATS[pos]
     * throws.
     */
    Intent screen(int position) {
        if (position < SCREENS.length) {
            return new Intent(this, SCREENS[position]);
        }
        int pos = position - SCREENS.length;
        Intent intent = new Intent(this, DetailsActivity.class);
        // ENCODE_POSITION is the index into FORMATS, not the list row.
        intent.putExtra("ENCODE_POSITION", pos);
        intent.putExtra("key_pos", FORMATS[pos]);
        intent.putExtra("page_type", "create");
        intent.putExtra("page_title", FORMATS[pos]);
        // DetailsActivity shows these as "" + value, so a missing one would read "null".
        intent.putExtra("page_desc", "");
        intent.putExtra("page_label", "");
        intent.putExtra("page_text", "");
        return intent;
    }
}
