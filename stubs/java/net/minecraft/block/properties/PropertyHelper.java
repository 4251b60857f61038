// Stand-in for the game's PropertyHelper (headless; not the real code).
package net.minecraft.block.properties;

import java.util.Optional;

public abstract class PropertyHelper<T extends Comparable<T>> implements IProperty<T> {
    private final String name;
    private final Class<T> valueClass;

    protected PropertyHelper(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    @Override
    public String func_177701_a() { return name; }

    @Override
    public Class<T> func_177699_b() { return valueClass; }

    @Override
    public Optional<T> func_185929_b(String value) {
        // Matches names exactly, so integer text such as 07 finds nothing, whereas the game's
        // integer property parses it as a number.
        for (T v : func_177700_c()) if (func_177702_a(v).equals(value)) return Optional.of(v);
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof PropertyHelper<?> p && getClass() == p.getClass() && name.equals(p.name)
                && valueClass == p.valueClass && func_177700_c().equals(p.func_177700_c());
    }

    @Override
    public int hashCode() { return 31 * (31 * name.hashCode() + valueClass.hashCode()) + func_177700_c().hashCode(); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + func_177700_c() + "}"; }
}
