package com.renratro.android.obfuscated;

/**
 * Descriptor bound to one ItemModel; it adds nothing to ModelDescriptor.
 */
public class ItemModelDescriptor extends ModelDescriptor<ItemModel> {
  public ItemModelDescriptor(ItemModel itemModel) {
    super(itemModel);
  }
}
