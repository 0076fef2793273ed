/*
 * Glide cache key wrapping a non-null object. equals and hashCode delegate to the object, while
 * the disk cache digest receives the bytes of its toString in the Key CHARSET.
 */
package com.renratro.android.obfuscated;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey
  implements Key
{
  public final Object object;

  public ObjectKey(@NonNull Object object)
  {
    Preconditions.checkNotNull(object);
    this.object = object;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Two objects with equal toString output give the same disk key, even if they are not equal.
    messageDigest.update(this.object.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o)
  {
    if ((o instanceof ObjectKey)) {
      ObjectKey other = (ObjectKey)o;
      return this.object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    return this.object.hashCode();
  }

  @Override
  public String toString()
  {
    return "ObjectKey{object=" + this.object + '}';
  }
}
