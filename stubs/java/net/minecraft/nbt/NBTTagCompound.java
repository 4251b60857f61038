// Stand-in for the game's NBTTagCompound (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;
import java.util.*;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class NBTTagCompound extends NBTBase {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    public static final int ANY_NUMERIC = 99;

    /**
     * A LinkedHashMap keeps keys in insertion order, so iteration, write and toString follow the
     * order of puts; the game's class uses a HashMap, whose order follows hashing.
     */
    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    public Set<String> func_150296_c() { return tags.keySet(); }

    public void func_74782_a(String key, NBTBase value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        tags.put(key, value);
    }

    public void setByte(String key, byte value) { tags.put(key, new NBTTagByte(value)); }

    public void setShort(String key, short value) { tags.put(key, new NBTTagShort(value)); }

    public void func_74768_a(String key, int value) { tags.put(key, new NBTTagInt(value)); }

    public void func_74772_a(String key, long value) { tags.put(key, new NBTTagLong(value)); }

    public void func_74776_a(String key, float value) { tags.put(key, new NBTTagFloat(value)); }

    public void func_74780_a(String key, double value) { tags.put(key, new NBTTagDouble(value)); }

    public void func_74778_a(String key, String value) { tags.put(key, new NBTTagString(value)); }

    public void func_74757_a(String key, boolean value) { setByte(key, (byte) (value ? 1 : 0)); }

    @Nullable
    public NBTBase func_74781_a(String key) { return tags.get(key); }

    public byte getTagId(String key) {
        NBTBase t = tags.get(key);
        return t == null ? 0 : t.func_74732_a();
    }

    public boolean func_74764_b(String key) { return tags.containsKey(key); }

    public boolean func_150297_b(String key, int type) {
        int id = getTagId(key);
        // With type 0 and a missing key, getTagId gives 0 and this returns false; the game's class
        // returns true in that case because the ids match.
        if (id == type) return id != 0;
        return type == ANY_NUMERIC && id >= 1 && id <= 6;
    }

    private NBTPrimitive number(String key) {
        return tags.get(key) instanceof NBTPrimitive p ? p : null;
    }

    public byte getByte(String key) { NBTPrimitive p = number(key); return p == null ? 0 : p.getByte(); }

    public short getShort(String key) { NBTPrimitive p = number(key); return p == null ? 0 : p.getShort(); }

    public int func_74762_e(String key) { NBTPrimitive p = number(key); return p == null ? 0 : p.getInt(); }

    public long func_74763_f(String key) { NBTPrimitive p = number(key); return p == null ? 0L : p.getLong(); }

    public float func_74760_g(String key) { NBTPrimitive p = number(key); return p == null ? 0F : p.getFloat(); }

    public double func_74769_h(String key) { NBTPrimitive p = number(key); return p == null ? 0D : p.getDouble(); }

    public boolean func_74767_n(String key) { return getByte(key) != 0; }

    public String func_74779_i(String key) { return tags.get(key) instanceof NBTTagString s ? s.getString() : ""; }

    public NBTTagCompound func_74775_l(String key) { return tags.get(key) instanceof NBTTagCompound c ? c : new NBTTagCompound(); }

    public NBTTagList func_150295_c(String key, int type) {
        if (tags.get(key) instanceof NBTTagList l && (l.isEmpty() || l.func_150303_d() == type)) return l;
        return new NBTTagList();
    }

    public void func_82580_o(String key) { tags.remove(key); }

    public void merge(NBTTagCompound other) {
        for (Map.Entry<String, NBTBase> e : other.tags.entrySet()) {
            if (e.getValue() instanceof NBTTagCompound c && tags.get(e.getKey()) instanceof NBTTagCompound mine) mine.merge(c);
            else tags.put(e.getKey(), e.getValue().func_74737_b());
        }
    }

    @Override public boolean isEmpty() { return tags.isEmpty(); }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            out.writeByte(e.getValue().func_74732_a());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        // Too deep a nesting throws IOException here, where the game's class throws an unchecked
        // exception; this stub also keeps no size tracker, so no total-size limit applies.
        if (depth > MAX_DEPTH) throw new IOException("Tag nested deeper than " + MAX_DEPTH);
        tags.clear();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            NBTBase t = create(type);
            t.read(in, depth + 1);
            tags.put(key, t);
        }
    }

    @Override public byte func_74732_a() { return 10; }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) copy.tags.put(e.getKey(), e.getValue().func_74737_b());
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            if (!first) b.append(',');
            first = false;
            String k = e.getKey();
            b.append(SIMPLE_KEY.matcher(k).matches() ? k : NBTTagString.quote(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }

    @Override
    public boolean equals(Object o) { return o instanceof NBTTagCompound c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }
}
