// Stand-in for the game's NBTTagString (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;
import java.util.Objects;

public class NBTTagString extends NBTBase {
    private String data;

    public NBTTagString(String data) { this.data = Objects.requireNonNull(data, "Null string not allowed"); }

    public String getString() { return data; }

    @Override void write(DataOutput out) throws IOException { out.writeUTF(data); }

    @Override void read(DataInput in, int depth) throws IOException { data = in.readUTF(); }

    @Override public byte func_74732_a() { return 8; }

    @Override public NBTTagString func_74737_b() { return new NBTTagString(data); }

    @Override public boolean isEmpty() { return data.isEmpty(); }

    @Override public String toString() { return quote(data); }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '"') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof NBTTagString t && t.data.equals(data); }

    @Override public int hashCode() { return data.hashCode(); }
}
