// Stand-in for the game's RegistryNamespacedDefaultedByKey (headless; not the real code).
package net.minecraft.util.registry;

public class RegistryNamespacedDefaultedByKey<K, V> extends RegistryNamespaced<K, V> {
    private final K defaultKey;

    public RegistryNamespacedDefaultedByKey(K defaultKey) { this(defaultKey, null); }

    public RegistryNamespacedDefaultedByKey(K defaultKey, Runnable filler) {
        super(filler);
        this.defaultKey = defaultKey;
    }

    /**
     * Only key lookup falls back here; the game's registry also gives defaults for unknown names
     * and ids.
     */
    @Override
    public V func_82594_a(K key) {
        V v = super.func_82594_a(key);
        return v != null ? v : byKey.get(defaultKey);
    }

}
