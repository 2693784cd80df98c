// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
