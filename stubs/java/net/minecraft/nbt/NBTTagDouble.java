// Stand-in for the game's NBTTagDouble (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;

public class NBTTagDouble extends NBTPrimitive {
    private double data;

    public NBTTagDouble(double data) { this.data = data; }

    @Override void write(DataOutput out) throws IOException { out.writeDouble(data); }

    @Override void read(DataInput in, int depth) throws IOException { data = in.readDouble(); }

    @Override public byte func_74732_a() { return 6; }

    @Override public NBTTagDouble func_74737_b() { return new NBTTagDouble(data); }

    @Override public long getLong() { return (long) data; }

    /**
     * Casting truncates -1.5 to -1 here and in the next two getters; the game's class floors it to
     * -2.
     */
    @Override public int getInt() { return (int) data; }

    @Override public short getShort() { return (short) data; }

    @Override public byte getByte() { return (byte) data; }

    @Override public double getDouble() { return data; }

    @Override public float getFloat() { return (float) data; }

    @Override public String toString() { return data + "d"; }

    @Override public boolean equals(Object o) { return o instanceof NBTTagDouble t && Double.compare(t.data, data) == 0; }

    @Override public int hashCode() { return Double.hashCode(data); }
}
