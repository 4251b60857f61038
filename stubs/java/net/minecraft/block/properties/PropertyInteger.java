// Stand-in for the game's PropertyInteger (headless; not the real code).
package net.minecraft.block.properties;

import java.util.*;

public class PropertyInteger extends PropertyHelper<Integer> {
    private final List<Integer> allowed;

    protected PropertyInteger(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range " + min + ".." + max + " for " + name);
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) values.add(i);
        this.allowed = Collections.unmodifiableList(values);
    }

    public static PropertyInteger create(String name, int min, int max) { return new PropertyInteger(name, min, max); }

    @Override
    public Collection<Integer> func_177700_c() { return allowed; }

    @Override
    public String func_177702_a(Integer value) { return value.toString(); }
}
