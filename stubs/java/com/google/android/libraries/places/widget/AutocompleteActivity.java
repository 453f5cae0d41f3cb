/*
 * Stand-in for Google's Places SDK (see api.Places): the Autocomplete screen. Google's Places
 * service can't be reached here, so it answers RESULT_ERROR at once, with the status saying so.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;
    static final String STATUS = "places_status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_ERROR, new Intent().putExtra(STATUS, "Google's Places service is not reachable"));
        finish();
    }
}
