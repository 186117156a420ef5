// Stand-in for Google's maps SDK (see README): the real one only drives the map renderer of
// Google Play services, which these machines lack. It keeps what the app sets and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        // No setup is needed here, whereas the real factory throws until the maps SDK has been
        // initialized.
        return new CameraUpdate(cameraPosition);
    }
}
