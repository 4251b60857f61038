// Stand-in for the game's IStringSerializable (headless; not the real code).
package net.minecraft.util;

public interface IStringSerializable {
    String func_176610_l();
}
