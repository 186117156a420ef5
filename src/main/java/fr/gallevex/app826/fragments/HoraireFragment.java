/*
 * Displays the fragment_horaire layout and has no logic of its own; the layout is inflated without
 * being attached to the container.
 */
package fr.gallevex.app826.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.gallevex.app826.R;

public class HoraireFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_horaire, container, false);

        return view;
    }

}
