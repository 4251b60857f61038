// Stand-in for the game's NBTTagList (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class NBTTagList extends NBTBase {
    private List<NBTBase> tags = new ArrayList<>();
    private byte tagType = 0;

    public void func_74742_a(NBTBase tag) {
        checkType(tag);
        tags.add(tag);
    }

    public void set(int index, NBTBase tag) {
        checkType(tag);
        tags.set(index, tag);
    }

    private void checkType(NBTBase tag) {
        // An end tag or a mismatched type throws IllegalArgumentException here; the game's class
        // logs a warning and leaves the list unchanged.
        if (tag.func_74732_a() == 0) throw new IllegalArgumentException("Cannot add an end tag to a list");
        if (tagType == 0) tagType = tag.func_74732_a();
        else if (tagType != tag.func_74732_a())
            throw new IllegalArgumentException("Cannot add " + typeName(tag.func_74732_a()) + " to a list of " + typeName(tagType));
    }

    public NBTBase func_179238_g(int index) {
        return index >= 0 && index < tags.size() ? tags.get(index) : new NBTTagEnd();
    }

    public NBTTagCompound func_150305_b(int index) {
        return func_179238_g(index) instanceof NBTTagCompound c ? c : new NBTTagCompound();
    }

    public String func_150307_f(int index) {
        NBTBase t = func_179238_g(index);
        return t instanceof NBTTagString s ? s.getString() : t.func_74732_a() == 0 ? "" : t.toString();
    }

    public int[] func_150306_c(int index) {
        return func_179238_g(index) instanceof NBTTagIntArray a ? a.get() : new int[0];
    }

    public int func_74745_c() { return tags.size(); }

    public int func_150303_d() { return tagType; }

    @Override public boolean isEmpty() { return tags.isEmpty(); }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(tags.isEmpty() ? 0 : tagType);
        out.writeInt(tags.size());
        for (NBTBase t : tags) t.write(out);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        // Excess depth and a non-empty list with no type both throw IOException here; the game's
        // class throws unchecked exceptions for both.
        if (depth > MAX_DEPTH) throw new IOException("Tag nested deeper than " + MAX_DEPTH);
        tagType = in.readByte();
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative list length " + n);
        if (tagType == 0 && n > 0) throw new IOException("Missing type on a list of " + n + " tags");
        tags = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            NBTBase t = create(tagType);
            t.read(in, depth + 1);
            tags.add(t);
        }
    }

    @Override public byte func_74732_a() { return 9; }

    @Override
    public NBTTagList func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.tagType = tagType;
        for (NBTBase t : tags) copy.tags.add(t.func_74737_b());
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < tags.size(); i++) b.append(i == 0 ? "" : ",").append(tags.get(i));
        return b.append(']').toString();
    }

    @Override
    public boolean equals(Object o) { return o instanceof NBTTagList l && l.tagType == tagType && l.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }
}
