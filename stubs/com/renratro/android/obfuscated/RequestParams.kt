/*
 * Stand-in for the photo editor engine (no registry serves it): a request an operation sends to the
 * operation before it for its source.
 */
package com.renratro.android.obfuscated

interface RequestParams {
    /** The request as the operation before renders it. */
    fun layerRequest(): LayerRequest
}
