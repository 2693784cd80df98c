// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** connect() always succeeds: the callbacks hear onConnected later on the main thread. */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) { apis.add(api); return this; }
        public Builder addConnectionCallbacks(ConnectionCallbacks listener) { callbacks.add(listener); return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { failedListeners.add(listener); return this; }

        public GoogleApiClient build() { return new GoogleApiClient(this); }
    }

    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;
    private boolean ready;
    /** The context the client was built with (the fused provider reads the device's location through it). */
    public final Context context;

    GoogleApiClient(Builder builder) {
        this.callbacks = new ArrayList<>(builder.callbacks);
        this.context = builder.context;
    }

    /**
     * Unlike Play services, connect here never fails: the failed listeners collected by the
     * Builder are dropped, and onConnected arrives with a null hint on a later main-looper pass.
     */
    public void connect() {
        if (connected) return;
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected) return;
                ready = true;
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            }
        });
    }

    public boolean isConnected() { return ready; }

    public void disconnect() { connected = false; ready = false; }
}
