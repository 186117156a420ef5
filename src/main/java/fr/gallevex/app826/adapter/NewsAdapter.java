/*
 * Binds a list of News entries to RecyclerView rows that show a title, a shortened description and
 * an image. Each row's views are found once in the holder. On each bind they are filled from the
 * entry at that position. The image is loaded with Glide from one shared news image folder, keyed
 * by the entry's image name.
 */
package fr.gallevex.app826.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import fr.gallevex.app826.R;
import fr.gallevex.app826.models.News;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {
        private Context ctx;
        private List<News> newsList;

        class MyViewHolder extends RecyclerView.ViewHolder {
      TextView titre, descr;
      ImageView image;

        MyViewHolder(View v) {
            super(v);
            titre = v.findViewById(R.id.titre_news);
            descr = v.findViewById(R.id.desc_news);
            image = v.findViewById(R.id.img_news);

        }
    }

    /**
     * The list is kept by reference, so binding and the item count both read it directly.
     */
    public NewsAdapter(Context ctx, List<News> newsList) {
            this.newsList = newsList;
            this.ctx = ctx;
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_news, parent, false);

            return new MyViewHolder(v);
        }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        News news = newsList.get(position);
        holder.titre.setText(news.getTitre());
        String desc;
        // Descriptions longer than 150 characters are cut to their first 110 characters plus
        // "...". A 200-character text therefore shows as 113 characters, while a 140-character
        // text stays whole. A null description throws NullPointerException here.
        if (news.getDescription().length() > 150) {
            desc = news.getDescription().substring(0, 110) + "...";
        } else {
            desc = news.getDescription();
        }
        holder.descr.setText(desc);

        // This URL has no package name, unlike the row URLs that use ctx.getPackageName(): every
        // news image comes from the same folder.
        String url = "https://apps.example/data/news/images/" + news.getImage();
        // Tied to the row's image view, so the next bind cancels this load.
        Glide.with(ctx).load(url)
                .into(new ViewTarget<ImageView, Drawable>(holder.image) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The drawable is set only on JELLY_BEAN or later; on older versions
                            // the row keeps whatever image it had.
                            holder.image.setImageDrawable(resource);
                        }
                    }
                });
    }
    @Override
    public int getItemCount() {
        return newsList.size();
    }
}
