/*
 * Lists the articles of one sub-menu. newInstance stores the sub-menu id as an argument.
 * onCreateView sets up a RecyclerView whose adapter wraps dataList. onResume parses the
 * "carte_items" JSON from the default SharedPreferences, takes the entry keyed by that id and
 * refills dataList from its articles. Tapping an article stores its fields under the keys
 * ArticleFragment reads, and tells the host activity through fragmentCalls.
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
import fr.gallevex.app826.adapter.NosMenusAdapter;
import fr.gallevex.app826.interfaces.ClickListener;
import fr.gallevex.app826.interfaces.OnFragmentCalling;
import fr.gallevex.app826.interfaces.RecyclerTouchListener;
import fr.gallevex.app826.models.Articles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LacarteDetailFragment extends Fragment {

    /**
     * The id stays "0" when no argument was given.
     */
    private String id_smenu = "0";
    OnFragmentCalling sActivity;
    RecyclerView nosmenusList;
    NosMenusAdapter mAdapter;
    /**
     * The adapter holds this same list object, so the list is always cleared and refilled in place
     * and never replaced.
     */
    List<Articles> dataList = new ArrayList<>();

    /**
     * The sub-menu id goes into the "id_smenu" argument that onResume reads.
     */
    public static LacarteDetailFragment newInstance(String id_smenu) {

        LacarteDetailFragment frag = new LacarteDetailFragment();
        Bundle args = new Bundle();
        args.putString("id_smenu", id_smenu);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView, so sActivity is set before any tap; a host that does
        // not implement OnFragmentCalling fails this cast.
        sActivity = (OnFragmentCalling) context;

    }

    @Override
    public void onResume() {
        super.onResume();


        Bundle bundle = this.getArguments();
        // Without arguments nothing is loaded and the list keeps its current contents.
        if (bundle != null) {
            id_smenu = bundle.getString("id_smenu", "0");


            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            String prefsJson = prefs.getString("carte_items","");
            Log.v("kml_articles iviii", prefsJson + "--" + id_smenu);


            try {
                // When the key is missing the empty default string fails to parse; the
                // JSONException is caught below and the list is left unchanged.
                JSONObject jsonRootObject = new JSONObject(prefsJson);

                // The root object is keyed by sub-menu id. A missing id makes get throw
                // JSONException, and the "articles" string is then parsed again as its own JSON
                // object.
                String arts = ((JSONObject) jsonRootObject.get(id_smenu)).getString("articles");
                Log.v("kml_articles ooo", arts);

                JSONObject artmenus = new JSONObject(arts);
                // The list is cleared only after both parses succeed, so a malformed root keeps
                // the previous articles.
                dataList.clear();

                // Articles are looked up by the keys "0" to length-1. Keys "0", "1" and "2" give
                // three articles; a gap such as "0" and "2" throws on "1" and skips the refresh.
                for (int i = 0; i < artmenus.length(); i++) {

                    Articles o = new Articles();
                    o.setTitre_article(((JSONObject) artmenus.get(""+i)).getString("article"));
                    o.setStitre_article(((JSONObject) artmenus.get(""+i)).getString("sous_titre"));
                    o.setPrix_article(((JSONObject) artmenus.get(""+i)).getString("prix"));
                    o.setImage_article(((JSONObject) artmenus.get(""+i)).getString("image_art"));
                    o.setImage2_article(((JSONObject) artmenus.get(""+i)).getString("image2_art"));
                    o.setImage3_article(((JSONObject) artmenus.get(""+i)).getString("image3_art"));


                    dataList.add(o);
                }

                // Notifies the adapter once, after the whole loop, so the list is redrawn a single
                // time.
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.v("kml_json", e.getMessage());
            }

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lacarte_detail, container, false);

        nosmenusList = view.findViewById(R.id.articlesList);

        /**
         * CREATING ADAPTER INSTANCE
         */
        mAdapter = new NosMenusAdapter(getContext(),dataList);

        /**
         * SETTING ADAPTER TO RECYCLERVIEW
         */
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        nosmenusList.setLayoutManager(llm);
        nosmenusList.setItemAnimator(new DefaultItemAnimator());
        nosmenusList.setAdapter(mAdapter);
        nosmenusList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), nosmenusList, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // position indexes dataList, which is in the same order the adapter shows.
                final Articles model = dataList.get(position);
                // Sends the codes "4" and "0" to the host activity.
                sActivity.fragmentCalls("4","0");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor edit = prefs.edit();

                // The sous_titre field is stored as the description, and the three image fields go
                // to image1Art to image3Art. apply updates the in-memory preferences before it
                // returns.
                edit.putString("titreArt",model.getTitre_article());
                edit.putString("descrArt",model.getStitre_article());
                edit.putString("prixArt",model.getPrix_article());
                edit.putString("image1Art",model.getImage_article());
                edit.putString("image2Art",model.getImage2_article());
                edit.putString("image3Art",model.getImage3_article());
                edit.apply();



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

    }
}
