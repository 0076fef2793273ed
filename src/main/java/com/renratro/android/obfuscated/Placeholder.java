/*
 * Empty class with no members; only the type exists.
 */
package com.renratro.android.obfuscated;

public class Placeholder {
}
