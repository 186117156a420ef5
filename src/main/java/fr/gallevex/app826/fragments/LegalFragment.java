/*
 * Shows the legal text from a string resource rendered as HTML, and reports to the host activity
 * on every resume.
 */
package fr.gallevex.app826.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.gallevex.app826.R;
import fr.gallevex.app826.interfaces.OnFragmentCalling;

public class LegalFragment extends Fragment {

    OnFragmentCalling sActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        sActivity = (OnFragmentCalling) context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends the codes "2" and "0" to the host through the callback set in onAttach.
        sActivity.fragmentCalls("2","0");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_legal, container, false);

        TextView textLegal = view.findViewById(R.id.textLegal);
        // Html.fromHtml turns the HTML tags in the resource into styled text for the TextView.
        textLegal.setText(Html.fromHtml(getString(R.string.legal_body)));

        return view;
    }

}
