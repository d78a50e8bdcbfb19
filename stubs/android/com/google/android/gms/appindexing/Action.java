// Stand-in for the Google app-indexing Action (indexing service, not served here): an empty value built by a builder.
package com.google.android.gms.appindexing;

public final class Action {
    public static final String TYPE_VIEW = "view";
    public static final String STATUS_TYPE_COMPLETED = "completed";

    public static final class Builder {
        public Builder(String type) { }
        public Builder setObject(Thing object) { return this; }
        public Builder setActionStatus(String status) { return this; }
        public Action build() { return new Action(); }
    }
}
