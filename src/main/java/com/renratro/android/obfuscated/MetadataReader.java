package com.renratro.android.obfuscated;

import java.io.InputStream;

public class MetadataReader
{
  /**
   * Parses the stream into a fresh Metadata and returns it.
   */
  public static Metadata readMetadata(InputStream inputStream)
  {
    Metadata metadata = new Metadata();
    new MetadataParser().parse(new StreamSource(inputStream), metadata);
    return metadata;
  }
}
