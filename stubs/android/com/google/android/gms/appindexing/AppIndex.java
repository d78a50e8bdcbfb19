// Stand-in for the Google app-indexing entry point (indexing service, not served here): start/end record nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    /** Token handed to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();

    public static final class AppIndexApi {
        public static void start(GoogleApiClient client, Action action) { }
        public static void end(GoogleApiClient client, Action action) { }
    }
}
