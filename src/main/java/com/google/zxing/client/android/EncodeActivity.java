/*
 * onCreate reads the extras, prefixes e-mail data with mailto: and resolves the format name. It
 * then calls encode, which builds a hint map, asks MultiFormatWriter for a BitMatrix and paints
 * each module black or white into an ARGB bitmap. If zxing or the format lookup refuses, a toast
 * is shown and the screen finishes before any text is set. Only once the barcode is in place are
 * the contents, label and description filled in.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtevik.DetailsActivity;
import com.galtevik.support.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.qrscanner.barcodereader.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Answers com.google.zxing.client.android.ENCODE: shows ENCODE_DATA as a barcode of ENCODE_FORMAT
 * (QR_CODE when absent), with the encoded text and the page's label and description under it.
 */
public class EncodeActivity extends AppCompatActivity {
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int SIZE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String data = intent.getStringExtra("ENCODE_DATA");
        if ("EMAIL_TYPE".equals(intent.getStringExtra("ENCODE_TYPE"))) {
            data = "mailto:" + data;
        }
        String format = intent.getStringExtra("ENCODE_FORMAT");
        try {
            // valueOf throws IllegalArgumentException for a name that is no BarcodeFormat
            // constant, and the catch below treats that like a writer failure.
            Bitmap bitmap = encode(data, format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format));
            ((ImageView) findViewById(R.id.iv_code)).setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            // zxing rejects text that its format can't hold, such as an odd-length ITF.
            Utils.Toast(this, getString(R.string.error_generate));
            // Returning here keeps the remaining views from being filled for a barcode that was
            // never drawn.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_contents)).setText(data);
        // Example: label "Shelf 4" and description "Green tea" build "Shelf 4\nGreen tea\n", which
        // trim turns into "Shelf 4\nGreen tea".
        StringBuilder details = new StringBuilder();
        for (String key : new String[]{"page_label", "page_desc"}) {
            String value = intent.getStringExtra(key);
            if (value != null && !value.isEmpty()) {
                details.append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_details)).setText(details.toString().trim());
    }

    private static Bitmap encode(String contents, BarcodeFormat format) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // A non-null encoding becomes the CHARACTER_SET hint; null leaves zxing's default.
        String encoding = DetailsActivity.guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, SIZE, SIZE, hints);
        // The matrix size is read back rather than assumed to be SIZE, because the writer can
        // return other dimensions than those requested.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The row-major index y * width + x matches setPixels with a stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
