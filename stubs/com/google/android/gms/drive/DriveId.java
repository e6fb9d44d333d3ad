// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive;

public class DriveId {
    private final String id;

    DriveId(String id) {
        this.id = id;
    }

    public DriveFile asDriveFile() { return new DriveFile(id); }
}
