package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.InputStream;

/**
 * Reads a QR code for the screen that started it for a result (GuestPassList, MobList): the text
 * is left in the pref "ScannedQRData", where they read it, and the screen finishes with
 * RESULT_OK. There is no camera here, so the user picks a picture of the code and zxing decodes
 * it. A cancelled pick, or a picture without a QR code, finishes with RESULT_CANCELED.
 */
public class ScanQrScreen extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreate, such as a rotation, the picker is already open
        // and its result still arrives here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick skips decoding; with no setResult the caller sees
        // RESULT_CANCELED.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data.getData());
            if (text != null) {
                GlobalMethods.saveValueInSharedPreferences(this, "ScannedQRData", text);
                setResult(RESULT_OK);
            } else {
                // No result is set here, so the caller gets RESULT_CANCELED.
                Toast.makeText(this, R.string.no_qr_code, Toast.LENGTH_SHORT).show();
            }
        }
        // Finishes on every result, whether or not a code was read.
        finish();
    }

    /** The text of the QR code in the picture, or null when it holds none. */
    private String decode(Uri picture) {
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel, e.g. a 1000 by 800 picture needs 800,000 entries.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
