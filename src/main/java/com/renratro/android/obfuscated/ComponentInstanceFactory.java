/*
 * Firebase component factory that returns the same object given at construction on every create
 * call, after passing it and the container to Component.b.
 */
package com.renratro.android.obfuscated;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ComponentInstanceFactory implements ComponentFactory {

  private final Object instance;

  public ComponentInstanceFactory(Object instance) {
    this.instance = instance;
  }

  @Override
  public final Object create(ComponentContainer container) {
    Object instance = this.instance;
    Component.b(instance, container);
    return instance;
  }
}
