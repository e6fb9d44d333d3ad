// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.*;
import com.google.android.gms.drive.query.Query;
import java.io.*;
import java.util.*;

/** File ID is ID.data (bytes) + ID.meta (properties title, starred, mimeType if set) in folder(). */
public class DriveApi {
    public interface MetadataBufferResult extends Result, Releasable {
        MetadataBuffer getMetadataBuffer();
    }

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    /**
     * Scans the .meta files in a local folder instead of asking the Drive service, and ignores the
     * client. An unlistable folder or a read error gives an empty buffer with INTERNAL_ERROR. The
     * result is already complete rather than pending.
     */
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        List<Metadata> found = new ArrayList<Metadata>();
        Status status = Status.RESULT_SUCCESS;
        try {
            File[] files = folder().listFiles();
            if (files == null) {
                throw new IOException("cannot list " + folder());
            }
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName();
                if (name.endsWith(".meta")) {
                    Properties meta = new Properties();
                    try (InputStream in = new FileInputStream(f)) {
                        meta.load(in);
                    }
                    if (query.matches(meta)) {
                        found.add(new Metadata(new DriveId(name.substring(0, name.length() - 5))));
                    }
                }
            }
        } catch (IOException e) {
            found.clear();
            status = failure(e);
        }
        return PendingResults.immediatePendingResult(new Res(status, new MetadataBuffer(found)));
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(new Res(Status.RESULT_SUCCESS, new DriveContents(null)));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) { return new DriveFolder(); }

    static File file(String id, String suffix) { return new File(folder(), id + suffix); }

    static File folder() {
        String dir = System.getProperty("drive.folder");
        File folder = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "drive");
        folder.mkdirs();
        return folder;
    }

    static Status failure(Exception e) { return new Status(CommonStatusCodes.INTERNAL_ERROR, e.toString()); }

    static final class Res implements MetadataBufferResult, DriveContentsResult, DriveFolder.DriveFileResult {
        private final Status status;
        private final Object value;

        Res(Status status, Object value) {
            this.status = status;
            this.value = value;
        }

        public Status getStatus() { return status; }
        public MetadataBuffer getMetadataBuffer() { return (MetadataBuffer) value; }
        public DriveContents getDriveContents() { return (DriveContents) value; }
        public void release() { if (value instanceof MetadataBuffer) getMetadataBuffer().release(); }
    }
}
