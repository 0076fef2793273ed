package com.renratro.android.obfuscated;

import com.drew.imaging.FileType;
import com.drew.imaging.TypeChecker;

public class RiffFileTypeDetector
  implements TypeChecker
{
  @Override
  public FileType checkType(byte[] signature)
  {
    // Bytes 0 to 3 must read RIFF, and bytes 8 to 11 hold the form type. This needs at least 12
    // bytes, matching getByteCount.
    if (!new String(signature, 0, 4).equals("RIFF")) {
      return FileType.Unknown;
    }
    String type = new String(signature, 8, 4);
    if (type.equals("WAVE")) {
      return FileType.Wav;
    }
    if (type.equals("AVI ")) {
      return FileType.Avi;
    }
    if (type.equals("WEBP")) {
      return FileType.WebP;
    }
    // Any other form type is reported as generic Riff.
    return FileType.Riff;
  }

  @Override
  public int getByteCount()
  {
    return 12;
  }
}
