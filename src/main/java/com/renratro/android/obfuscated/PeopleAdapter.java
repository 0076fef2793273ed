package com.renratro.android.obfuscated;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.model.Face;
import com.renratro.android.mediabackup.vault.model.Persona;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of people: each with the face of their cover photo (or of any photo of theirs) and their
 * name, or "Add name". A tap opens the person's photos, reporting the adapter's source.
 */
public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final int itemSize;
    public final String source;
    public final CoverImageLoader coverImageLoader;
    public List<Persona> people = new ArrayList<>();

    public PeopleAdapter(Context context, int itemSize) {
        this(context, itemSize, null);
    }

    public PeopleAdapter(Context context, int itemSize, String source) {
        this.context = context;
        this.itemSize = itemSize;
        this.source = source;
        this.coverImageLoader = new CoverImageLoader(context);
        coverImageLoader.resize(itemSize, itemSize);
    }

    public List<Persona> getPeople() {
        return people;
    }

    public void addPersona(Persona persona) {
        people.add(persona);
        notifyItemInserted(people.size() - 1);
    }

    /**
     * Shows a copy of the list; a null list shows no one.
     */
    public void setPersonas(List<Persona> personas) {
        people = personas != null ? new ArrayList<>(personas) : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_people_item, parent, false);
        ViewGroup.LayoutParams imageParams = view.findViewById(R.id.adapter_people_item_image).getLayoutParams();
        imageParams.width = itemSize;
        imageParams.height = itemSize;
        view.findViewById(R.id.adapter_people_item_name).getLayoutParams().width = itemSize;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Persona persona = people.get(position);
        TextView nameView = holder.itemView.findViewById(R.id.adapter_people_item_name);
        nameView.setText(TextUtils.isEmpty(persona.displayName) ? context.getString(R.string.add_name)
                : NameFormatter.format(persona.displayName));
        ImageView imageView = holder.itemView.findViewById(R.id.adapter_people_item_image);
        Face face = persona.getFace(persona.coverPhotoId);
        if (face == null && !persona.faces.isEmpty()) {
            face = persona.faces.values().iterator().next();
        }
        if (face != null) {
            coverImageLoader.bind(face, imageView);
        } else {
            imageView.setImageResource(R.color.placeholder_grey);
        }
        ExploreItem.setDelayedOnclickListener(holder.itemView, () -> AppUtils.openPersonItem(context, persona, source));
    }
}
