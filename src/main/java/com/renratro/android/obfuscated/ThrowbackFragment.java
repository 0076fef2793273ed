/*
 * Builds a media list screen for one throwback item. newInstance keeps the item in a static field,
 * which ThrowbackMediaAdapter reads back through getThrowbackItem, and sets the arguments the base
 * MediaListFragment reads. Because the field is static, creating a second instance replaces the
 * item that an earlier instance sees.
 */
package com.renratro.android.obfuscated;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.ThrowbackItem;

import java.util.Objects;

public class ThrowbackFragment extends MediaListFragment {
    public static ThrowbackItem throwbackItem;

    public static ThrowbackFragment newInstance(ThrowbackItem item) {
        throwbackItem = item;
        ThrowbackFragment throwbackFragment = new ThrowbackFragment();
        // Capacity 7 matches the seven entries put below.
        Bundle bundle = new Bundle(7);
        bundle.putInt("com.renratro.android.mediabackup.vault.fragment.extra.MediaType", MediaTypeMask.create(true, false));
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaOptions", false);
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaSelection", true);
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.RestrictMultiSelect", false);
        bundle.putSerializable("com.renratro.android.mediabackup.vault.fragment.extra.UiScreen", UIEventScreen.Throwback);
        // Set to false, this keeps the list to what the item already holds.
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.FetchChangesFromServer", false);
        // Gives the base fragment the toolbar id in the host activity's layout.
        bundle.putInt("com.renratro.android.mediabackup.vault.fragment.extra.AppBarLayoutId", R.id.activity_throwback_toolbar);
        throwbackFragment.setArguments(bundle);
        return throwbackFragment;
    }

    public static ThrowbackItem getThrowbackItem() {
        return throwbackItem;
    }

    @Override
    @Nullable
    public MediaAdapter createAdapter() {
        return new ThrowbackMediaAdapter(this, getActivity(), recyclerView, selectedItems);
    }

    @Override
    public void finishHost() {
        // requireNonNull throws NullPointerException when the fragment has no activity, rather
        // than silently doing nothing.
        Objects.requireNonNull(getActivity()).finish();
    }
}
