/*
 * Glide TransitionOptions subtype with no members of its own.
 */
package com.renratro.android.obfuscated;

import com.bumptech.glide.TransitionOptions;

public final class TypedRequestBuilder<TranscodeType> extends TransitionOptions<TypedRequestBuilder<TranscodeType>, TranscodeType> { }
