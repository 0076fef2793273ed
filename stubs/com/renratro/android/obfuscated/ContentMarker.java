/*
 * Stand-in for the photo editor engine (no registry serves it): marks an object as drawable
 * content (the target a texture is bound for, a tween acts on or a layer drags).
 */
package com.renratro.android.obfuscated;

public interface ContentMarker {
}
