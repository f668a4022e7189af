/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.cache;

public interface ICache {
    <T> T get(String key);

    void put(String key, Object value);

    void remove(String key);

    void clear();
}
