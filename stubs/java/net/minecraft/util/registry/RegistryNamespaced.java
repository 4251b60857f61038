// Stand-in for the game's RegistryNamespaced (headless; not the real code).
package net.minecraft.util.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class RegistryNamespaced<K, V> implements Iterable<V> {
    protected final Map<K, V> byKey = new LinkedHashMap<>();
    protected final Map<V, K> keyOf = new IdentityHashMap<>();
    protected final Map<Integer, V> byId = new HashMap<>();
    protected final Map<V, Integer> idOf = new IdentityHashMap<>();
    private final List<V> ordered = new ArrayList<>();
    private final Runnable filler;
    private volatile boolean filled;

    public RegistryNamespaced() { this(null); }

    /** {@code filler} runs once, before the first lookup (the stand-in's bootstrap). */
    public RegistryNamespaced(Runnable filler) { this.filler = filler; }

    protected void fill() {
        if (!filled && filler != null) {
            filled = true;
            filler.run();
        }
    }

    /** Adds a value under a numeric id and a key; a key or id taken already throws. */
    public void register(int id, K key, V value) {
        if (byKey.containsKey(key)) throw new IllegalArgumentException("Key already registered: " + key);
        if (byId.containsKey(id)) throw new IllegalArgumentException("Id already registered: " + id);
        byKey.put(key, value);
        keyOf.put(value, key);
        byId.put(id, value);
        idOf.put(value, id);
        ordered.add(value);
    }

    @Nullable
    public V func_82594_a(@Nullable K key) { fill(); return byKey.get(key); }

    public boolean func_148741_d(K key) { fill(); return byKey.containsKey(key); }

    @Nullable
    public K func_177774_c(V value) { fill(); return keyOf.get(value); }

    /** Numeric id of a value, -1 when absent. */
    public int getId(V value) { fill(); return idOf.getOrDefault(value, -1); }

    @Nullable
    public V getById(int id) { fill(); return byId.get(id); }

    public Set<K> getKeys() { fill(); return Collections.unmodifiableSet(byKey.keySet()); }

    public int size() { fill(); return ordered.size(); }

    @Override
    public Iterator<V> iterator() { fill(); return Collections.unmodifiableList(ordered).iterator(); }
}
