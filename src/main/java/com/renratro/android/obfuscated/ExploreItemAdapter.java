/*
 * Shows a list of ExploreItem tags in a RecyclerView, which attachTo must be given before setItems
 * can scroll it. setItems swaps in a copy of the list and redraws it. getItemCount,
 * getItemViewType and onBindViewHolder all check whether the list is empty, so an empty list in
 * search result mode gives one placeholder row. The mode flags and the click listener are read
 * only when views are created or bound, so change them before setItems.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExploreItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search tags under the search bar: suggestions in a row of chips (horizontal) or results in a
 * list with their file counts. The part of a name that matches the query is shown in bold. Each
 * tag's view carries the tag as its view tag for the tag click listener. In search result mode a
 * search that found nothing shows one "No results" row.
 */
public class ExploreItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TAG = -3;
    public static final int TYPE_NO_RESULTS = -2;

    public final Context context;
    public final RecyclerView.LayoutManager layoutManager;
    public List<ExploreItem> items;
    public String query;
    public boolean horizontal;
    public boolean searchResultMode;
    public View.OnClickListener tagClickListener;
    public RecyclerView recyclerView;

    public ExploreItemAdapter(Context context, List<ExploreItem> items, String query, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        // items is never null; unlike setItems, the constructor keeps the caller's list itself
        // rather than a copy.
        this.items = items != null ? items : new ArrayList<>();
        this.query = query;
        this.layoutManager = layoutManager;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setSearchResultMode(boolean searchResultMode) {
        this.searchResultMode = searchResultMode;
    }

    public void setOnTagClickListener(View.OnClickListener listener) {
        tagClickListener = listener;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Shows the items (none for null), optionally scrolled back to the first.
     */
    public void setItems(List<ExploreItem> items, boolean scrollToStart) {
        // The list is copied, so later changes to the caller's list stay unseen until the next
        // setItems.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        notifyDataSetChanged();
        // recyclerView is set only by attachTo; before that the scroll request is skipped.
        if (scrollToStart && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public ExploreItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Shows this adapter, with its layout manager, in the list.
     */
    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        // Outside search result mode an empty list shows no rows at all.
        return items.isEmpty() && searchResultMode ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, since the no results row is the only
        // row then.
        return items.isEmpty() ? TYPE_NO_RESULTS : TYPE_TAG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // horizontal is read only when a view is inflated, so already created views keep their
        // layout.
        View view = LayoutInflater.from(context).inflate(horizontal ? R.layout.adapter_search_tag_chip
                : R.layout.adapter_search_tag_row, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView nameView = holder.itemView.findViewById(R.id.adapter_search_tag_name);
        TextView countView = holder.itemView.findViewById(R.id.adapter_search_tag_count);
        if (items.isEmpty()) {
            nameView.setText(R.string.search_no_results);
            // A layout may have no count view, in which case findViewById returns null.
            if (countView != null) {
                countView.setVisibility(View.GONE);
            }
            // A recycled view may still hold the previous tag and listener, so both are cleared to
            // keep the no results row from acting as a tag.
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(null);
            return;
        }
        ExploreItem item = items.get(position);
        nameView.setText(highlight(item.displayName));
        if (countView != null) {
            // A tag with null fileIds shows a count of zero.
            int count = item.fileIds != null ? item.fileIds.size() : 0;
            countView.setVisibility(View.VISIBLE);
            countView.setText(context.getResources().getQuantityString(R.plurals.explore_item_count, count, count));
        }
        holder.itemView.setTag(item);
        // The listener finds the clicked tag through the view tag set just above.
        holder.itemView.setOnClickListener(tagClickListener);
    }

    private CharSequence highlight(String name) {
        if (name == null || query == null || query.isEmpty()) {
            return name;
        }
        // The match ignores case by lowercasing both strings. For example, name "Beach Holiday"
        // with query "hol" gives start 6, and characters 6 to 9 are set in bold.
        int start = name.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
        // Lowercasing can change a string's length, so a match index that would run past the
        // original name leaves it unstyled.
        if (start < 0 || start + query.length() > name.length()) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
