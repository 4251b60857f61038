// Stand-in for the game's NBTTagFloat (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;

public class NBTTagFloat extends NBTPrimitive {
    private float data;

    public NBTTagFloat(float data) { this.data = data; }

    @Override void write(DataOutput out) throws IOException { out.writeFloat(data); }

    @Override void read(DataInput in, int depth) throws IOException { data = in.readFloat(); }

    @Override public byte func_74732_a() { return 5; }

    @Override public NBTTagFloat func_74737_b() { return new NBTTagFloat(data); }

    @Override public long getLong() { return (long) data; }

    /**
     * Casting truncates -1.5 to -1 here and in the next two getters; the game's class floors it to
     * -2.
     */
    @Override public int getInt() { return (int) data; }

    @Override public short getShort() { return (short) data; }

    @Override public byte getByte() { return (byte) data; }

    @Override public double getDouble() { return data; }

    @Override public float getFloat() { return data; }

    @Override public String toString() { return data + "f"; }

    @Override public boolean equals(Object o) { return o instanceof NBTTagFloat t && Float.compare(t.data, data) == 0; }

    @Override public int hashCode() { return Float.hashCode(data); }
}
