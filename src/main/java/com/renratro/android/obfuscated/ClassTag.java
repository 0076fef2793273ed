/*
 * Holds a single constant whose value is a fully qualified class name string.
 */
package com.renratro.android.obfuscated;

public class ClassTag {
    public final static String CLASS_NAME = "com.renratro.android.obfuscated.an";
}
