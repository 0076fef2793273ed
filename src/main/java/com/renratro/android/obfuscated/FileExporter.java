/*
 * Contract for writing a T value to a File under Glide Options, returning a boolean.
 */
package com.renratro.android.obfuscated;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface FileExporter<T> {
    boolean export(@NonNull T input, @NonNull File output, @NonNull Options options);
}
