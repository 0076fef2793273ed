/*
 * Creates an empty metadata-extractor Metadata, lets GifReader fill it from the input stream
 * through a StreamReader, and returns it.
 */
package com.renratro.android.obfuscated;

import com.drew.lang.StreamReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.gif.GifReader;

import java.io.InputStream;

public class MetadataReader
{
  public static Metadata readMetadata(InputStream inputStream)
  {
    Metadata metadata = new Metadata();
    new GifReader().extract(new StreamReader(inputStream), metadata);
    return metadata;
  }
}
