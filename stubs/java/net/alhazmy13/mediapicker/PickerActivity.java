/*
 * Part of the stand-in for alhazmy13's MediaPicker (see Image.ImagePicker and Video.VideoPicker):
 * opens the system's picker for the given type and copies each chosen file (one unless several
 * are allowed) to a file of the app, answering their paths as an ArrayList<String> under the
 * given extra, as the library answers them. There is no camera here, so the camera mode picks
 * too, and nothing is scaled or compressed.
 */
package net.alhazmy13.mediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {

    public static final String TYPE = "type";
    public static final String EXTENSION = "extension";
    public static final String MULTIPLE = "multiple";
    public static final String RESULT_KEY = "result_key";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(getIntent().getStringExtra(TYPE)).addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(MULTIPLE, false)), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
            if (picked.isEmpty() && data.getData() != null) {
                picked.add(data.getData());
            }
        }
        if (!getIntent().getBooleanExtra(MULTIPLE, false) && picked.size() > 1) {
            picked = picked.subList(0, 1);
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : picked) {
            File copy = new File(getFilesDir(), "mediapicker_" + System.currentTimeMillis() + "_" + paths.size() + getIntent().getStringExtra(EXTENSION));
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                paths.add(copy.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(getIntent().getStringExtra(RESULT_KEY), paths));
        }
        finish();
    }
}
