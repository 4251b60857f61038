// Stand-in for the game's IProperty (headless; not the real code).
package net.minecraft.block.properties;

import java.util.*;

public interface IProperty<T extends Comparable<T>> {

    String func_177701_a();

    Collection<T> func_177700_c();

    Class<T> func_177699_b();

    Optional<T> func_185929_b(String value);

    String func_177702_a(T value);
}
