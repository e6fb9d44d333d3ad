// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive.query;

/**
 * Exposes the title field as a plain String, unlike the Drive API, where TITLE is a typed
 * searchable field.
 */
public interface SearchableField {
    String TITLE = "title";
}
