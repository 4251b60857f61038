// Stand-in for the game's NBTTagLong (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;

public class NBTTagLong extends NBTPrimitive {
    private long data;

    public NBTTagLong(long data) { this.data = data; }

    @Override void write(DataOutput out) throws IOException { out.writeLong(data); }

    @Override void read(DataInput in, int depth) throws IOException { data = in.readLong(); }

    @Override public byte func_74732_a() { return 4; }

    @Override public NBTTagLong func_74737_b() { return new NBTTagLong(data); }

    @Override public long getLong() { return data; }

    @Override public int getInt() { return (int) data; }

    @Override public short getShort() { return (short) data; }

    @Override public byte getByte() { return (byte) data; }

    @Override public double getDouble() { return data; }

    @Override public float getFloat() { return (float) data; }

    @Override public String toString() { return data + "L"; }

    @Override public boolean equals(Object o) { return o instanceof NBTTagLong t && t.data == data; }

    @Override public int hashCode() { return Long.hashCode(data); }
}
