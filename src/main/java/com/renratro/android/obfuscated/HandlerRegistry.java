package com.renratro.android.obfuscated;

/**
 * Registers handlers under resource ids into the lists {@link NetworkChangeManager} keeps, so the
 * receivers that read NetworkChangeManager.getHandlers(id) find them.
 */
public final class HandlerRegistry {

    private static final HandlerRegistry INSTANCE = new HandlerRegistry();

    private HandlerRegistry() {
    }

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(int id, Object handler) {
        NetworkChangeManager.getInstance().registerHandler(id, handler);
    }
}
