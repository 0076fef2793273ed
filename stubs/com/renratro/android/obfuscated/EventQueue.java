/*
 * Stand-in for the photo editor engine (no registry serves it): a queue of events that one drain
 * at a time works off.
 */
package com.renratro.android.obfuscated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * add() may be called from any thread. A drain calls acquire(); if that succeeds it reads get(0),
 * get(1), ... until null (events added meanwhile are read too) and then release(), which drops
 * what was read and lets the next drain in.
 */
public class EventQueue<T> {
    private final ArrayList<T> items = new ArrayList<>();
    private final AtomicBoolean draining = new AtomicBoolean(false);
    private int read;

    public synchronized void add(T item) {
        items.add(item);
    }

    public boolean acquire() {
        return draining.compareAndSet(false, true);
    }

    public synchronized T get(int index) {
        if (index >= items.size()) {
            return null;
        }
        read = Math.max(read, index + 1);
        return items.get(index);
    }

    public synchronized void release() {
        items.subList(0, read).clear();
        read = 0;
        draining.set(false);
    }
}
