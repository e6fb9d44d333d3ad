// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive;

import java.io.*;

/** New contents collect the bytes for createFile; opened ones read the stored file. */
public class DriveContents {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final InputStream in;

    DriveContents(InputStream in) {
        this.in = in;
    }

    public OutputStream getOutputStream() { return out; }
    public InputStream getInputStream() { return in; }
}
