/*
 * Lets the user fill in data, a description and a label for a barcode in the format named by the
 * starting intent, checks the data against that format, and hands it to the zxing ENCODE intent.
 * onCreate copies the extras into fields, uppercases the format key, picks an icon and an input
 * type from it, and wires the encode button. A click trims the text and runs isValidForFormat,
 * which reads the key field and either returns true or sets an error on the data field. Only on
 * success does it start the encoder with the format, the position, the page data and the edited
 * description and label, then finish. ean_13, upc_a and isValidCodabar do the digit and character
 * checks behind isValidForFormat.
 */
package com.galtevik;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.client.android.databinding.ActivityDetailsBinding;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.history.HistoryManager;
import com.galtevik.support.LogUtils;
import com.galtevik.support.Utils;
import com.qrscanner.barcodereader.R;

import java.util.Arrays;

public class DetailsActivity extends AppCompatActivity {
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;
    Bundle extra;
    ActivityDetailsBinding binding;
    Utils util;
    private HistoryManager historyManager;
    /**
     * Received as ENCODE_POSITION and sent back unchanged to the encoder.
     */
    int pos = 0;
    /**
     * Format name from the key_pos extra, uppercased in onCreate before any comparison.
     */
    String key = "";
    String type = "";
    String desc = "";
    String label = "";
    String title = "";
    Iterable<HistoryItem> items;
    private AdView mAdmobView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Data binding sets the content view, so every view except the toolbar is reached through
        // binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        util = new Utils(this);
        extra = getIntent().getExtras();

        // page_title is read into title and sent back unchanged; page_text is read only to prefill
        // the data field.
        pos = extra.getInt("ENCODE_POSITION");
        key = extra.getString("key_pos");
        type = extra.getString("page_type");
        desc = extra.getString("page_desc");
        label = extra.getString("page_label");
        title = extra.getString("page_title");
        mAdmobView = findViewById(R.id.banner_container);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdmobView.loadAd(adRequest);
        LogUtils.i(" type " + type);


        int id = R.drawable.ic_launcher;

