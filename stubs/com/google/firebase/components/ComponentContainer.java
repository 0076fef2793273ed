/*
 * Stand-in for com.google.firebase:firebase-components (not served by any reachable registry):
 * it does not contact Firebase. Only the members this project calls.
 */
package com.google.firebase.components;

/**
 * Gives a component factory the components it depends on; nothing here asks it for any.
 */
public interface ComponentContainer {
}
