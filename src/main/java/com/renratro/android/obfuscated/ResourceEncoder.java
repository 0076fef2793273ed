package com.renratro.android.obfuscated;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;

public interface ResourceEncoder<T> extends FileExporter<Resource<T>> {
    /**
     * This chooses the Glide EncodeStrategy for the given encode options.
     */
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull EncodeOptions options);
}
