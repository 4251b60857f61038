// Stand-in for the game's NBTTagEnd (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;

public class NBTTagEnd extends NBTBase {
    @Override void write(DataOutput out) { }

    @Override void read(DataInput in, int depth) { }

    @Override public byte func_74732_a() { return 0; }

    @Override public NBTTagEnd func_74737_b() { return new NBTTagEnd(); }

    @Override public String toString() { return "END"; }

    @Override public boolean equals(Object o) { return o instanceof NBTTagEnd; }

    @Override public int hashCode() { return 0; }
}
