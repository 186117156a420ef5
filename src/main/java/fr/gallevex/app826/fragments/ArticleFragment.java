/*
 * Shows one article's title, description, price and up to three images, all read from the default
 * SharedPreferences under the keys that LacarteDetailFragment writes when an article is tapped.
 * onAttach keeps the context and the host callback. onCreateView binds the views, builds the image
 * list and sets up the pager with its circle indicator. onResume then fills in the texts. The info
 * button hands control back to the host activity through fragmentCalls.
 */
package fr.gallevex.app826.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import fr.gallevex.app826.R;
import fr.gallevex.app826.adapter.ArticleImage_Adapter;
import fr.gallevex.app826.interfaces.OnFragmentCalling;
import fr.gallevex.app826.models.ImageArticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArticleFragment extends Fragment {

    /**
     * These three fields are static, so every instance of this fragment shares them. currentPage
     * follows the selected image and NUM_PAGES holds the image count.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private static ViewPager mPager;
    OnFragmentCalling sActivity;
    //CAROUSEL
    private ArrayList<ImageArticle> imageModelArrayList;
    private List<String> myImageList = new ArrayList<>();
    private SharedPreferences prefs;
    TextView titre;
    TextView descr;
    TextView prix;
    Context ctx;
    Button infoBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
        // The host activity must implement OnFragmentCalling, otherwise this cast throws
        // ClassCastException. sActivity is used by the info button.
        sActivity = (OnFragmentCalling) context;
    }

    /**
     * Runs after onCreateView, so prefs and the text views are already set. The raw price string
     * is shown first and is replaced by the formatted one only when it is above zero; an empty one
     * counts as zero.
     */
    @Override
    public void onResume() {
        super.onResume();

        String titr, desc, prx;
        titr = prefs.getString("titreArt", "");
        desc = prefs.getString("descrArt", "");
        prx = prefs.getString("prixArt", "");


        titre.setText(titr);
        descr.setText(desc);
        prix.setText(prx);
        // The stored price must be numeric, because parseDouble throws NumberFormatException on
        // other text. For example, "12.5" parses to 12.5.
        Double p = prx.isEmpty() ? 0 : Double.parseDouble(prx);
        if (p > 0) {
            prix.setVisibility(View.VISIBLE);
            // Locale.FRANCE uses a comma as the decimal separator, so 12.5 is shown as "12,50 €".
            prix.setText(String.format(Locale.FRANCE, "%.2f €",p));
        } else {
            // INVISIBLE hides the price but keeps its space in the layout.
            prix.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_article, container, false);

        // prefs must be set here because onResume reads it, and onResume always runs after
        // onCreateView.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        titre = view.findViewById(R.id.titre);
        descr = view.findViewById(R.id.descr);
        prix = view.findViewById(R.id.prix);

        infoBtn = view.findViewById(R.id.infoBtn);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the codes "5" and "0" to the host activity; the host decides what they
                // open.
                sActivity.fragmentCalls("5","0");
            }
        });

        // This must run before init, which hands imageModelArrayList to the pager adapter and
        // takes the page count from it.
        imageModelArrayList = populateList();

        init(view);


        return view;
    }

    /**
     * Only non-empty image keys are kept, in order 1 to 3, so the list holds zero to three entries
     * with no gaps. myImageList is a field, emptied first so that a recreated view does not repeat
     * the images.
     */
    private ArrayList<ImageArticle> populateList() {

        ArrayList<ImageArticle> list = new ArrayList<>();
        myImageList.clear();

        String i1,i2,i3;
        i1 = prefs.getString("image1Art","");
        i2 = prefs.getString("image2Art","");
        i3 = prefs.getString("image3Art","");

        if (!i1.equals("")) myImageList.add(i1);
        if (!i2.equals("")) myImageList.add(i2);
        if (!i3.equals("")) myImageList.add(i3);

        for (int i = 0; i < myImageList.size(); i++) {

            ImageArticle imageModel = new ImageArticle();
            imageModel.setImage(myImageList.get(i));
            list.add(imageModel);
        }

        return list;
    }


    /**
     * Connects the image list to the ViewPager, binds the circle indicator to that pager and
     * records the page count. It also tracks the selected page through the indicator's listener.
     */
    private void init(View view) {

        mPager = view.findViewById(R.id.pager);
        mPager.setAdapter(new ArticleImage_Adapter(ctx, imageModelArrayList));
        CirclePageIndicator indicator = view.findViewById(R.id.indicator);

        // Once the indicator is bound to the pager, page change listeners are registered on the
        // indicator instead of the pager.
        indicator.setViewPager(mPager);

        // density converts dp to pixels, so the radius of 5 dp becomes 10 px on a screen with
        // density 2.0.
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);

        // NUM_PAGES is 0 when no image key is set.
        NUM_PAGES = imageModelArrayList.size();

// Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only currentPage is kept up to date; the other two callbacks do nothing.
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }



}
