/*
 * Stand-in for Google's Places SDK (com.google.android.libraries.places:places, served only by
 * Google's own repository, not Maven Central; its Autocomplete needs Google's Places service,
 * which can't be reached here). A plain stand-in: the SDK is set up with its key, and its
 * Autocomplete screen (see widget.Autocomplete) answers that the service is not reachable.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
