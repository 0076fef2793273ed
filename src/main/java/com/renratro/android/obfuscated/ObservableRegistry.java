package com.renratro.android.obfuscated;

/**
 * Registers observables under resource ids. They are kept by {@link ServiceLocator}, so
 * ServiceLocator.get(id) returns what was registered here.
 */
public final class ObservableRegistry {

    private static final ObservableRegistry INSTANCE = new ObservableRegistry();

    private ObservableRegistry() {
    }

    public static ObservableRegistry getInstance() {
        return INSTANCE;
    }

    public void register(int id, Object observable) {
        ServiceLocator.getInstance().register(id, observable);
    }
}
