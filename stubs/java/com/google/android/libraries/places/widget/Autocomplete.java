/* Stand-in for Google's Places SDK (see api.Places): starts the Autocomplete screen and reads its answer. */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    private Autocomplete() {
    }

    /** The place picked: none, as the screen only answers errors here. */
    public static Place getPlaceFromIntent(Intent data) {
        return null;
    }

    public static Status getStatusFromIntent(Intent data) {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED, data == null ? null : data.getStringExtra(AutocompleteActivity.STATUS));
    }

    public static final class IntentBuilder {

        /**
         * Mode and fields are dropped, unlike the Places SDK.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Activity activity) {
            return new Intent(activity, AutocompleteActivity.class);
        }
    }
}
