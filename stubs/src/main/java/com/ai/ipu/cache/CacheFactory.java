/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory caches by name; a cache accepts null values. */
public class CacheFactory {
    private static final Map<String, ICache> CACHES = new ConcurrentHashMap<>();

    public static ICache getCache(String name) {
        return CACHES.computeIfAbsent(name, n -> new ICache() {
            private final Map<String, Object> entries = new HashMap<>();

            @SuppressWarnings("unchecked")
            public synchronized <T> T get(String key) {
                return (T) entries.get(key);
            }

            public synchronized void put(String key, Object value) {
                entries.put(key, value);
            }

            public synchronized void remove(String key) {
                entries.remove(key);
            }

            public synchronized void clear() {
                entries.clear();
            }
        });
    }
}
