/*
 * Creates a fragment whose slide index travels in its arguments bundle, so a fragment rebuilt by
 * the framework gets the same index back. onCreateView reuses the carousel's slide layout, hides
 * its image, and fills the title and text from the same string arrays the pager adapter reads, at
 * that index.
 */
package com.renratro.android.obfuscated;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renratro.android.mediabackup.vault.R;

/**
 * One timed message of the welcome screen: the title and text of the slide at its index, shown
 * over the welcome video.
 */
public class WelcomeSlideFragment extends Fragment {
    /**
     * The key of the index in the arguments bundle.
     */
    private static final String ARG_INDEX = "index";

    public static WelcomeSlideFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        WelcomeSlideFragment fragment = new WelcomeSlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_slide, container, false);
        // Arguments exist only when the fragment was made through newInstance, and the index must
        // be within both string arrays.
        int index = getArguments().getInt(ARG_INDEX);
        Resources resources = getResources();
        // GONE rather than INVISIBLE, so the hidden image takes no room in the layout.
        view.findViewById(R.id.welcome_slide_image).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.welcome_slide_title))
                .setText(resources.getStringArray(R.array.welcome_slide_titles)[index]);
        ((TextView) view.findViewById(R.id.welcome_slide_message))
                .setText(resources.getStringArray(R.array.welcome_slide_messages)[index]);
        return view;
    }
}
