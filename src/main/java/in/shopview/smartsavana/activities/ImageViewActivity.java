/*
 * Full-screen viewer that downloads the image at the "url" extra on a background task and shows it
 * in a zoomable view, with a share action. Sharing captures the view's current drawing as a bitmap
 * and inserts it into the MediaStore images collection. The resulting content URI is sent with a
 * caption through a chooser, limited to the app named by the clicked view's tag unless that tag is
 * "com.other".
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.utilities.ZoomableImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageViewActivity extends AppCompatActivity {
    private ZoomableImageView image;
    private String image_url;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_ss);


        // setStatusBarColor exists only from Lollipop (API 21), so older versions skip both calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryOld));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        image = findViewById(R.id.image);
        progressBar = findViewById(R.id.progressBar);
        // The screen needs a "url" extra; with no extras at all, getExtras() returns null and
        // onCreate throws.
        image_url = getIntent().getExtras().getString("url");
        LoadBitmap loadBitmap = new LoadBitmap();
        // Runs the download off the main thread; onPostExecute then puts the result into the view.
        loadBitmap.execute(image_url);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onBackPress(View v){
        onBackPressed();
    }

    public void onShareClick(View v) {
        try{
            // The clicked view's tag holds the package name of the target app.
            shareImage(image, v.getTag().toString());
        }catch (Exception e){
            shareImage(image, v.getTag().toString());
        }
    }

    public void shareImage(View view, String packageName) {
        try {
            // The drawing cache captures what the view shows right now, including any zoom, not
            // the downloaded file itself.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bmp = view.getDrawingCache();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            // insertImage returns the new item's URI as a string, or null if the insert fails.
            // Uri.parse(null) then throws, and the catch shows the toast.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), bmp, "mela_view_feed", null)));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from ##SmartSavana Powered by vendor.example");
            shareIntent.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #SmartSavana Powered by vendor.example");
            shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #SmartSavana Powered by vendor.example");
            // The tag "com.other", in any letter case, leaves the package unset so the chooser
            // lists every app that takes the intent; any other tag limits it to that package.
            if (!packageName.equalsIgnoreCase("com.other")) {
                shareIntent.setPackage(packageName);
            }
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            // Any exception above, including a failed MediaStore insert, ends in this same
            // message.
            Toast.makeText(this, "App not Installed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Takes one URL string, opens it with HttpURLConnection and decodes the response stream into a
     * Bitmap.
     */
    public class LoadBitmap extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // MalformedURLException is an IOException, so a bad URL also ends in the null
                // return below.
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode.
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                return bitmap;

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result, from an IO failure or undecodable data, leaves the image empty and
            // the progress bar visible.
            if(bitmap!=null) {
                image.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
