/*
 * Has no layout of its own: onCreate opens the system content picker, and onActivityResult scales,
 * saves, sets the result and finishes. The caller's extras "megapixels", "imagePath" and
 * "imageName" are read only once a pick succeeds. Every path through onActivityResult ends in
 * finish.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture for its caller and leaves it as &lt;imagePath&gt;/&lt;imageName&gt;.jpg, at most
 * "megapixels" million pixels (given as a number or as text), answering RESULT_OK. There is no
 * camera here, so the picture is the image the user picks in the system's picker.
 */
public class CameraActivity extends AppCompatActivity {

    /**
     * Request code of the picker, checked in onActivityResult.
     */
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreation the picker already open still answers, and
        // launching again would open a second one.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled by default, so a cancelled pick, missing data or any exception below leaves the
        // caller with RESULT_CANCELED; only a finished save turns it to OK.
        setResult(RESULT_CANCELED);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bundle extras = getIntent().getExtras();
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                // String.valueOf before parsing accepts the extra as an Integer, Float or String
                // alike; a missing extra becomes "null", which fails to parse and ends as
                // canceled.
                float megapixels = Float.parseFloat(String.valueOf(extras.get("megapixels")));
                // Scale on each side for the pixel budget: a 4000×3000 picture (12 million pixels)
                // with megapixels 3 gives sqrt(3,000,000 / 12,000,000) = 0.5, so 2000×1500.
                double scale = Math.sqrt(megapixels * 1_000_000d / ((double) picture.getWidth() * picture.getHeight()));
                // A picture already within the budget is kept as it is, never enlarged; Math.max
                // keeps each side at least 1 pixel.
                if (scale < 1) {
                    picture = Bitmap.createScaledBitmap(picture, Math.max(1, (int) (picture.getWidth() * scale)),
                            Math.max(1, (int) (picture.getHeight() * scale)), true);
                }
                File folder = new File(extras.getString("imagePath"));
                // If the folder cannot be made, opening the file below throws and the result stays
                // canceled.
                folder.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(folder, extras.getString("imageName") + ".jpg"))) {
                    // JPEG at quality 90, written to imageName plus ".jpg" inside imagePath.
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
