// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive;

public class Metadata {
    private final DriveId driveId;
    boolean valid = true;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public boolean isDataValid() { return valid; }
    public DriveId getDriveId() { return driveId; }
}
