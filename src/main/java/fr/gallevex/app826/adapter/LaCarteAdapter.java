/*
 * Binds a list of Cartes entries to RecyclerView rows, each showing a title, a subtitle, info text
 * and an image. onCreateViewHolder inflates a row and caches its four child views in a holder.
 * onBindViewHolder fills those views from the entry at the given position. It then loads the image
 * with Glide from a URL that combines the context's package name with the entry's image name.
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
import fr.gallevex.app826.models.Cartes;

import java.util.List;

public class LaCarteAdapter extends RecyclerView.Adapter<LaCarteAdapter.MyViewHolder> {
   /**
    * Used both for the package name in image URLs and as the scope of each Glide request.
    */
   private Context ctx;
    private List<Cartes> carteList;

   /**
    * Looks up the row's views once, when the row is created, so that each rebind only sets their
    * contents.
    */
   class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titre, soustitre, infos;
        ImageView image;

       MyViewHolder(View view) {
            super(view);
            titre = view.findViewById(R.id.titre);
            soustitre = view.findViewById(R.id.soustitre);
            infos = view.findViewById(R.id.infos);
            image = view.findViewById(R.id.image);
        }
    }

    public LaCarteAdapter(Context ctx, List<Cartes> carteList) {
        this.carteList = carteList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, but attachToRoot is false because RecyclerView
        // adds the row itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_lacarte, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Cartes cartes = carteList.get(position);
        holder.titre.setText(cartes.getTitre());
        holder.soustitre.setText(cartes.getSoustitre());
        holder.infos.setText(cartes.getInfos());

        // With package fr.gallevex.app826 and image name plat.png, the URL ends in
        // /data/fr.gallevex.app826/drawable/plat.png.
        String url = "https://apps.example/data/" + ctx.getPackageName() + "/drawable/" + cartes.getImage();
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
        // Reads the current size of the list the adapter was given, so the count follows changes
        // to that same list.
        return carteList.size();
    }
}
