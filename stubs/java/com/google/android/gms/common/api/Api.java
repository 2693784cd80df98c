// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.common.api;

/** Names a service a GoogleApiClient is built for. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
