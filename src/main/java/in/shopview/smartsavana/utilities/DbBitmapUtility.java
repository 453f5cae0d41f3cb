/*
 * Encodes a Bitmap into an in-memory byte array as PNG.
 */
package in.shopview.smartsavana.utilities;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DbBitmapUtility {

    /**
     * The bitmap as PNG bytes.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the 0 quality is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }
}
