package com.galtevik;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.client.android.CaptureCodeActivity;
import com.galtevik.support.ConnectiveCheckingActivity;
import com.galtevik.support.LoadImageTask;
import com.galtevik.support.LogUtils;
import com.galtevik.support.Utils;
import com.qrscanner.barcodereader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * As a LoadImageTask.Listener, this activity receives a loaded bitmap through onImageLoaded or a
 * failure through onError.
 */
public class GenerateUrlActivity extends AppCompatActivity implements LoadImageTask.Listener {
    String TAG = "GenerateActivity";
    File rootFolder;
    Button btn_download;
    Utils util;
    Typeface tf, tf_bold;
    ConnectiveCheckingActivity con;
    private AdView mAdView;
    Bitmap bitmap = null;
    EditText edit_url;
    /**
     * Created once in onCreate and reused by every DownloadTask, which shows it before fetching
     * and dismisses it afterwards.
     */
    private ProgressDialog mProgress;
    private AdView mAdmobView;
    FileCache fileCache;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait orientation is locked only below API 26 (O); on newer devices the screen can
        // rotate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_urlgenerate);
        util = new Utils(this);
        util.Analytics(getResources().getString(R.string.decode_url));
        tf = Utils.tf;
        tf_bold = Utils.tf_bold;
        con = new ConnectiveCheckingActivity(this);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.decode_url));
        edit_url = findViewById(R.id.edit_url);
        btn_download = findViewById(R.id.btn_url);
        mAdmobView = findViewById(R.id.banner_container);
        AdRequest adRequestNew = new AdRequest.Builder()
                .addTestDevice("8D651A33318EDA6707F1ED91C44AC3BB").build();


        mAdmobView.loadAd(adRequestNew);
        edit_url.setTypeface(tf);
        btn_download.setTypeface(tf_bold);
        // The field starts with the lbl_http text, and the cursor is moved to its end so that
        // typing appends the rest of the address.
        edit_url.setText(getString(R.string.lbl_http));
        edit_url.setSelection(edit_url.getText().length());
        mProgress = new ProgressDialog(GenerateUrlActivity.this);
        // mkdir creates only one level; DownloadTask checks the same folder again and uses mkdirs
        // before it writes.
        rootFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name_title_dnmoad));
        if (!rootFolder.exists()) {
            rootFolder.mkdir();
        }
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no connection only a toast appears and no task is started.
                if (con.getConnection()) {
                    String surl = edit_url.getText().toString().trim();
                    if (!surl.equals("")) {
                        if (surl.startsWith("http://") || surl.startsWith("https://")) {
                            Download(surl);
                        } else {
                            String url = "http://" + surl;
                            Download(url);
                        }
                    } else {
                        Toast.makeText(GenerateUrlActivity.this, getString(R.string.lbl_enter_url), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GenerateUrlActivity.this, getString(R.string.lbl_no_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });
        fileCache = new FileCache(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Each call starts a new task, so repeated clicks can run several downloads at once.
     */
    public void Download(String surl){
        LogUtils.i("surl "+surl);
        DownloadTask task= new DownloadTask(surl);
        task.execute();
    }
    /**
     * The background step returns the absolute path of the saved file or null, and onPostExecute
     * uses that value to choose between opening the decoder and showing a retry toast.
     */
    class DownloadTask extends AsyncTask<Void,Void,String>{
         String img_url;
        public DownloadTask(String img_url){
            this.img_url=img_url;
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                long curTime = System.currentTimeMillis();
                Log.i("Time Class ", " Time value in millisecinds " + curTime);
                // The file is named after the current millisecond count with ".png" appended,
                // whatever the server actually sends.
                String downloadfilename =  String.valueOf(curTime) + ".png";
                URL imgurl = new URL(img_url);
                HttpURLConnection conn = (HttpURLConnection) imgurl.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
                conn.connect();
                // This is the same folder as rootFolder; mkdirs also creates any missing parent
                // folders.
                File dir=   new File(Environment.getExternalStorageDirectory() + "/"+getString(R.string.app_name_title_dnmoad));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, downloadfilename);
                FileOutputStream fileOutput = new FileOutputStream(file);
                InputStream inputStream = conn.getInputStream();
                conn.getContentLength();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                try {
                    // The body is copied in 1024-byte chunks until read reports the end of the
                    // stream.
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                } finally {
                    // Both streams are closed and the connection is dropped whether the copy loop
                    // finishes or throws.
                    fileOutput.close();
                    inputStream.close();
                    conn.disconnect();
                }
                return file.getAbsolutePath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return  null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress.setMessage(getString(R.string.str_please_wait));
            mProgress.show();
        }

        @Override
        protected void onPostExecute(String resulturl) {
            super.onPostExecute(resulturl);
            // The dialog shown in onPreExecute is dismissed here whether the download succeeded or
            // failed, unless the screen was destroyed meanwhile (turned on API 26+) and took the
            // dialog's window with it.
            if (!isDestroyed()) {
                mProgress.dismiss();
            }
            LogUtils.i("resulturl path "+resulturl);
            if(resulturl!=null) {
                // For the path "/a/b/123.png", the folder extra is "/a/b" and the name extra is
                // "123.png", which is the text after the last slash.
                File file = new File(resulturl);
                String picturepath = file.getParent();
                String[] split = resulturl.split("/");
                String picturename = split[split.length-1];
                LogUtils.i("picturepath "+picturepath+"name"+picturename);
                Intent intent=new Intent(GenerateUrlActivity.this, CaptureCodeActivity.class);
                intent.putExtra("type",
                        "decodeurlimage");
                intent.putExtra("img_path",
                        picturepath);
                intent.putExtra("img_name",
                        picturename);
                intent.putExtra("img_fullpath",
                        resulturl);
                // The activity finishes and the transition animation is turned off, so the decoder
                // replaces this screen instead of opening on top of it.
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            }else{
                Toast.makeText(GenerateUrlActivity.this, getString(R.string.lbl_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onImageLoaded( Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

                Intent i = new Intent(GenerateUrlActivity.this,
                        CaptureCodeActivity.class);
                i.putExtra("type",
                        "decodeurlimage");
                // These three path extras are fixed literals and do not depend on the bitmap; the
                // image itself travels in the "bitmap" extra.
                i.putExtra("img_path",
                        "/storage/emulated/0/QR Scanner/tel_9876543210.jpeg");
                i.putExtra("img_name",
                        "/storage/emulated/0/QR Scanner/tel_9876543210.jpeg");
                i.putExtra("img_fullpath",
                        "/storage/emulated/0/QR Scanner/tel_9876543210.jpeg");
                 i.putExtra("bitmap",byteArray);
                startActivity(i);
                finish();
                overridePendingTransition(0, 0);

        } else {
            Toast.makeText(GenerateUrlActivity.this,
                    getString(R.string.lbl_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError() {

    }

    /**
     * The cache folder is chosen once, in the constructor: "TTImages_cache" under the external
     * storage root when that storage is mounted, and the app's own cache directory otherwise.
     */
    public class FileCache {
        private File cacheDir;
        public FileCache(Context context) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)){
                cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "TTImages_cache");
            } else {
                cacheDir = context.getCacheDir();
            }
            if (!cacheDir.exists())
                cacheDir.mkdirs();
        }

        public File getFile(String url) {
            // The file name is the decimal String.hashCode of the URL, which can be negative, such
            // as "-42", so two URLs with the same hash map to the same file; this call only builds
            // the File and does not create it.
            String filename = String.valueOf(url.hashCode());
            File f = new File(cacheDir, filename);
            return f;
        }

        public void clear() {
            // listFiles returns null when the folder is missing or is not a directory, and then
            // nothing is deleted; only files directly inside the folder are deleted, and a
            // non-empty subfolder stays because File.delete fails on it.
            File[] files = cacheDir.listFiles();
            if (files == null)
                return;
            for (File f : files)
                f.delete();
        }
    }
    /**
     * Copies the input stream into the output stream.
     *
     * @param is
     *            the input stream to read from
     * @param out
     *            the output stream to write to
     */

    public void CopyStream(InputStream is, OutputStream out) {
        // Copies in 1024-byte chunks until read returns -1; any exception silently stops the copy,
        // and neither stream is closed here, so the caller must close both.
        try {
            byte[] buf = new byte[1024];
            while (true) {
                int len = is.read(buf, 0, 1024);
                if (len == -1)
                    break;
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The toolbar's up arrow closes this screen, and the item is still passed on to the
        // superclass afterwards.
        if(id==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
