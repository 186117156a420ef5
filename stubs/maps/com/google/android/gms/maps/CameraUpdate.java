// Stand-in for Google's maps SDK (see README): the real one only drives the map renderer of
// Google Play services, which these machines lack. It keeps what the app sets and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Where a camera move goes. */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
