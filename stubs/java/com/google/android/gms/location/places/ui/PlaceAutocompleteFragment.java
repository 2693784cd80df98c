// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A platform fragment declared in layouts; it only keeps its listener (no search is offered here). */
public class PlaceAutocompleteFragment extends Fragment {
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) { this.listener = listener; }

    /** Stand-in only: the listener, so a test can hand it a place. */
    public PlaceSelectionListener getOnPlaceSelectedListener() { return listener; }
}
