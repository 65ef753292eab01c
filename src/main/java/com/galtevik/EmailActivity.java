/*
 * Builds a QR code for an email address that is typed in or picked from the device contacts. A
 * typed address or one chosen from the list goes through create_code, which accepts it only if
 * Patterns.EMAIL_ADDRESS matches, then starts the zxing ENCODE intent as EMAIL_TYPE and finishes.
 * On API 23 and up, picking needs READ_CONTACTS: without it a runtime request is made, and a
 * denial opens the app settings screen, after which onActivityResult checks the permission again.
 * With permission, LoadEmailsTask reads every contact email off the main thread into mEmail_list,
 * and show_alert then lists them.
 */
package com.galtevik;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.galtevik.support.ConnectiveCheckingActivity;
import com.galtevik.support.LogUtils;
import com.galtevik.support.Utils;
import com.qrscanner.barcodereader.R;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public class
EmailActivity extends AppCompatActivity {
    Utils util;
    Typeface tf, tf_bold;
    EditText lbl_text;
    Button btn_encode;
    Bundle extra;
    private AdView mAdmobView;
    Button btn_pick_contact;

    private static final int PICK_EMAIL = 3;
    /**
     * Filled by LoadEmailsTask in the background and read by show_alert in onPostExecute, so it
     * stays null until the first load finishes.
     */
    ArrayList<String> mEmail_list;
    ConnectiveCheckingActivity con;
    ArrayAdapter<String> arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 26 the screen is held in portrait. From API 26 it can rotate, which is the
        // case the isDestroyed check in LoadEmailsTask handles.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.phone_layout);
        util = new Utils(this);
        tf = Utils.tf;
        tf_bold = Utils.tf_bold;
        util.Analytics(getResources().getString(R.string.lbl_encode_email));
        con = new ConnectiveCheckingActivity(EmailActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.lbl_encode_email));
        // The field has the id lbl_telephone in phone_layout and is given an email hint here.
        lbl_text = findViewById(R.id.lbl_telephone);
        btn_encode = findViewById(R.id.btn_encode);

        extra = getIntent().getExtras();

        lbl_text.setHint(getString(R.string.lbl_email_hint));


        btn_pick_contact = findViewById(R.id.btn_pick_contact);
        lbl_text.setTypeface(tf);
        btn_pick_contact.setTypeface(tf_bold);
        btn_encode.setTypeface(tf_bold);
        mAdmobView = findViewById(R.id.banner_container);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")

                .build();
        mAdmobView.loadAd(adRequest);

        btn_pick_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from API 23 (M). Below that, contacts are loaded
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!EasyPermissions.hasPermissions(EmailActivity.this, Manifest.permission.READ_CONTACTS)) {
                        // The answer arrives in onRequestPermissionsResult with request code
                        // RC_CONTACT.
                        ActivityCompat.requestPermissions(EmailActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, Utils.RC_CONTACT);
                    } else {
                        loadEmails();
                    }
                } else {
                    loadEmails();
                }
            }
        });
        btn_encode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is passed on untrimmed. Only an exactly empty field is caught here;
                // anything else goes to the pattern check in create_code.
                String text = lbl_text.getText().toString();
                if (!text.equals("")) {
                    create_code(text);

                } else {
                    Toast.makeText(EmailActivity.this, getString(R.string.lbl_valid_email), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Used for both the typed text and an address picked from the contact list. An invalid address
     * only shows a toast and leaves the screen open.
     */
    public void create_code(String text) {
        LogUtils.i("text " + text);
        if (isValidEmail(text)) {
            Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ENCODE_TYPE", "EMAIL_TYPE");
            intent.putExtra("ENCODE_DATA", text);
            intent.putExtra("typename", "email");
            // The format is fixed to QR_CODE for every email.
            intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
            intent.putExtra("code_type", "create_code");
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.lbl_valid_email), Toast.LENGTH_SHORT).show();
        }
    }

    public void loadEmails() {
        new LoadEmailsTask().execute();

    }


    public void show_alert() {
        // Must run after mEmail_list is set; the task calls it from onPostExecute.
        if (mEmail_list.size() > 0) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mEmail_list);

            // The assignment stores this adapter in the field of the same name while also passing
            // it to setAdapter. The click handler uses the local final copy.
            builderSingle.setAdapter(this.arrayAdapter = arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index of the tapped row, in mEmail_list order.
                    String strName = arrayAdapter.getItem(which);
                    create_code(strName);
                    dialog.dismiss();
                }

            });
            builderSingle.show();
        } else {
            Toast.makeText(this, getString(R.string.no_email), Toast.LENGTH_SHORT).show();
        }

    }

    //get all e-mail addresses from contacts
    public ArrayList<String> getNameEmailDetails() {

        // Queries every contact, then queries the email rows for each contact's _ID and collects
        // the non-null addresses. A contact with several emails adds several entries, and repeats
        // across contacts are kept. Runs on the LoadEmailsTask thread and needs READ_CONTACTS.
        ArrayList<String> emailAddressList = new ArrayList<String>();

        ContentResolver resolver = getContentResolver();
        Cursor cursor =
                resolver.query(
                        ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        // With no contacts the list stays empty, and the outer cursor is closed after the if
        // either way.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String id =
                        cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // One query per contact, bound to CONTACT_ID through the ? placeholder.
                Cursor emailCursor =
                        resolver.query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                while (emailCursor.moveToNext()) {
                    //to get the contact names
                    String name = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    LogUtils.i("Name :" + name);
                    String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    LogUtils.i("Email" + email);
                    // Rows with a null address are skipped.
                    if (email != null) {
                        emailAddressList.add(email);
                    }
                }
                // Each per-contact cursor is closed before the next contact is read.
                emailCursor.close();
            }
        }
        cursor.close();

        return emailAddressList;
    }

    /**
     * Null gives false; otherwise the whole string must match Patterns.EMAIL_ADDRESS, so a partial
     * match fails.
     */
    public static final boolean isValidEmail(String target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {

            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the list over through mEmail_list rather than through its result, since doInBackground
     * returns null.
     */
    public class LoadEmailsTask extends AsyncTask<Void, String, com.google.zxing.Result> {
        ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(EmailActivity.this, R.style.MyTheme);
            // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
            mDialog.setCancelable(false);
            mDialog.show();
            super.onPreExecute();
        }


        @Override
        protected com.google.zxing.Result doInBackground(Void... strings) {

            mEmail_list = getNameEmailDetails();

            return null;
        }

        @Override
        protected void onPostExecute(com.google.zxing.Result result) {

            // A screen turned while contacts loaded (API 26+) is destroyed, and its window can
            // neither dismiss nor show a dialog any more.
            if (isDestroyed()) {
                return;
            }
            mDialog.dismiss();
            show_alert();

            super.onPostExecute(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the settings screen started with RC_CONTACT, which always answers RESULT_CANCELED,
        // permission is checked again before the contact list is shown.
        if (requestCode == Utils.RC_CONTACT) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
                loadEmails();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Utils.RC_CONTACT:
                // an interrupted request delivers no results
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The grant is checked once more through EasyPermissions before loading.
                    if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
                        loadEmails();
                    }

                } else {

                    // A denial opens this app's details page in Settings, and onActivityResult
                    // retries the load if the permission was granted there.
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    i.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(i, Utils.RC_CONTACT);
                    Toast.makeText(this, getString(R.string.lbl_enable_permission), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

}
