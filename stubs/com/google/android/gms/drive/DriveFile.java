// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.*;
import java.io.*;

public class DriveFile {
    public static final int MODE_READ_ONLY = 1;

    public interface DownloadProgressListener {
    }

    private final String id;

    DriveFile(String id) {
        this.id = id;
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        boolean deleted = DriveApi.file(id, ".meta").delete() & DriveApi.file(id, ".data").delete();
        return PendingResults.immediatePendingResult(deleted ? Status.RESULT_SUCCESS
                : DriveApi.failure(new IOException("cannot delete " + id)));
    }

    /** Read-only, whatever the mode. */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
            DownloadProgressListener listener) {
        // The progress listener is never called, unlike the real API, which reports download
        // progress to it.
        try {
            InputStream in = new FileInputStream(DriveApi.file(id, ".data"));
            return PendingResults.immediatePendingResult(new DriveApi.Res(Status.RESULT_SUCCESS, new DriveContents(in)));
        } catch (IOException e) {
            return PendingResults.immediatePendingResult(new DriveApi.Res(DriveApi.failure(e), null));
        }
    }
}
