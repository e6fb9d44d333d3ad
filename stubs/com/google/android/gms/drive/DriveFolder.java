// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.*;
import java.io.*;
import java.util.UUID;

public class DriveFolder {
    public interface DriveFileResult extends Result {
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
            DriveContents contents) {
        // Files get a random UUID locally and the result holds no file, unlike the real
        // DriveFileResult, which has getDriveFile.
        String id = UUID.randomUUID().toString();
        File data = DriveApi.file(id, ".data");
        File meta = DriveApi.file(id, ".meta");
        Status status = Status.RESULT_SUCCESS;
        try {
            try (OutputStream out = new FileOutputStream(data)) {
                contents.out.writeTo(out);
            }
            try (OutputStream out = new FileOutputStream(meta)) {
                changeSet.props.store(out, null);
            }
        } catch (IOException e) {
            meta.delete();
            data.delete();
            status = DriveApi.failure(e);
        }
        return PendingResults.immediatePendingResult(new DriveApi.Res(status, null));
    }
}
