/*
 * Binds a list of Articles entries to RecyclerView rows showing a title, a subtitle, an optional
 * price and an image. onCreateViewHolder inflates a row, and its holder caches the four views.
 * onBindViewHolder sets the texts and parses the stored price text. A price line is shown only for
 * a positive amount, formatted in euros. It then loads the image with Glide from a URL that
 * combines the context's package name with the entry's image name.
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
import java.util.Locale;

public class NosMenusAdapter extends RecyclerView.Adapter<NosMenusAdapter.MyViewHolder> {
    private Context ctx;
    private List<Articles> artList;


    /**
     * Finds the row's views once per inflated row, so each later bind only changes their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titre, soustitre, prix;
        public ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            titre = itemView.findViewById(R.id.titre);
            soustitre = itemView.findViewById(R.id.soustitre);
            prix = itemView.findViewById(R.id.prix);
            image = itemView.findViewById(R.id.image);


        }
    }

    public NosMenusAdapter(Context ctx, List<Articles> artList) {
        this.artList = artList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_nosmenus, parent, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Articles articles = artList.get(position);
        holder.titre.setText(articles.getTitre_article());

        holder.soustitre.setText(articles.getStitre_article());
        // The price is stored as text, and an empty one counts as zero. A non-numeric value throws
        // NumberFormatException and a null one throws NullPointerException, so binding fails for
        // that row.
        Double montant = articles.getPrix_article().isEmpty() ? 0 : Double.parseDouble(articles.getPrix_article());
        // Only a positive amount is shown, so a zero, negative or empty price hides the field.
        if (montant > 0) {
            holder.prix.setVisibility(View.VISIBLE);
            // The French locale uses a decimal comma, so a price text of "12.5" displays as "12,50
            // €".
            holder.prix.setText(String.format(Locale.FRANCE, "%.2f €", montant));
        } else {
            // INVISIBLE rather than GONE keeps the field's space, so rows with and without a price
            // keep the same layout.
            holder.prix.setVisibility(View.INVISIBLE);
        }
        // With package fr.gallevex.app826 and image name menu.jpg, the URL ends in
        // /data/fr.gallevex.app826/drawable/menu.jpg.
        String url = "https://apps.example/data/" + ctx.getPackageName() + "/drawable/" + articles.getImage_article();
        Log.v("kml_img", url);
        // Tied to the row's image view, so the next bind cancels this load.
        Glide.with(ctx).load(url)
               .into(new ViewTarget<ImageView, Drawable>(holder.image) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.image.setImageDrawable(resource);
                        }
                    }
                });


    }

    @Override
    public int getItemCount() {
        // Reads the list's current size, so the count follows the list the adapter was given.
        return artList.size();
    }
}
