/*
 * Reads stored values: a string by int id, and the presence and int value of a string key.
 */
package com.renratro.android.obfuscated;

public interface PreferenceStore {
  String getString(int keyId);

  boolean hasKey(String key);

  int getInt(String key);
}
