// Stand-in for the game's NBTTagIntArray (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;

public class NBTTagIntArray extends NBTBase {
    private int[] data;

    public NBTTagIntArray(int[] data) { this.data = data; }

    public int[] get() { return data; }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        int n = in.readInt();
        // A negative length throws IOException here; the game's class has no such check, so
        // creating the array throws NegativeArraySizeException instead.
        if (n < 0) throw new IOException("Negative array length " + n);
        data = new int[n];
        for (int i = 0; i < n; i++) data[i] = in.readInt();
    }

    @Override public byte func_74732_a() { return 11; }

    @Override public NBTTagIntArray func_74737_b() { return new NBTTagIntArray(data.clone()); }

    @Override public boolean isEmpty() { return data.length == 0; }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("");
        return b.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof NBTTagIntArray t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }
}
