/*
 * Parses a box holding a width and a height, reading fields in fixed order and skipping the others
 * so the reader ends past them. It writes the header, width and height to a BoxWriter under fixed
 * keys.
 */
package com.renratro.android.obfuscated;

import java.io.IOException;

public class DimensionsBox extends BaseBox {
  public int width;
  public int height;

  public DimensionsBox(BoxDataReader dataReader, BoxInfo boxInfo) throws IOException {
    super(dataReader, boxInfo);
    dataReader.skip(8L);
    width = dataReader.readInt();
    height = dataReader.readShort();
    dataReader.skip(2L);
    dataReader.skip(2L);
    dataReader.readLong();
  }

  public void writeTo(BoxWriter boxWriter) {
    BoxUtils.write(301, header, boxWriter);
    boxWriter.setInt(302, width);
    boxWriter.setInt(303, height);
  }
}
