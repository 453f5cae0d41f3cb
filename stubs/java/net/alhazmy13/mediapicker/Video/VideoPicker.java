/*
 * Stand-in for alhazmy13's MediaPicker video picker (net.alhazmy13.mediapicker, not served).
 * build() opens PickerActivity, which opens the system's video picker; the chosen video's file
 * path comes back to the activity's onActivityResult under VIDEO_PICKER_REQUEST_CODE, as an
 * ArrayList<String> in EXTRA_VIDEO_PATH, as the library hands it back. There is no camera here.
 */
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;

import net.alhazmy13.mediapicker.PickerActivity;

public class VideoPicker {

    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    public enum Mode { CAMERA }

    public enum Directory { DEFAULT }

    public enum Extension {
        MP4(".mp4");

        private final String value;

        Extension(String value) {
            this.value = value;
        }
    }

    public static class Builder {
        private final Activity activity;
        private Extension extension = Extension.MP4;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            return this;
        }

        /**
         * Ignored here; the library saves its recording into the chosen directory.
         */
        public Builder directory(Directory directory) {
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            return this;
        }

        public void build() {
            activity.startActivityForResult(new Intent(activity, PickerActivity.class).putExtra(PickerActivity.TYPE, "video/*")
                    .putExtra(PickerActivity.EXTENSION, extension.value).putExtra(PickerActivity.RESULT_KEY, EXTRA_VIDEO_PATH),
                    VIDEO_PICKER_REQUEST_CODE);
        }
    }
}
