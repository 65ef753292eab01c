/*
 * setUp draws a QR code of CONTENTS through EncodeActivity, compresses it to PNG and serves it
 * from a local HTTP server, then opens GenerateUrlActivity. Each test feeds that screen a URL or a
 * bitmap. It then takes the intent the screen started and builds CaptureCodeActivity from it to
 * read the decoded text, or checks the toast shown instead. The server is stopped after every
 * test.
 */
package com.galtevik;

import static com.galtevik.Screens.shownBitmap;
import static com.galtevik.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureCodeActivity;
import com.qrscanner.barcodereader.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

/** An image from a URL, or a loaded bitmap, ends on the decode screen. */
@RunWith(RobolectricTestRunner.class)
public class DecodeTest {
    private static final String CONTENTS = "https://example.org/from-an-image";
    private HttpServer server;
    private GenerateUrlActivity generate;

    @Before
    public void setUp() throws Exception {
        // Background tasks run on the calling thread, so work started by a click finishes inside
        // that click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap qr = qrCode();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 asks the system for a free port, which is read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qr.png", exchange -> {
            // The exact PNG length is sent, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        generate = Robolectric.buildActivity(GenerateUrlActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A QR code of CONTENTS, as the encode screen draws it. */
    private static Bitmap qrCode() {
        Intent intent = new Intent().putExtra("ENCODE_DATA", CONTENTS);
        return shownBitmap(Robolectric.buildActivity(
                com.google.zxing.client.android.EncodeActivity.class, intent).setup().get());
    }

    private void download(String url) {
        ((EditText) generate.findViewById(R.id.edit_url)).setText(url);
        generate.findViewById(R.id.btn_url).performClick();
        // Runs what the finished work posted to the main thread, such as starting the next screen
        // or showing a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CaptureCodeActivity decodeScreen() {
        // getNextStartedActivity removes the intent, so each started screen is taken only once.
        Intent started = shadowOf(generate).getNextStartedActivity();
        return Robolectric.buildActivity(CaptureCodeActivity.class, started).setup().get();
    }

    @Test
    public void imageAtUrlIsDownloadedAndDecoded() {
        // No scheme is given, so the screen has to accept a bare host, port and path.
        download("127.0.0.1:" + server.getAddress().getPort() + "/qr.png");
        Intent started = shadowOf(generate).peekNextStartedActivity();
        assertTrue(started.getStringExtra("img_fullpath")
                .startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertEquals(CONTENTS, text(decodeScreen(), R.id.tv_contents));
    }

    @Test
    public void downloadErrorPaths() {
        // Blank input, a missing file and no network each end on their own toast.
        download("   ");
        assertEquals(generate.getString(R.string.lbl_enter_url), ShadowToast.getTextOfLatestToast());
        download("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
        assertEquals(generate.getString(R.string.lbl_try_again), ShadowToast.getTextOfLatestToast());
        // getActiveNetworkInfo then returns null, so the last download is refused even though the
        // file exists.
        shadowOf((ConnectivityManager) generate.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        download("http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png");
        assertEquals(generate.getString(R.string.lbl_no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadedBitmapIsDecoded() {
        // Calls the loaded-image callback directly, with no download in between.
        generate.onImageLoaded(qrCode());
        assertEquals(CONTENTS, text(decodeScreen(), R.id.tv_contents));

        generate = Robolectric.buildActivity(GenerateUrlActivity.class).setup().get();
        // An all-white image holds no barcode, so the decode screen shows no_barcode_found.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        generate.onImageLoaded(blank);
        assertEquals(generate.getString(R.string.no_barcode_found), text(decodeScreen(), R.id.tv_contents));
    }
}
