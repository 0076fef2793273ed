package com.renratro.android.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * Services kept by key: a name or a resource id. A service registered as a class is created
 * through its no-argument constructor when first asked for, then the same instance is returned.
 * {@link ObservableRegistry} keeps its observables here under their ids.
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Object, Object> mServices = new HashMap<>();
    private final Map<Object, Class<?>> mServiceClasses = new HashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the class to create under the name. An instance created earlier for the name is
     * dropped.
     */
    public synchronized void register(String name, Class<?> serviceClass) {
        mServices.remove(name);
        mServiceClasses.put(name, serviceClass);
    }

    /**
     * Registers a ready instance under the id.
     */
    public synchronized void register(int id, Object service) {
        mServiceClasses.remove(id);
        mServices.put(id, service);
    }

    /**
     * The service under the name, created on first use; null when nothing is registered.
     */
    public synchronized Object get(String name) {
        return find(name);
    }

    /**
     * The service under the id; null when nothing is registered.
     */
    public synchronized Object get(int id) {
        return find(id);
    }

    private Object find(Object key) {
        Object service = mServices.get(key);
        if (service == null) {
            Class<?> serviceClass = mServiceClasses.get(key);
            if (serviceClass != null) {
                try {
                    service = serviceClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e);
                }
                mServices.put(key, service);
            }
        }
        return service;
    }
}
