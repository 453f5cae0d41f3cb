/* Stand-in for Google's Places SDK (see api.Places): how the Autocomplete screen shows. */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    OVERLAY
}
