// Stand-in for Google's maps SDK (see README): the real one only drives the map renderer of
// Google Play services, which these machines lack. It keeps what the app sets and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A blank view; getMapAsync hands its GoogleMap to the callback on the main thread. */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty, as is onResume; the real view must get these lifecycle calls to create and show its
     * map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    /** Releases the map: its markers go. */
    public void onDestroy() {
        map.clear();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
