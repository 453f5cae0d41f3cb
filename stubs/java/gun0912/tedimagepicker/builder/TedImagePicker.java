/*
 * Stand-in for TedImagePicker: its picker screen is not here, so start() opens the system's image
 * picker (PickerActivity), copies the picked image to a file of the app and hands its file Uri to
 * the listener, as the library hands over the picked image.
 */
package gun0912.tedimagepicker.builder;

import android.content.Context;
import android.content.Intent;

import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

public final class TedImagePicker {

    private TedImagePicker() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public void start(OnSelectedListener listener) {
            PickerActivity.listener = listener;
            context.startActivity(new Intent(context, PickerActivity.class));
        }
    }
}
