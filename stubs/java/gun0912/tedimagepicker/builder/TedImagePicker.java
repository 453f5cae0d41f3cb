/*
 * Stand-in for TedImagePicker (io.github.ParkSangGwon:tedimagepicker). Maven Central serves it, and
 * its package and the members the app calls match, but its picker screens are data-binding
 * screens (they extend androidx.databinding.ViewDataBinding), and databinding-runtime is not on
 * Maven Central, so the real picker cannot run here. with(context).start(listener) opens
 * TedImagePickerActivity, which opens the system's image picker and hands the picked image to the
 * listener as a file Uri (a copy in the app's files), as the library does. There is no camera
 * tile here.
 */
package gun0912.tedimagepicker.builder;

import android.content.Context;
import android.content.Intent;

import gun0912.tedimagepicker.TedImagePickerActivity;
import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

public class TedImagePicker {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public void start(OnSelectedListener listener) {
            TedImagePickerActivity.listener = listener;
            context.startActivity(new Intent(context, TedImagePickerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
