/*
 * Stand-in for the Gligar image picker (com.opensooq.supernova:gligar, not served). show() opens
 * PickerActivity, which opens the system's image picker; the chosen images come back to the
 * activity's onActivityResult under the request code given, as a String[] of file paths in the
 * extra "images", as the library hands them back. There is no camera here, so the camera settings
 * change nothing.
 */
package com.opensooq.supernova.gligar;

import android.app.Activity;
import android.content.Intent;

public class GligarPicker {

    private int limit = 1;
    private int requestCode;
    private Activity activity;

    public GligarPicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public GligarPicker disableCamera(boolean disableCamera) {
        return this;
    }

    public GligarPicker cameraDirect(boolean cameraDirect) {
        return this;
    }

    public GligarPicker requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public GligarPicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void show() {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class).putExtra(PickerActivity.LIMIT, limit), requestCode);
    }
}
