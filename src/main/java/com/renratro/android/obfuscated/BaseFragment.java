package com.renratro.android.obfuscated;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's own list fragments; everything it offers comes from Fragment.
 */
public class BaseFragment extends Fragment {
}
