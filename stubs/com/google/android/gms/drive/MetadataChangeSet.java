// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive;

import java.util.Properties;

public final class MetadataChangeSet {
    final Properties props = new Properties();

    public static class Builder {
        private final MetadataChangeSet set = new MetadataChangeSet();

        public Builder setTitle(String title) { return put("title", title); }
        public Builder setMimeType(String mimeType) { return mimeType == null ? this : put("mimeType", mimeType); }
        public Builder setStarred(boolean starred) { return put("starred", String.valueOf(starred)); }
        public MetadataChangeSet build() { return set; }

        private Builder put(String key, String value) { set.props.setProperty(key, value); return this; }
    }
}
