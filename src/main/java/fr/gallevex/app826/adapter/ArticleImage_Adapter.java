/*
 * Shows a list of ImageArticle entries as swipeable pages, one image per page. For each requested
 * position, instantiateItem inflates a page layout, starts a Glide download from a URL built from
 * that entry's image name, adds the layout to the container and returns the layout as the page's
 * key. destroyItem removes that same view again. The pager keeps no saved state of its own.
 */
package fr.gallevex.app826.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import fr.gallevex.app826.R;
import fr.gallevex.app826.models.ImageArticle;

import java.util.ArrayList;

public class ArticleImage_Adapter extends PagerAdapter {


    private ArrayList<ImageArticle> imageModelArrayList;
    private LayoutInflater inflater;
    private Context context;


    public ArticleImage_Adapter(Context context, ArrayList<ImageArticle> imageModelArrayList) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the layout that instantiateItem returns, so a view matches only the
        // key it was created with.
        return view.equals(object);
    }


    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        final ImageView imageView = imageLayout.findViewById(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


        // The entry's image name is appended to a fixed base path, so each page's URL depends only
        // on that name.
        String url = "https://apps.example/data/fr.gallevex.app826/drawable/" + imageModelArrayList.get(position).getImage();
        Glide.with(context).load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The drawable is applied only on JELLY_BEAN or later; on older versions
                        // the page stays without an image.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setImageDrawable(resource);
                        }
                    }
                });
        Log.v("kml_img", url);


        // Index 0 inserts the page ahead of the container's existing children.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null here, with an empty restoreState, keeps nothing across a restore, so
        // pages are rebuilt from the list.
        return null;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the layout that instantiateItem returned, so the cast to View holds.
        container.removeView((View) object);
    }

}
