package com.renratro.android.obfuscated;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.R;

/**
 * The Photos tab: every photo and video on record, newest first, in sections per day, with the
 * throwbacks panel as the first row. The panel hides itself when there are no throwbacks.
 */
public class GalleryFragment extends MediaListFragment {
    private ThrowbackAdapter throwbackAdapter;

    /**
     * Starts a sync of the media with the cloud, unforced: the backup settings decide what runs.
     */
    public static void startSync(Context context) {
        BackupSwitch.triggerSync(context, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        throwbackAdapter = new ThrowbackAdapter(getActivity());
        getAdapter().setViewHolderBinder(new ThrowbackPanelBinder(throwbackAdapter));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (throwbackAdapter != null) {
            throwbackAdapter.release();
        }
    }

    /**
     * The throwbacks row: a horizontal list filled by the ThrowbackAdapter, loaded once when the
     * row is made.
     */
    public static class ThrowbackPanelBinder implements ViewHolderBinder<RecyclerView.ViewHolder> {
        private final ThrowbackAdapter throwbackAdapter;

        public ThrowbackPanelBinder(ThrowbackAdapter throwbackAdapter) {
            this.throwbackAdapter = throwbackAdapter;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View v, MediaAdapter owner) {
            View panel = v.findViewById(R.id.gallery_throwbacks_panel);
            throwbackAdapter.setListener(count -> panel.setVisibility(count > 0 ? View.VISIBLE : View.GONE));
            throwbackAdapter.attachToRecyclerView(v.findViewById(R.id.gallery_throwbacks_list));
            throwbackAdapter.loadThrowbacks();
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder h, int position, MediaAdapter owner) {
        }

        @Override
        public int getLayoutRes() {
            return R.layout.view_gallery_throwbacks;
        }

        @Nullable
        @Override
        public Object getId() {
            return null;
        }
    }
}
