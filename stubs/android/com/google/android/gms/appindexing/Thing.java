// Stand-in for the Google app-indexing Thing (indexing service, not served here): an empty value built by a builder.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    public static final class Builder {
        public Builder setName(String name) { return this; }
        public Builder setUrl(Uri url) { return this; }
        public Thing build() { return new Thing(); }
    }
}
