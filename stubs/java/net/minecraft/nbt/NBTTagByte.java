// Stand-in for the game's NBTTagByte (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;

public class NBTTagByte extends NBTPrimitive {
    private byte data;

    public NBTTagByte(byte data) { this.data = data; }

    @Override void write(DataOutput out) throws IOException { out.writeByte(data); }

    @Override void read(DataInput in, int depth) throws IOException { data = in.readByte(); }

    @Override public byte func_74732_a() { return 1; }

    @Override public NBTTagByte func_74737_b() { return new NBTTagByte(data); }

    @Override public long getLong() { return (long) data; }

    @Override public int getInt() { return (int) data; }

    @Override public short getShort() { return (short) data; }

    @Override public byte getByte() { return data; }

    @Override public double getDouble() { return data; }

    @Override public float getFloat() { return (float) data; }

    @Override public String toString() { return data + "b"; }

    @Override public boolean equals(Object o) { return o instanceof NBTTagByte t && t.data == data; }

    @Override public int hashCode() { return data; }
}
