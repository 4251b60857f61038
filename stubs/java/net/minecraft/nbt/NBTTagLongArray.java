// Stand-in for the game's NBTTagLongArray (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;

public class NBTTagLongArray extends NBTBase {
    private long[] data;

    public NBTTagLongArray(long[] data) { this.data = data; }

    public long[] get() { return data; }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        int n = in.readInt();
        // A negative length throws IOException here; the game's class has no such check, so
        // creating the array throws NegativeArraySizeException instead.
        if (n < 0) throw new IOException("Negative array length " + n);
        data = new long[n];
        for (int i = 0; i < n; i++) data[i] = in.readLong();
    }

    @Override public byte func_74732_a() { return 12; }

    @Override public NBTTagLongArray func_74737_b() { return new NBTTagLongArray(data.clone()); }

    @Override public boolean isEmpty() { return data.length == 0; }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("L");
        return b.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof NBTTagLongArray t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }
}
