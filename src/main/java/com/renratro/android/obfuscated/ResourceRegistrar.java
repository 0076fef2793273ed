package com.renratro.android.obfuscated;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Resource ids by type and name ("id", "sync_progress_observable"), read once from the app's
 * generated R class, so an id can be found from its name without the R class.
 */
public final class ResourceRegistrar {

    private static final Map<String, Integer> sIds = new HashMap<>();

    private ResourceRegistrar() {
    }

    /**
     * Records every int constant of rClass's nested type classes (R.id, R.string, ...).
     */
    public static synchronized void register(Class<?> rClass) {
        for (Class<?> typeClass : rClass.getClasses()) {
            for (Field field : typeClass.getFields()) {
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                    try {
                        sIds.put(typeClass.getSimpleName() + "/" + field.getName(), field.getInt(null));
                    } catch (IllegalAccessException ignored) {
                        // public fields only, so this does not happen
                    }
                }
            }
        }
    }

    /**
     * The registered id of the resource, or 0 when none is registered under the type and name.
     */
    public static synchronized int getId(String type, String name) {
        Integer id = sIds.get(type + "/" + name);
        return id == null ? 0 : id;
    }
}
