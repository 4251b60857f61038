// Stand-in for the game's ResourceLocation (headless; not the real code).
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation implements Comparable<ResourceLocation> {
    protected final String field_110626_a;
    protected final String field_110625_b;

    public ResourceLocation(String resourceName) {
        this(split(resourceName));
    }

    public ResourceLocation(String namespace, String path) {
        this(new String[] {namespace, path});
    }

    protected ResourceLocation(String[] parts) {
        String ns = parts[0] == null || parts[0].isEmpty() ? "minecraft" : parts[0];
        this.field_110626_a = ns.toLowerCase(Locale.ROOT);
        this.field_110625_b = parts[1].toLowerCase(Locale.ROOT);
    }

    private static String[] split(String name) {
        int colon = name.indexOf(':');
        if (colon < 0) return new String[] {"minecraft", name};
        // Keeps any prefix before the colon, so "a:b" gets namespace "a"; the game's
        // ResourceLocation keeps the prefix only when the colon is past index 1, so it reads "a:b"
        // as "minecraft:b".
        return new String[] {name.substring(0, colon), name.substring(colon + 1)};
    }

    public String func_110623_a() { return field_110625_b; }

    public String func_110624_b() { return field_110626_a; }

    @Override
    public String toString() { return field_110626_a + ":" + field_110625_b; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ResourceLocation r
                && field_110626_a.equals(r.field_110626_a) && field_110625_b.equals(r.field_110625_b);
    }

    @Override
    public int hashCode() { return 31 * field_110626_a.hashCode() + field_110625_b.hashCode(); }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = field_110626_a.compareTo(o.field_110626_a);
        return c != 0 ? c : field_110625_b.compareTo(o.field_110625_b);
    }
}
