/*
 * A process-wide cache of built objects by key. get builds an object on the first request through
 * computeIfAbsent and returns the stored one after that. invalidate empties the cache, so
 * everything is built again on the next request.
 */
package net.createmod.catnip.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Keeps built render data by key until the next resource reload.
 */
public final class SuperByteBufferCache {
    private static final SuperByteBufferCache INSTANCE = new SuperByteBufferCache();

    private final Map<Object, Object> cache = new ConcurrentHashMap<>();

    private SuperByteBufferCache() {}

    public static SuperByteBufferCache getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Object key, Supplier<T> builder) {
        // The cast is unchecked, so each key must always be used with the same result type. A
        // builder that returns null stores nothing and runs again on the next call.
        return (T) cache.computeIfAbsent(key, k -> builder.get());
    }

    public int size() {
        return cache.size();
    }

    public void invalidate() {
        cache.clear();
    }
}
