/*
 * Reads three parallel resource arrays (titles, messages, image references) once, in the
 * constructor, and serves one carousel page per title. Each holder is inflated from the slide
 * layout and looks up its three views once; binding then copies the entries at the page's index
 * into them. The page count comes from the titles alone, so the messages and image arrays must be
 * at least as long as the titles array, or binding a later page throws an index error.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.R;

/**
 * The pages of the welcome carousel: an image, a title and a text for each welcome slide.
 */
public class WelcomePagerAdapter extends RecyclerView.Adapter<WelcomePagerAdapter.PageHolder> {
    public final String[] titles;
    public final String[] messages;
    public final int[] imageIds;

    public WelcomePagerAdapter(Context context) {
        titles = context.getResources().getStringArray(R.array.welcome_slide_titles);
        messages = context.getResources().getStringArray(R.array.welcome_slide_messages);
        // A TypedArray is needed here because the array holds resource references rather than
        // strings.
        TypedArray images = context.getResources().obtainTypedArray(R.array.welcome_slide_images);
        imageIds = new int[images.length()];
        for (int i = 0; i < imageIds.length; i++) {
            // An entry that is not a resource reference reads as the default 0.
            imageIds[i] = images.getResourceId(i, 0);
        }
        // The ids have been copied into imageIds, so the TypedArray can be handed back now.
        images.recycle();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself when it places
        // it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.welcome_slide, parent, false);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        holder.image.setImageResource(imageIds[position]);
        holder.title.setText(titles[position]);
        holder.message.setText(messages[position]);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView message;

        public PageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.welcome_slide_image);
            title = itemView.findViewById(R.id.welcome_slide_title);
            message = itemView.findViewById(R.id.welcome_slide_message);
        }
    }
}
