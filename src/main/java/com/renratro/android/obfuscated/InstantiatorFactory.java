package com.renratro.android.obfuscated;

/**
 * Supplies an Instantiator typed to the requested class.
 */
public interface InstantiatorFactory {
   <T> Instantiator<T> newInstantiatorOf(Class<T> type);
}
