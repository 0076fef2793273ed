/*
 * Stand-in for com.google.firebase:firebase-components (not served by any reachable registry):
 * it does not contact Firebase. Only the members this project calls.
 */
package com.google.firebase.components;

/**
 * Creates a component's instance.
 */
public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
