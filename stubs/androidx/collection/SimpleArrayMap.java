/*
 * Stand-in for AndroidX collection (not served by any reachable registry): a small working
 * replacement with only the members Glide calls.
 */
package androidx.collection;

import java.util.Arrays;
import java.util.Map;

/**
 * A map kept in arrays: keys sorted by hash code (binary search), with their values beside them.
 * Entries are also reached by index (keyAt, valueAt, setValueAt, removeAt); every removal goes
 * through removeAt and every insertion through put, so subclasses can follow changes there.
 * Null keys are allowed.
 */
public class SimpleArrayMap<K, V> {
    private int[] hashes = new int[0];
    private Object[] keys = new Object[0];
    private Object[] values = new Object[0];
    private int size;

    public SimpleArrayMap() {
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (value == null ? values[i] == null : value.equals(values[i])) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) values[index] : null;
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) keys[index];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) values[index];
    }

    /** Replaces the value at index and returns the old one. */
    @SuppressWarnings("unchecked")
    public V setValueAt(int index, V value) {
        V old = (V) values[index];
        values[index] = value;
        return old;
    }

    /** Adds or replaces the key's value; returns the value it replaced, or null. */
    public V put(K key, V value) {
        int hash = key == null ? 0 : key.hashCode();
        int index = indexOf(key, hash);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        index = ~index;
        if (size == keys.length) {
            int capacity = Math.max(4, size * 2);
            hashes = Arrays.copyOf(hashes, capacity);
            keys = Arrays.copyOf(keys, capacity);
            values = Arrays.copyOf(values, capacity);
        }
        System.arraycopy(hashes, index, hashes, index + 1, size - index);
        System.arraycopy(keys, index, keys, index + 1, size - index);
        System.arraycopy(values, index, values, index + 1, size - index);
        hashes[index] = hash;
        keys[index] = key;
        values[index] = value;
        size++;
        return null;
    }

    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        for (int i = 0; i < map.size(); i++) {
            put(map.keyAt(i), map.valueAt(i));
        }
    }

    /** Removes the key; returns its value, or null when it was absent. */
    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    /** Removes the entry at index and returns its value. */
    @SuppressWarnings("unchecked")
    public V removeAt(int index) {
        V old = (V) values[index];
        int moved = size - index - 1;
        System.arraycopy(hashes, index + 1, hashes, index, moved);
        System.arraycopy(keys, index + 1, keys, index, moved);
        System.arraycopy(values, index + 1, values, index, moved);
        size--;
        keys[size] = null;
        values[size] = null;
        return old;
    }

    public void clear() {
        Arrays.fill(keys, 0, size, null);
        Arrays.fill(values, 0, size, null);
        size = 0;
    }

    /** Index of the key, or -1. */
    private int indexOfKey(Object key) {
        int index = indexOf(key, key == null ? 0 : key.hashCode());
        return index >= 0 ? index : -1;
    }

    /** Index of the key, or ~(where it would be inserted) when absent. */
    private int indexOf(Object key, int hash) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (hashes[mid] < hash) {
                low = mid + 1;
            } else if (hashes[mid] > hash) {
                high = mid - 1;
            } else {
                low = mid;
                break;
            }
        }
        if (low > high) {
            return ~low;
        }
        // Equal hashes form a run: look for the key on both sides of the hit.
        int start = low;
        while (start > 0 && hashes[start - 1] == hash) {
            start--;
        }
        int end = start;
        for (; end < size && hashes[end] == hash; end++) {
            if (key == null ? keys[end] == null : key.equals(keys[end])) {
                return end;
            }
        }
        return ~end;
    }

    /** Equal to a SimpleArrayMap or Map with the same entries. */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        int otherSize;
        if (object instanceof SimpleArrayMap) {
            otherSize = ((SimpleArrayMap<?, ?>) object).size();
        } else if (object instanceof Map) {
            otherSize = ((Map<?, ?>) object).size();
        } else {
            return false;
        }
        if (otherSize != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Object key = keys[i];
            Object value = values[i];
            Object other;
            boolean present;
            if (object instanceof SimpleArrayMap) {
                SimpleArrayMap<?, ?> map = (SimpleArrayMap<?, ?>) object;
                other = map.get(key);
                present = other != null || map.containsKey(key);
            } else {
                Map<?, ?> map = (Map<?, ?>) object;
                other = map.get(key);
                present = other != null || map.containsKey(key);
            }
            if (!present || (value == null ? other != null : !value.equals(other))) {
                return false;
            }
        }
        return true;
    }

    /** The Map hash code: the sum over entries of key hash XOR value hash. */
    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < size; i++) {
            Object value = values[i];
            result += hashes[i] ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(keys[i]).append('=').append(values[i]);
        }
        return builder.append('}').toString();
    }
}
