/*
 * Part of the Gligar stand-in (see GligarPicker): opens the system's image picker and copies each
 * chosen image (up to the limit) to a file of the app, answering their paths in "images".
 */
package com.opensooq.supernova.gligar;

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

    static final String LIMIT = "limit";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(LIMIT, 1) > 1), PICK);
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
        List<String> paths = new ArrayList<>();
        for (Uri uri : picked.subList(0, Math.min(picked.size(), getIntent().getIntExtra(LIMIT, 1)))) {
            // The paths handed back point to copies in this app's cache dir. Gligar answers the
            // images' own file paths from the device's media store.
            File copy = new File(getCacheDir(), "gligar_" + System.currentTimeMillis() + "_" + paths.size());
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
            setResult(RESULT_OK, new Intent().putExtra("images", paths.toArray(new String[0])));
        }
        finish();
    }
}
