// Stand-in for the game's NBTTagShort (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;

public class NBTTagShort extends NBTPrimitive {
    private short data;

    public NBTTagShort(short data) { this.data = data; }

    @Override void write(DataOutput out) throws IOException { out.writeShort(data); }

    @Override void read(DataInput in, int depth) throws IOException { data = in.readShort(); }

    @Override public byte func_74732_a() { return 2; }

    @Override public NBTTagShort func_74737_b() { return new NBTTagShort(data); }

    @Override public long getLong() { return (long) data; }

    @Override public int getInt() { return (int) data; }

    @Override public short getShort() { return data; }

    @Override public byte getByte() { return (byte) data; }

    @Override public double getDouble() { return data; }

    @Override public float getFloat() { return (float) data; }

    @Override public String toString() { return data + "s"; }

    @Override public boolean equals(Object o) { return o instanceof NBTTagShort t && t.data == data; }

    @Override public int hashCode() { return data; }
}
