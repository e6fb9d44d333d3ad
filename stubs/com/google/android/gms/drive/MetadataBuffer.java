// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Releasable;
import java.util.*;

public class MetadataBuffer implements Iterable<Metadata>, Releasable {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public int getCount() { return items.size(); }
    public Iterator<Metadata> iterator() { return items.iterator(); }

    public void release() {
        for (Metadata m : items) {
            m.valid = false;
        }
        items.clear();
    }
}
