/*
 * Lists the sub-menus of the "carte". onViewCreated parses the "carte_items" JSON from the default
 * SharedPreferences into Cartes entries, whose keys are "0" to n-1, and gives each entry its key
 * index as its id. Tapping an entry passes that id to the host activity through fragmentCalls;
 * that index is also the key LacarteDetailFragment looks up in the same JSON. Each onResume
 * reports to the host.
 */
package fr.gallevex.app826.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.gallevex.app826.R;
import fr.gallevex.app826.adapter.LaCarteAdapter;
import fr.gallevex.app826.interfaces.ClickListener;
import fr.gallevex.app826.interfaces.OnFragmentCalling;
import fr.gallevex.app826.interfaces.RecyclerTouchListener;
import fr.gallevex.app826.models.Cartes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LacarteFragment extends Fragment {

    OnFragmentCalling sActivity;
    RecyclerView lacarteList;
    LaCarteAdapter mAdapter;
    /**
     * The adapter wraps this same list, so it is refilled in place.
     */
    List<Cartes> dataList = new ArrayList<>();
    SharedPreferences prefs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lacarte, container, false);


        lacarteList = view.findViewById(R.id.lacarteList);

        /**
         * CREATING ADAPTER INSTANCE
         */
        mAdapter = new LaCarteAdapter(getContext(),dataList);

        /**
         * SETTING ADAPTER TO RECYCLERVIEW
         */
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        lacarteList.setLayoutManager(llm);
        lacarteList.setItemAnimator(new DefaultItemAnimator());
        lacarteList.setAdapter(mAdapter);
        lacarteList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), lacarteList, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                final Cartes model = dataList.get(position);

                sActivity.fragmentCalls("1",String.valueOf(model.getId()));


            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        /****************** LOAD JSON FROM SHARED PREFS ********************/
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // When the key is missing the empty string fails to parse; the JSONException is caught and
        // the list stays empty.
        String prefsJson = prefs.getString("carte_items","");
        Log.v("kml_carte", "" + prefsJson);

        try {
            JSONObject jsonRootObject = new JSONObject(prefsJson);


            // The list is cleared only after the root object parses, so a parse failure keeps the
            // previous entries.
            dataList.clear();

            for (int i = 0; i < jsonRootObject.length(); i++) {

                Cartes o = new Cartes();
                // The id equals the loop index and the key. For example, the third entry gets id 2
                // and is read from key "2"; a gap in the keys throws JSONException and skips the
                // refresh.
                o.setId(i);
                o.setTitre(((JSONObject) jsonRootObject.get(""+i)).getString("sous_menu"));
                o.setSoustitre(((JSONObject) jsonRootObject.get(""+i)).getString("sous_titre"));
                o.setInfos(((JSONObject) jsonRootObject.get(""+i)).getString("infos_prix"));
                o.setImage(((JSONObject) jsonRootObject.get(""+i)).getString("image_smenu"));

                dataList.add(o);
            }

            // Notifies the adapter once, after all entries are added.
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v("kml_json", e.getMessage());
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before the view is created, so sActivity is set before onResume and before
        // any tap.
        sActivity = (OnFragmentCalling) context;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends the codes "0" and "1" to the host each time this fragment resumes.
        sActivity.fragmentCalls("0","1");

    }
}
