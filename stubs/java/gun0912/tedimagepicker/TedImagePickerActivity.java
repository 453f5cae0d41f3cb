/*
 * Part of the stand-in for TedImagePicker (see builder.TedImagePicker): opens the system's image
 * picker, copies the picked image to a file of the app and hands its file Uri to the listener that
 * started the pick; nothing when the pick is cancelled.
 */
package gun0912.tedimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TedImagePickerActivity extends Activity {

    public static OnSelectedListener listener;
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnSelectedListener picked = listener;
        listener = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null && picked != null) {
            File copy = new File(getFilesDir(), "tedimagepicker_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                picked.onSelected(Uri.fromFile(copy));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
