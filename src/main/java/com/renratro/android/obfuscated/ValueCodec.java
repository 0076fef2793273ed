/*
 * Converts values of type T to and from a stored form, using a Context.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

public interface ValueCodec<T> {
    Object encode(Context context, T value);

    T decode(Context context, Object value);
}
