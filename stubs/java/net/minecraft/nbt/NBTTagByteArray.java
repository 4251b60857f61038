// Stand-in for the game's NBTTagByteArray (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;

public class NBTTagByteArray extends NBTBase {
    private byte[] data;

    public NBTTagByteArray(byte[] data) { this.data = data; }

    public byte[] get() { return data; }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        int n = in.readInt();
        // A negative length throws IOException here; the game's class has no such check, so
        // creating the array throws NegativeArraySizeException instead.
        if (n < 0) throw new IOException("Negative array length " + n);
        data = new byte[n];
        for (int i = 0; i < n; i++) data[i] = in.readByte();
    }

    @Override public byte func_74732_a() { return 7; }

    @Override public NBTTagByteArray func_74737_b() { return new NBTTagByteArray(data.clone()); }

    @Override public boolean isEmpty() { return data.length == 0; }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("b");
        return b.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof NBTTagByteArray t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }
}
