// Stand-in for Google's maps SDK (see README): the real one only drives the map renderer of
// Google Play services, which these machines lack. It keeps what the app sets and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
