/*
 * Shows one news item: its title, description and image. onCreateView binds the views, and
 * onResume reads the values from the default SharedPreferences under "titreNews", "descrNews" and
 * "imageNews". The image is fetched with Glide from a fixed images path followed by the stored
 * file name.
 */
package fr.gallevex.app826.fragments;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import fr.gallevex.app826.R;

public class NewsDetailFragment extends Fragment {

    private SharedPreferences prefs;
    private String id_act = "0";
    private TextView titre;
    private TextView descr;
    private ImageView imgAct;

    public static NewsDetailFragment newInstance(String id_act) {

        NewsDetailFragment frag = new NewsDetailFragment();

        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preferences are fetched again on each resume, so values stored while the fragment
        // was paused are shown.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());



        String titr, desc, img;
        titr = prefs.getString("titreNews", "");
        desc = prefs.getString("descrNews", "");
        img = prefs.getString("imageNews", "");

        // Keys that are missing show as empty text.
        titre.setText(titr);
        descr.setText(desc);

        // The stored value is a file name, appended to the images path.
        String url = "https://news-host.example/data/news/images/" + img;
        // Glide ties the request to the activity's lifecycle. A SimpleTarget receives the drawable
        // instead of an ImageView, so the image is set by hand in onResourceReady.
        Glide.with(getActivity())
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        // The drawable is only applied on API 16 (Jelly Bean) and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imgAct.setImageDrawable(resource);
                        }

                    }

                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);

        // These views must be bound here, because onResume writes to them.
        titre = view.findViewById(R.id.titre);
        descr = view.findViewById(R.id.descr);
        imgAct = view.findViewById(R.id.imgAct);



        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
