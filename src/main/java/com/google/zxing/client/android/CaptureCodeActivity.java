/*
 * onCreate builds one Bitmap from the intent and passes it to decode. decode copies the bitmap's
 * ARGB pixels into zxing's luminance source, binarizes them with HybridBinarizer and lets
 * MultiFormatReader try every format. A missing bitmap and a failed decode end the same way, on
 * the no-barcode message, with the image and format views left as the layout has them. Up
 * navigation just finishes the screen.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.qrscanner.barcodereader.R;

import java.util.Collections;

/**
 * Decodes the barcode in an image: the PNG bytes of the "bitmap" extra when given, else the file
 * at "img_fullpath". Shows the barcode's text and format, or that none was found.
 */
public class CaptureCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This is not null here, because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        byte[] bytes = intent.getByteArrayExtra("bitmap");
        Bitmap bitmap = bytes != null
                ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length)
                : BitmapFactory.decodeFile(intent.getStringExtra("img_fullpath"));
        TextView contents = findViewById(R.id.tv_contents);
        // A download that is no image decodes to no bitmap.
        Result result = bitmap == null ? null : decode(bitmap);
        if (result == null) {
            contents.setText(R.string.no_barcode_found);
            return;
        }
        ((ImageView) findViewById(R.id.iv_code)).setImageBitmap(bitmap);
        contents.setText(result.getText());
        ((TextView) findViewById(R.id.tv_details)).setText(result.getBarcodeFormat().toString());
    }

    private static Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // The stride equals width, so rows pack back to back in row-major order, as
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // TRY_HARDER lets the reader spend more time for better accuracy. NotFoundException is
            // the only exception this decode declares, and it means no barcode was located.
            return new MultiFormatReader().decode(binary, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
