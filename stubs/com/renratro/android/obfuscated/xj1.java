/*
 * Stand-in for the photo editor engine (no registry serves it): what ImglyEventDispatcher hands
 * to IMGLYEvents.registerSubscribers for the registrations of the subscriber classes.
 */
package com.renratro.android.obfuscated;

public class xj1 {
    /** Registers subscriberClass to serve the objects of targetClass (and of its subclasses). */
    public void a(Class<?> targetClass, Class<?> subscriberClass) {
        synchronized (rh.a) {
            rh.a.put(targetClass, subscriberClass);
        }
    }

    /**
     * The same by class names, for subscribers of parts of the editor that are not built yet:
     * while either class is missing, nothing is registered.
     */
    public void a(String targetClassName, String subscriberClassName) {
        try {
            a(Class.forName(targetClassName), Class.forName(subscriberClassName));
        } catch (ClassNotFoundException e) {
            // that part of the editor is not in the build
        }
    }

    /** Runs the static registrations of a registry class (its puts into $EventAccessorMap.a). */
    public void b(String registryClassName) {
        try {
            Class.forName(registryClassName, true, xj1.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // that part of the editor is not in the build
        }
    }
}
