package com.renratro.android.obfuscated;

/**
 * The text-taking side of NamedEditable. It declares no members: nothing in the project calls one
 * through this type.
 */
public interface TextConsumer {
}
