/*
 * Stand-in for alhazmy13's MediaPicker image picker (net.alhazmy13.mediapicker, not served).
 * build() opens PickerActivity, which opens the system's image picker; the chosen images' file
 * paths come back to the activity's onActivityResult under IMAGE_PICKER_REQUEST_CODE, as an
 * ArrayList<String> in EXTRA_IMAGE_PATH, as the library hands them back. There is no camera here,
 * and the picture is not scaled or compressed.
 */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;

import net.alhazmy13.mediapicker.PickerActivity;

public class ImagePicker {

    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    public enum Mode { CAMERA, GALLERY }

    public enum ComperesLevel { MEDIUM }

    public enum Directory { DEFAULT }

    public static class Builder {
        private final Activity activity;
        private boolean multiple;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            return this;
        }

        public Builder compressLevel(ComperesLevel level) {
            return this;
        }

        /**
         * Ignored here, unlike the library, which saves its images into the chosen directory;
         * copies always go to the app's files.
         */
        public Builder directory(Directory directory) {
            return this;
        }

        public Builder scale(int width, int height) {
            return this;
        }

        public Builder allowMultipleImages(boolean allow) {
            multiple = allow;
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            return this;
        }

        public void build() {
            activity.startActivityForResult(new Intent(activity, PickerActivity.class).putExtra(PickerActivity.TYPE, "image/*")
                    .putExtra(PickerActivity.EXTENSION, ".jpg").putExtra(PickerActivity.MULTIPLE, multiple)
                    .putExtra(PickerActivity.RESULT_KEY, EXTRA_IMAGE_PATH), IMAGE_PICKER_REQUEST_CODE);
        }
    }
}
