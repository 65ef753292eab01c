/*
 * Each test fills an input screen, clicks btn_encode and passes the screen to
 * Screens.encodeScreen. It then checks what Screens.decodeShown reads from the barcode on the
 * resulting EncodeActivity. Invalid input is checked first, through the toast that the click
 * leaves. formatRulesOfGetState calls DetailsActivity.isValidForFormat directly, switching the
 * format by setting key between cases instead of reopening the screen.
 */
package com.galtevik;

import static com.galtevik.Screens.decodeShown;
import static com.galtevik.Screens.encodeScreen;
import static com.galtevik.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.EncodeActivity;
import com.qrscanner.barcodereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Typed text ends as a barcode on the encode screen. */
@RunWith(RobolectricTestRunner.class)
public class EncodeTest {
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void bookmarkIsEncodedAsQrCode() throws Exception {
        BookmarkActivity bookmark = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        bookmark.findViewById(R.id.btn_encode).performClick();
        assertEquals(bookmark.getString(R.string.lbl_valid_url), ShadowToast.getTextOfLatestToast());

        // The URL goes into the field with id lbl_telephone; the empty click above ended on
        // lbl_valid_url.
        type(bookmark, R.id.lbl_telephone, "https://example.org/page");
        bookmark.findViewById(R.id.btn_encode).performClick();
        Result result = decodeShown(encodeScreen(bookmark));
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
        assertEquals("https://example.org/page", result.getText());
    }

    @Test
    public void emailIsEncodedAsMailtoQrCode() throws Exception {
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        type(email, R.id.lbl_telephone, "not an address");
        email.findViewById(R.id.btn_encode).performClick();
        assertEquals(email.getString(R.string.lbl_valid_email), ShadowToast.getTextOfLatestToast());

        type(email, R.id.lbl_telephone, "someone@example.org");
        email.findViewById(R.id.btn_encode).performClick();
        assertEquals("mailto:someone@example.org", decodeShown(encodeScreen(email)).getText());
    }

    private static DetailsActivity details(String format) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the row MainActivity lists the format on: 3 screens plus the format's index, so
        // EAN_13 is 3 + 6 = 9.
        int position = MainActivity.SCREENS.length + java.util.Arrays.asList(MainActivity.FORMATS).indexOf(format);
        return Robolectric.buildActivity(DetailsActivity.class, main.screen(position)).setup().get();
    }

    @Test
    public void formatFormIsEncodedWithLabelAndDescription() throws Exception {
        // details() opens the form through MainActivity.screen, so its extras match a real launch.
        DetailsActivity details = details("EAN_13");
        type(details, R.id.et_code_name, "4006381333931");
        type(details, R.id.et_code_label, "Shelf 4");
        type(details, R.id.et_code_desc, "Green tea");
        details.findViewById(R.id.btn_encode).performClick();

        EncodeActivity encode = encodeScreen(details);
        Result result = decodeShown(encode);
        assertEquals(BarcodeFormat.EAN_13, result.getBarcodeFormat());
        assertEquals("4006381333931", result.getText());
        // The label comes before the description, each on its own line.
        assertEquals("Shelf 4\nGreen tea", text(encode, R.id.tv_details));
    }

    @Test
    public void formatRulesOfGetState() {
        DetailsActivity details = details("QR_CODE");
        // With the field empty, the click stops at enter_data before any format rule.
        details.findViewById(R.id.btn_encode).performClick();
        assertEquals(details.getString(R.string.enter_data), ShadowToast.getTextOfLatestToast());

        // Each case gives a format, a text, and the error id expected on etCodeName, or null for a
        // pass. Short texts for ITF, EAN_8 and EAN_13 fail with the format's own error. A
        // full-length EAN_13 or UPC_A whose last digit, the check digit, is wrong fails with
        // error_generate. A CODABAR text without a letter at both ends gets error_code_bar, and a
        // bad inner character or no inner text gets error_generate.
        Object[][] cases = {
                {"QR_CODE", "any text", null},
                {"ITF", "123", R.string.error_itf},
                {"EAN_8", "1234567", R.string.error_ean_8},
                {"EAN_13", "400638133393", R.string.error_ean_13},
                {"EAN_13", "4006381333932", R.string.error_generate},
                {"UPC_A", "036000291453", R.string.error_generate},
                {"UPC_A", "036000291452", null},
                {"CODABAR", "1234B", R.string.error_code_bar},
                {"CODABAR", "A1234", R.string.error_code_bar},
                {"CODABAR", "A12x4B", R.string.error_generate},
                {"CODABAR", "AB", R.string.error_generate},
                {"CODABAR", "A12-4B", null},
        };
        for (Object[] c : cases) {
            details.key = (String) c[0];
            // An error stays on the field, so it is cleared first to tie each error to its own
            // case.
            details.binding.etCodeName.setError(null);
            boolean passes = details.isValidForFormat((String) c[1]);
            CharSequence error = details.binding.etCodeName.getError();
            if (c[2] == null) {
                assertTrue(c[0] + " " + c[1], passes);
                assertNull(error);
            } else {
                assertFalse(c[0] + " " + c[1], passes);
                assertEquals(details.getString((Integer) c[2]), error.toString());
            }
        }
    }

    @Test
    public void encodeScreenRefusesTextItsFormatCannotHold() {
        // isValidForFormat lets an odd-length ITF pass; zxing can only encode digit pairs.
        DetailsActivity details = details("ITF");
        type(details, R.id.et_code_name, "12345");
        details.findViewById(R.id.btn_encode).performClick();
        EncodeActivity encode = encodeScreen(details);
        assertEquals(encode.getString(R.string.error_generate), ShadowToast.getTextOfLatestToast());
        // EncodeActivity catches zxing's refusal, toasts error_generate and finishes itself.
        assertTrue(encode.isFinishing());
    }
}
