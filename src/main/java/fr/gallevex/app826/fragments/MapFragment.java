/*
 * Embeds a Google MapView and drives its lifecycle by hand: it is created and resumed in
 * onViewCreated and destroyed in onDestroyView. Once the map is ready asynchronously, a marker is
 * placed at the coordinates from the string resources and the camera is moved there with a tilted
 * view.
 */
package fr.gallevex.app826.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.gallevex.app826.R;

public class MapFragment extends Fragment implements OnMapReadyCallback {

    View mView;
    MapView mMapView;
    /**
     * mGoogleMap stays null until onMapReady runs.
     */
    GoogleMap mGoogleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mView is kept so that onViewCreated can find the MapView inside it.
        mView = inflater.inflate(R.layout.fragment_map, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gets the MapView from the XML layout and creates it
        mMapView = mView.findViewById(R.id.map);
        if (mMapView != null) {
            // The MapView needs onCreate before getMapAsync; passing null means no saved map state
            // is restored. It is resumed at once, and the fragment's own later pause and resume
            // are not forwarded to it.
            mMapView.onCreate(null);
            mMapView.onResume();
            // onMapReady is called later on the main thread, once the map is ready.
            mMapView.getMapAsync(this);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map that onViewCreated created.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // MapsInitializer prepares the factory classes, such as CameraUpdateFactory, that are used
        // below.
        MapsInitializer.initialize(getContext());

        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        String la = getString(R.string.latitude);
        String lo = getString(R.string.longitude);
        double lat = Double.parseDouble(la);
        // Both resources must be decimal numbers, otherwise parseDouble throws
        // NumberFormatException.
        double lng = Double.parseDouble(lo);

// Add a marker at the Restaurant's location
        LatLng restaurant = new LatLng(lat, lng);
        // The title and snippet appear in the marker's info window when it is tapped.
        googleMap.addMarker(new MarkerOptions().position(restaurant).title(getString(R.string.titremap)).snippet(getString(R.string.snippetmap)));

        // Center the camera on the location with a tilted view
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom(16)
                .bearing(0)
                .tilt(45)
                .build()));
    }
}
