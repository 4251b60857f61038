// Stand-in for the game's IProperty (headless; not the real code).
package net.minecraft.block.properties;

import java.util.Collection;
import java.util.Optional;

public interface IProperty<T extends Comparable<T>> {
    /** The property's name, e.g. "facing". */
    String func_177701_a();

    /** The allowed values, in order. */
    Collection<T> func_177700_c();

    Class<T> func_177699_b();

    /** The value with this name, or empty. */
    Optional<T> func_185929_b(String value);

    /** The name of a value, e.g. "north". */
    String func_177702_a(T value);
}