        // The title is formatted through the create_code string using page_title, which is read
        // again from the extras rather than from title.
        getSupportActionBar().setTitle(" " + getString(R.string.create_code, extra.getString("page_title")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        binding.etCodeTitle.setHint(getString(R.string.code_name, extra.getString("page_title")));
        binding.etCodeName.setText(extra.getString("page_text"));
        // Uppercasing here means the icon choice, the input type, isValidForFormat and the
        // ENCODE_FORMAT extra all see the uppercase name, so a key such as qr_code still matches
        // QR_CODE.
        key = key.toUpperCase();

        // The linear formats share one barcode icon. A key that matches no branch keeps the
        // launcher icon.
        if (key.equals("UPC_A")
                || key.equals("CODE_128")
                || key.equals("EAN_8")
                || key.equals("CODABAR")
                || key.equals("EAN_13")
                || key.equals("ITF")) {
            id = R.drawable.ic_barcode_black_24dp;


        } else if (key.equals("PDF_417")) {
            id = R.drawable.ic_pdf417_black_24dp;

        } else if (key.equals("DATA_MATRIX")) {
            id = R.drawable.ic_datamatrix_black_24dp;

        } else if (key.equals("AZTEC")) {
            id = R.drawable.ic_aztec_black_24dp;

        } else if (key.equals("QR_CODE")) {
            id = R.drawable.ic_qrcode_black_24dp;

        }

        // The icon goes at the start of the data field, and the zeros leave the other three sides
        // empty.
        binding.etCodeName.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        // Concatenating with an empty string makes a missing desc or label show as the text null,
        // instead of passing null to setText.
        binding.etCodeDesc.setText("" + desc);
        binding.etCodeLabel.setText("" + label);
        // These four formats are numeric, so the keyboard is limited to digits. ean_13 and upc_a
        // parse the EAN_13 and UPC_A data one digit at a time with Integer.parseInt.
        if(key.equals("EAN_8")||key.equals("EAN_13")||key.equals("ITF")||key.equals("UPC_A"))
        {
            binding.etCodeName.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        binding.btnEncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes before both the empty check and validation, so a field of spaces
                // counts as empty and the encoded data has no outer spaces.
                String text = binding.etCodeName.getText().toString().trim();
                if (!text.equals("")) {
                    // On failure, isValidForFormat has already set an error on the field, so
                    // nothing more happens here.
                    if(isValidForFormat(text)) {
                        Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
                        // finish() below removes this screen, so Back from the encoder does not
                        // return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                        intent.putExtra("ENCODE_DATA", text);
                        intent.putExtra("typename", "text");
                        intent.putExtra("ENCODE_FORMAT", key);
                        intent.putExtra("ENCODE_POSITION", pos);
                        intent.putExtra("page_type", type);
                        // Description and label are read from the fields at click time, so edits
                        // made here replace the values that arrived in the extras.
                        intent.putExtra("page_desc", binding.etCodeDesc.getText().toString());
                        intent.putExtra("page_label", binding.etCodeLabel.getText().toString());
                        intent.putExtra("page_title", title);
                        // add_code marks this path; EmailActivity sends create_code instead.
                        intent.putExtra("code_type", "add_code");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Utils.Toast(DetailsActivity.this, getString(R.string.enter_data));
                }
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so Up is the only action bar item handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Up closes this screen, and the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {


            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns UTF-8 as soon as any character is above 0xFF, and null otherwise, including for
     * empty contents. For example, é (0xE9) alone gives null, while € (0x20AC) gives UTF-8.
     */
    public static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Returns true only when text suits the format in key. Each rejection sets an error on the
     * data field first, except that a key with no branch reaches the final return false with no
     * error set.
     */
    public boolean isValidForFormat(String text) {
        LogUtils.i(" lable " + text.length());

        // ITF needs at least four characters, and no other rule is applied here.
        if (key.equals("ITF")) {
            if (text.length() < 4) {
                binding.etCodeName.setError(getString(R.string.error_itf));
                return false;
            } else {

                return true;
            }
        } else if (key.equals("EAN_8")) {

            if (text.length()!= 8) {
                binding.etCodeName.setError(getString(R.string.error_ean_8));
                return false;

            } else {

                return true;
            }

        } else if (key.equals("EAN_13")) {

            // Anything other than exactly 13 characters fails here, so the next branch always has
            // 13 and ean_13 can read indexes 0 to 12.
            if (text.length()>13 || text.length()< 13) {
                binding.etCodeName.setError(getString(R.string.error_ean_13));
                return false;

            } else if(text.length()==13)
            {

                if (ean_13(text)) {
                    return true;
                } else {
                    binding.etCodeName.setError(getString(R.string.error_generate));
                    return false;

                }

            }


        } else if (key.equals("UPC_A")) {

            // Exactly 12 characters are required, so upc_a can read indexes 0 to 11.
            if (text.length()>12 || text.length()< 12) {
                binding.etCodeName.setError(getString(R.string.error_upc));
                return false;

            } else if(text.length()==12)
            {

                if (upc_a(text)) {
                    return true;
                } else {
                    binding.etCodeName.setError(getString(R.string.error_generate));
                    return false;

                }

            }

        }  else if (key.equals("CODABAR")) {

            // Codabar needs a start letter and a stop letter from A to D around at least one
            // middle character, and the middle must pass isValidCodabar. For example, A123B
            // passes, AB fails with error_generate, and 123 fails with error_code_bar.
            if (text.length() >= 2) {
                if (text.startsWith("A") || text.startsWith("B") || text.startsWith("C") || text.startsWith("D")) {

                    if (text.endsWith("A") || text.endsWith("B") || text.endsWith("C") || text.endsWith("D")) {
                        if (text.length() > 2) {
                            String middle = text.substring(1, text.length()-1);
                            if (isValidCodabar(middle)) {
                                return true;
                            } else {
                                // There is no return here, so the method falls through to the
                                // final return false with this error already set.
                                binding.etCodeName.setError(getString(R.string.error_generate));
                            }

                        } else {
                            binding.etCodeName.setError(getString(R.string.error_generate));
                            return false;
                        }
                    } else {

                        binding.etCodeName.setError(getString(R.string.error_code_bar));
                        return false;
                    }


                } else {

                    binding.etCodeName.setError(getString(R.string.error_code_bar));
                    return false;

                }
            } else {
                binding.etCodeName.setError(getString(R.string.error_code_bar));
                return false;
            }

        } else if (key.equals("PDF_417")
                || key.equals("DATA_MATRIX")
                || key.equals("CODE_128") || key.equals("AZTEC") || key.equals("QR_CODE")) {

            // These formats accept any non-empty text.
            return true;

        }


        return false;

    }

    /**
     * Checks the EAN-13 check digit. Digits at odd indexes 1 to 11 are summed and tripled, digits
     * at even indexes 0 to 10 are added, then the last digit is added, and the total must be a
     * multiple of 10. For 4006381333931 the odd digits give 0+6+8+3+3+3 = 23, times 3 = 69; the
     * even digits give 4+0+3+1+3+9 = 20; adding the check digit 1 makes 90, so the result is true.
     */
    public boolean ean_13(String code) {

        int mTotal = 0;

        // digits at odd positions, weighted by 3
        int n = 0;
        for (int i = 1; i < 12; i += 2) {
            n = Integer.parseInt(code.substring(i, i + 1));
            // The running sum is updated inside the log argument by mTotal += n, so this call does
            // the adding. It cannot be removed without moving that update.
            LogUtils.i(mTotal + "  index n " + n + " " + (mTotal += n));

        }
        mTotal = mTotal * 3;

        // digits at even positions
        int mEven = 0;
        int m = 0;
        for (int i = 0; i < 12; i += 2) {
            m = Integer.parseInt(code.substring(i, i + 1));
            // Unlike the loop above, this log only prints mTotal + m; the sum is kept in mEven on
            // the next line.
            LogUtils.i(mTotal + "  index m " + m + " " + (mTotal + m));
            mEven += m;
        }


        LogUtils.i(mTotal + "  mTotal " + mEven + " " + code.substring(12, 13));
        int num = 10;
        // At this point mTotal already holds the tripled odd sum.
        mTotal = mTotal + mEven + Integer.parseInt(code.substring(12, 13));

        int remainder = mTotal % num;

        LogUtils.i(remainder + "  mTotal " + (remainder * num));

        if (remainder == 0) {
            return true;
        } else {
            return false;
        }


    }


    /**
     * Does the same check for UPC-A with the weights swapped: even indexes 0 to 10 are tripled,
     * odd indexes 1 to 9 count once, and index 11 is added. For 036000291452 the odd digits give
     * 3+0+0+9+4 = 16, the even digits give 0+6+0+2+1+5 = 14, times 3 = 42, and adding 2 makes 60,
     * so the result is true.
     */
    public boolean upc_a(String code) {

        int n = 0;
        int mTotal = 0;

        // digits at odd positions
        for (int i = 1; i < 11; i += 2) {
            n = Integer.parseInt(code.substring(i, i + 1));
            // As in ean_13, the sum is updated inside the log argument, so this line does the
            // adding.
            LogUtils.i(mTotal + "  index n " + n + " " + (mTotal += n));

        }



        // digits at even positions, weighted by 3
        int mEven = 0;
        int m = 0;
        for (int i = 0; i < 11; i += 2) {
            m = Integer.parseInt(code.substring(i, i + 1));
            LogUtils.i(mTotal + "  index m " + m + " " + (mTotal + m));
            mEven += m;
        }

        mEven = mEven * 3;


        LogUtils.i(mTotal + "  mTotal " + mEven + " " + code.substring(11, 12));
        int num = 10;
        mTotal = mTotal + mEven + Integer.parseInt(code.substring(11, 12));

        int remainder = mTotal % num;

        LogUtils.i(remainder + "  mTotal " + (remainder * num));

        if (remainder == 0) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Every character must be a digit or one of - + $ : / . to pass. An empty msg returns true,
     * but isValidForFormat only calls this with at least one character.
     */
    public boolean isValidCodabar(String msg) {
        String[] list = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "-", "+", "$", ":", "/", "."};
        // This contains call tests the whole string against the one-character entries, and its
        // result is only logged; the loop below decides.
        LogUtils.i(msg + " bob " + Arrays.asList(list).contains(msg));
        for (int i = 0; i < msg.length(); i++) {

            // Each character is taken as a one-character substring so that it can be looked up in
            // the String list.
            if (!Arrays.asList(list).contains(msg.substring(i, i + 1))) {
                return false;
            }
        }

        return true;

    }


}
