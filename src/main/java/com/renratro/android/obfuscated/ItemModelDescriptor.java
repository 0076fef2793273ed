package com.renratro.android.obfuscated;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

/**
 * Descriptor bound to one Directory; it adds nothing to TagDescriptor.
 */
public class ItemModelDescriptor extends TagDescriptor<Directory> {
  public ItemModelDescriptor(Directory itemModel) {
    super(itemModel);
  }
}
