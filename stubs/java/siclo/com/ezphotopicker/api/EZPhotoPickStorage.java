/*
 * Stand-in for EZPhotoPick (not served): its storage of the photos its picker took, a folder of
 * the app ("ezphotopick" under its files); the latest is the newest file there.
 */
package siclo.com.ezphotopicker.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class EZPhotoPickStorage {

    private final File folder;

    public EZPhotoPickStorage(Context context) {
        folder = new File(context.getFilesDir(), "ezphotopick");
    }

    public String getLatestStoredPhotoBitmapAbsolutePath() throws IOException {
        File latest = null;
        File[] photos = folder.listFiles();
        for (File photo : photos == null ? new File[0] : photos) {
            if (latest == null || photo.lastModified() > latest.lastModified()) {
                latest = photo;
            }
        }
        if (latest == null) {
            throw new IOException("No photo stored in " + folder);
        }
        return latest.getAbsolutePath();
    }
}
