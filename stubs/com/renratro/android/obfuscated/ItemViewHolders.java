/*
 * Stand-in for the photo editor engine (no registry serves it): the adapter of the editor's item
 * lists and its view holders. Only the members this project calls.
 */
package com.renratro.android.obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * Shows the items of a data source, each in its own layout and bound by its own holder class; one
 * item is the selected one, and a click on an item reaches the click listener.
 */
public class ItemViewHolders extends RecyclerView.Adapter<ItemViewHolders.Holder> {
    private List<BaseItem> items = new ArrayList<>();
    @Nullable
    private BaseItem selectedItem;
    @Nullable
    private OnItemClickListener onItemClickListener;

    private final DataSourceArrayList.Callback dataCallback = new DataSourceArrayList.Callback() {
        @Override public void listInvalid(List<?> list) { notifyDataSetChanged(); }
        @Override public void listItemAdded(List<?> list, int addIndex) { notifyItemInserted(addIndex); }
        @Override public void listItemsAdded(List<?> list, int insertIndex, int toIndex) { notifyDataSetChanged(); }
        @Override public void listItemChanged(List<?> list, int index) { notifyItemChanged(index); }
        @Override public void beforeListItemRemoved(List<?> list, int index) { }
        @Override public void beforeListItemsRemoved(List<?> list, int fromIndex, int toIndex) { }
        @Override public void listItemRemoved(List<?> list, int index) { notifyItemRemoved(index); }
        @Override public void listItemsRemoved(List<?> list, int fromIndex, int toIndex) { notifyDataSetChanged(); }
    };

    /** Shows [dataSource] from now on, following its changes. */
    @SuppressWarnings("unchecked")
    public void setDataSource(DataSourceArrayList<? extends BaseItem> dataSource) {
        if (items instanceof DataSourceArrayList) {
            ((DataSourceArrayList<?>) items).removeCallback(dataCallback);
        }
        items = (List<BaseItem>) dataSource;
        dataSource.addCallback(dataCallback);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener<?> listener) {
        onItemClickListener = listener;
    }

    /** Marks [item] as the selected one. */
    public void setSelectedItem(@Nullable BaseItem item) {
        int old = items.indexOf(selectedItem);
        selectedItem = item;
        if (old >= 0) notifyItemChanged(old);
        int now = items.indexOf(item);
        if (now >= 0) notifyItemChanged(now);
    }

    /** Binds [item] anew. */
    public void invalidateItem(@Nullable BaseItem item) {
        int position = items.indexOf(item);
        if (position >= 0) notifyItemChanged(position);
    }

    @Nullable
    public BaseItem getSelectedItem() {
        return selectedItem;
    }

    /** The position of [item] in the list, -1 if it is not there. */
    public int indexOfItem(@Nullable BaseItem item) {
        return items.indexOf(item);
    }

    /** The item at [position], null outside the list. */
    @Nullable
    public BaseItem getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Tells the click listener of a click on [item], as a tap on its holder does. */
    @SuppressWarnings("unchecked")
    public void dispatchItemClick(@Nullable BaseItem item) {
        if (item != null && onItemClickListener != null) onItemClickListener.onItemClick(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The holder of a position is made from the item there: its layout and holder class. */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItem item = items.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutId(), parent, false);
        try {
            Holder holder = item.getViewHolderClass().getConstructor(View.class).newInstance(view);
            holder.adapter = this;
            // a holder that takes the screen's events (its class has an accessor) gets them
            try {
                holder.getStateHandler().register(holder);
            } catch (StateHandler.StateHandlerNotFoundException ignored) {
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the holder of " + item, e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(Holder holder, int position) {
        BaseItem item = items.get(position);
        holder.item = item;
        holder.bindData(item);
        Object data = holder.createAsyncData(item);
        if (data != null) holder.bindData(item, data);
        holder.setSelectedState(item == selectedItem);
    }

    /** Told of a click on an item. */
    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    /** Binds an item of type [ITEM] to its view; [DATA] is what the holder makes for it, its preview. */
    public abstract static class Holder<ITEM, DATA> extends RecyclerView.ViewHolder {
        ItemViewHolders adapter;
        Object item;
        /** Pixels per dp of the screen. */
        protected final float uiDensity;

        protected Holder(View itemView) {
            super(itemView);
            uiDensity = itemView.getResources().getDisplayMetrics().density;
        }

        /** The state handler of the editor screen showing this list. */
        protected StateHandler getStateHandler() throws StateHandler.StateHandlerNotFoundException {
            return StateHandler.findIn(itemView.getContext());
        }

        protected void bindData(ITEM item) {
        }

        /** Made for [item] after it is bound; null when there is nothing more to show. */
        @Nullable
        protected DATA createAsyncData(ITEM item) {
            return null;
        }

        protected void bindData(ITEM item, DATA data) {
        }

        protected void setSelectedState(boolean isSelected) {
        }

        /** Makes this holder's item the selected one. */
        protected void dispatchSelection() {
            if (adapter != null) adapter.setSelectedItem((BaseItem) item);
        }

        /** Tells the list's click listener of a click on this holder's item. */
        protected void dispatchOnItemClick() {
            if (adapter != null) adapter.dispatchItemClick((BaseItem) item);
        }

        /** Binds this holder's item anew. */
        protected void dispatchInvalidate() {
            int position = adapter == null ? -1 : adapter.indexOfItem((BaseItem) item);
            if (position >= 0) adapter.notifyItemChanged(position);
        }
    }
}
