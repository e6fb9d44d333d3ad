// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive.query;

import java.util.*;

public class Query {
    private final List<Filter> filters = new ArrayList<Filter>();

    /** For DriveApi: whether stored metadata matches every filter. */
    public boolean matches(Properties meta) {
        // Exact string equality on local properties, while the real query runs in the Drive
        // service.
        for (Filter f : filters) {
            if (!f.value.equals(meta.getProperty(f.key))) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final Query query = new Query();

        public Builder addFilter(Filter filter) { query.filters.add(filter); return this; }

        public Query build() { return query; }
    }
}
