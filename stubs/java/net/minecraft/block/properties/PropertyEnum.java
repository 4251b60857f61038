// Stand-in for the game's PropertyEnum (headless; not the real code).
package net.minecraft.block.properties;

import java.util.*;

import net.minecraft.util.IStringSerializable;

public class PropertyEnum<T extends Enum<T> & IStringSerializable> extends PropertyHelper<T> {
    private final List<T> allowed;

    protected PropertyEnum(String name, Class<T> valueClass, Collection<T> allowed) {
        super(name, valueClass);
        if (allowed.isEmpty()) throw new IllegalArgumentException("Property " + name + " needs a value");
        // Keeps duplicates and allows clashing value names, whereas the game's enum property
        // stores a set and rejects shared names.
        this.allowed = List.copyOf(allowed);
    }

    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> create(String name, Class<T> valueClass) {
        return new PropertyEnum<>(name, valueClass, Arrays.asList(valueClass.getEnumConstants()));
    }

    @SafeVarargs
    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> create(String name, Class<T> valueClass, T... allowed) {
        return new PropertyEnum<>(name, valueClass, Arrays.asList(allowed));
    }

    @Override
    public Collection<T> func_177700_c() { return Collections.unmodifiableList(allowed); }

    @Override
    public String func_177702_a(T value) { return value.func_176610_l(); }
}
