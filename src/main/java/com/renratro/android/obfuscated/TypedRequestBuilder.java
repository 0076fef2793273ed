package com.renratro.android.obfuscated;

/**
 * Fixes the self type so chained base-class calls return this builder type.
 */
public final class TypedRequestBuilder<TranscodeType> extends RequestBuilderBase<TypedRequestBuilder<TranscodeType>, TranscodeType> { }
