/*
 * Part of the TedImagePicker stand-in (see TedImagePicker): opens the system's image picker,
 * copies the chosen image to a file of the app and hands its file Uri to the waiting listener.
 */
package gun0912.tedimagepicker.builder;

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

public class PickerActivity extends Activity {

    static OnSelectedListener listener;
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnSelectedListener picked = listener;
        listener = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null && picked != null) {
            File copy = new File(getCacheDir(), "ted_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(copy)) {
                in.transferTo(out);
                picked.onSelected(Uri.fromFile(copy));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
