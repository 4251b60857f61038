// Stand-in for the game's RegistryNamespaced (headless; not the real code).
package net.minecraft.util.registry;

import java.util.*;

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

    public RegistryNamespaced(Runnable filler) { this.filler = filler; }

    protected void fill() {
        if (!filled && filler != null) {
            filled = true;
            filler.run();
        }
    }

    /**
     * Throws on a repeated key or id; the game's registry logs a duplicate key and replaces the
     * earlier entry instead.
     */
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

    public int getId(V value) { fill(); return idOf.getOrDefault(value, -1); }

    public int size() { fill(); return ordered.size(); }

    @Override
    public Iterator<V> iterator() { fill(); return Collections.unmodifiableList(ordered).iterator(); }
}
