// Stand-in for the game's RegistryNamespacedDefaultedByKey (headless; not the real code).
package net.minecraft.util.registry;

/** A registry whose lookups of absent keys and ids give the value under the default key (once registered). */
public class RegistryNamespacedDefaultedByKey<K, V> extends RegistryNamespaced<K, V> {
    private final K defaultKey;

    public RegistryNamespacedDefaultedByKey(K defaultKey) { this(defaultKey, null); }

    public RegistryNamespacedDefaultedByKey(K defaultKey, Runnable filler) {
        super(filler);
        this.defaultKey = defaultKey;
    }

    public K getDefaultKey() { return defaultKey; }

    @Override
    public V func_82594_a(K key) {
        V v = super.func_82594_a(key);
        return v != null ? v : byKey.get(defaultKey);
    }

    @Override
    public V getById(int id) {
        V v = super.getById(id);
        return v != null ? v : byKey.get(defaultKey);
    }

}
