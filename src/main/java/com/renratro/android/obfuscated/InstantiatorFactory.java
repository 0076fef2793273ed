package com.renratro.android.obfuscated;

import org.objenesis.instantiator.ObjectInstantiator;

/**
 * Supplies an ObjectInstantiator typed to the requested class.
 */
public interface InstantiatorFactory {
   <T> ObjectInstantiator<T> newInstantiatorOf(Class<T> type);
}
