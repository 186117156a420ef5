/*
 * Shows three contact rows: map, phone and email. Each row opens an external app through an
 * implicit intent built from string resources. The fragment itself is the click listener for all
 * three rows, and onClick chooses the intent by the id of the view. onResume only writes a log
 * line.
 */
package fr.gallevex.app826.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.gallevex.app826.R;

public class InfosFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_infos, container, false);

        LinearLayout map, call, email;
        map = view.findViewById(R.id.mapLink);
        call = view.findViewById(R.id.callLink);
        email = view.findViewById(R.id.emailLink);

        // Each row sends its clicks to onClick below, which tells them apart by view id.
        map.setOnClickListener(this);
        call.setOnClickListener(this);
        email.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.v("kml_cc","infos on resume");
    }



    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Any other view id falls through without doing anything.
        switch (id) {
            case R.id.mapLink:
                // Create a Uri from an map query.
                String la = getString(R.string.latitude);
                String lo = getString(R.string.longitude);
                String adr = getString(R.string.contact_adresse);
                // The latitude and longitude resources must be decimal numbers, because
                // parseDouble throws NumberFormatException on anything else.
                double lat = Double.parseDouble(la);
                double lng = Double.parseDouble(lo);
                // The coordinates are joined as doubles, followed by the encoded address as the
                // query and zoom level 16. For example, 48.0 and 2.0 give "geo:48.0,2.0?q=…&z=16".
                String istr = "geo:" + lat + "," + lng + "?q=" + Uri.encode(adr) + "&z=16";
                Log.v("kml_map",istr);
                Uri gmmIntentUri = Uri.parse(istr);

                // Create an intent from the gmmIntentUri.  Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

// Attempt to start an activity that can handle the Intent
                startActivity(mapIntent);

                break;
            case R.id.callLink:
                String tel = getString(R.string.contact_tel);
                // ACTION_CALL dials at once without asking. On Android 6 and later it needs the
                // CALL_PHONE permission granted at runtime, otherwise startActivity throws
                // SecurityException.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));

                startActivity(callIntent);

                break;
            case R.id.emailLink:
                String mail = getString(R.string.contact_mail);
                // With ACTION_SENDTO and a mailto: URI, only apps that handle email respond to the
                // intent.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+mail));

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contact via app");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");


                // The chooser asks the user to pick an app every time, even when a default app is
                // set.
                startActivity(Intent.createChooser(emailIntent, "Envoyer avec:"));
                break;
        }

    }



}
