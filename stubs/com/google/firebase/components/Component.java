/*
 * Stand-in for com.google.firebase:firebase-components (not served by any reachable registry):
 * it does not contact Firebase. Only the members this project calls.
 */
package com.google.firebase.components;

/**
 * A registered component.
 */
public final class Component {

    private Component() {
    }

    /**
     * The factory body of a component made from a ready instance: returns instance, whatever the
     * container. (b is the name the app's ComponentInstanceFactory calls it by.)
     */
    public static Object b(Object instance, ComponentContainer container) {
        return instance;
    }
}
