/*
 * Keeps each value behind a SoftReference in a private HashMap. Reads unwrap the reference, and
 * every read path treats a cleared reference as a missing key.
 */
package com.melvebex.weiwo.util;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** A map whose values the garbage collector may drop when memory runs low; dropped entries read as absent. */
public class SoftReferenceMap<K, V> extends AbstractMap<K, V> {
    private final HashMap<K, SoftReference<V>> map = new HashMap<K, SoftReference<V>>();

    @Override
    public V get(Object key) {
        SoftReference<V> ref = map.get(key);
        V value = ref == null ? null : ref.get();
        // A cleared reference is removed when it is read, so dead keys don't pile up. A null value
        // that was put in is removed the same way.
        if (ref != null && value == null) {
            map.remove(key);
        }
        return value;
    }

    @Override
    public boolean containsKey(Object key) {
        // Goes through get, so a key whose value is cleared or null reports false.
        return get(key) != null;
    }

    @Override
    public V put(K key, V value) {
        SoftReference<V> old = map.put(key, new SoftReference<V>(value));
        // Returns the replaced value only if it has not been collected yet.
        return old == null ? null : old.get();
    }

    @Override
    public V remove(Object key) {
        SoftReference<V> old = map.remove(key);
        return old == null ? null : old.get();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        // Builds a new snapshot of only the live entries. AbstractMap's size, isEmpty and
        // iteration rely on it; editing the snapshot does not change the map, and its entries
        // reject setValue.
        Set<Entry<K, V>> live = new HashSet<Entry<K, V>>();
        for (Map.Entry<K, SoftReference<V>> e : map.entrySet()) {
            V value = e.getValue().get();
            if (value != null) {
                live.add(new SimpleImmutableEntry<K, V>(e.getKey(), value));
            }
        }
        return live;
    }
}
