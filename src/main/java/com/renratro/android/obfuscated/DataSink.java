/*
 * Adds two writes to archive entries: a named string and raw bytes.
 */
package com.renratro.android.obfuscated;

public interface DataSink extends ArchiveEntries {
  void writeString(String name, String data);

  void writeBytes(byte[] data);
}
