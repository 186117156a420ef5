/*
 * Shows the contact layout, whose child fragments hold the actual content. On every resume it
 * reports itself to the host activity through OnFragmentCalling with the pair "0","4".
 */
package fr.gallevex.app826.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.gallevex.app826.R;
import fr.gallevex.app826.interfaces.OnFragmentCalling;

/**
 * Contact screen. Its layout holds InfosFragment, HoraireFragment and MapFragment as child
 * fragments.
 */
public class ContactFragment extends Fragment {

    OnFragmentCalling sActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast fails with ClassCastException unless the host activity implements
        // OnFragmentCalling.
        sActivity = (OnFragmentCalling) context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs again on every return to this screen, not only the first time, so the host is told
        // each time.
        sActivity.fragmentCalls("0", "4");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_contact, container, false);
    }
}
