/*
 * A thread-safe map of SoftReference values whose entries the garbage collector may clear under
 * memory pressure. get prunes a cleared entry when it finds one.
 */
package net.welvetec.mixin.utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 软引用缓存，内存不足时值可被回收，回收后 get 返回 null
 */
public class SoftReferenceCache<K, V> {

    private final Map<K, SoftReference<V>> cache = new HashMap<>();

    /**
     * Putting an existing key replaces its reference.
     */
    public synchronized void put(K key, V value) {
        cache.put(key, new SoftReference<>(value));
    }

    public synchronized V get(K key) {
        SoftReference<V> ref = cache.get(key);
        if (ref == null) {
            return null;
        }
        V value = ref.get();
        if (value == null) {
            // Removing the dead entry keeps the map from growing with keys whose values are gone.
            cache.remove(key);
        }
        return value;
    }
}
