// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final String title;
    private String snippet;
    private final boolean draggable;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.draggable = options.isDraggable();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng latLng) { this.position = latLng; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public boolean isDraggable() { return draggable; }
}
