/*
 * Shows one RecyclerView row per Articles entry, with the article's title and an image fetched
 * with Glide. onCreateViewHolder inflates item_gallerie, and MyViewHolder looks up the title and
 * image views once. onBindViewHolder then reads the article at the given position, sets its title
 * and starts the image load into that holder's ImageView. The row count is read from the list on
 * every call, so a change to the list only shows after the adapter is notified.
 */
package fr.gallevex.app826.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import fr.gallevex.app826.R;
import fr.gallevex.app826.models.Articles;

import java.util.List;

/**
 * One item per article, showing its title and a remote image. The count follows the list passed
 * in, which is kept by reference.
 */
public class GallerieAdapter extends RecyclerView.Adapter<GallerieAdapter.MyViewHolder> {
    /**
     * Supplies the package name used in the image URL and is the context handed to Glide. It is
     * held for as long as the adapter lives.
     */
    private Context ctx;
    private List<Articles> artList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titre;
        public ImageView image;

        public MyViewHolder(View v) {
            super(v);
            // Both views are found here once, so each bind of a reused row needs no view search.
            titre = v.findViewById(R.id.titre);
            image = v.findViewById(R.id.image);
        }
    }

    public GallerieAdapter(Context ctx, List<Articles> artList) {
        this.artList = artList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches item views itself, so the view must not be attached to the parent
        // here.
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_gallerie, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Throws if position is outside the list, so the list must never shrink without the
        // adapter being told.
        Articles articles = artList.get(position);
        holder.titre.setText(articles.getTitre_article());

        // The folder is the running app's package name, so the image path follows whichever
        // package the adapter is built into.
        String url = "https://apps.example/data/" + ctx.getPackageName() + "/drawable/" + articles.getImage_article();
        Log.v("kml_img", url);
        // The drawable arrives after binding has returned and is written into this holder's image
        // view. The load is tied to that view, so the next bind cancels it.
        Glide.with(ctx).load(url)
                .into(new ViewTarget<ImageView, Drawable>(holder.image) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Below Jelly Bean the image is never set and the item shows only its
                        // title.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.image.setImageDrawable(resource);
                        }
                    }
                });

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and the RecyclerView then shows nothing.
        return artList.size();
    }


}
