// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive.query;

public final class Filter {
    final String key;
    final String value;

    Filter(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
