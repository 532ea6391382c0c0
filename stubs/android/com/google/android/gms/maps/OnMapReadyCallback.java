// Stand-in for the Google Maps SDK's OnMapReadyCallback (Java, so Kotlin may override it with a
// nullable or a non-null GoogleMap).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
