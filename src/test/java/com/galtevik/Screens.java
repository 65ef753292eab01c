/*
 * Robolectric test helpers that follow an activity to the EncodeActivity it started and read what
 * an activity shows: a TextView's text, or the bitmap in iv_code, which decodeShown turns into a
 * zxing Result.
 */
package com.galtevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.EncodeActivity;
import com.google.zxing.common.HybridBinarizer;
import com.qrscanner.barcodereader.R;

import org.robolectric.Robolectric;

/** Follows a screen to the next one, as the app joins them, and reads what a screen shows. */
final class Screens {
    /** The ENCODE intent that the screen started, resolved through the manifest, then opened. */
    static EncodeActivity encodeScreen(Activity from) {
        // Pops the intent from Robolectric's record of started activities, so a later call sees
        // the next one started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EncodeActivity.class.getName(),
                from.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // setup() runs onCreate through onResume, so views are filled before the caller reads
        // them.
        return Robolectric.buildActivity(EncodeActivity.class, started).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Throws ClassCastException if iv_code holds another drawable type, and NullPointerException
     * if it holds none.
     */
    static Bitmap shownBitmap(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
    }

    /** Decodes the shown barcode with zxing core, apart from the app's own decoder. */
    static Result decodeShown(Activity activity) throws Exception {
        Bitmap bitmap = shownBitmap(activity);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Stride equals width, so row y fills pixels from index y*width onward; a 200 by 200
        // bitmap gives 40,000 ARGB ints.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
    }
}
