// Stand-in for the game's NBTBase (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;

public abstract class NBTBase {
    static final int MAX_DEPTH = 512;

    abstract void write(DataOutput out) throws IOException;

    abstract void read(DataInput in, int depth) throws IOException;

    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    public boolean isEmpty() { return false; }

    @Override
    public abstract String toString();

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();

    /**
     * An unknown id throws here, whereas the game's createNewByType returns null for it.
     */
    static NBTBase create(byte id) throws IOException {
        return switch (id) {
            case 0 -> new NBTTagEnd();
            case 1 -> new NBTTagByte((byte) 0);
            case 2 -> new NBTTagShort((short) 0);
            case 3 -> new NBTTagInt(0);
            case 4 -> new NBTTagLong(0L);
            case 5 -> new NBTTagFloat(0F);
            case 6 -> new NBTTagDouble(0D);
            case 7 -> new NBTTagByteArray(new byte[0]);
            case 8 -> new NBTTagString("");
            case 9 -> new NBTTagList();
            case 10 -> new NBTTagCompound();
            case 11 -> new NBTTagIntArray(new int[0]);
            case 12 -> new NBTTagLongArray(new long[0]);
            default -> throw new IOException("Unknown tag type " + id);
        };
    }

    static String typeName(int id) {
        return switch (id) {
            case 0 -> "TAG_End";
            case 1 -> "TAG_Byte";
            case 2 -> "TAG_Short";
            case 3 -> "TAG_Int";
            case 4 -> "TAG_Long";
            case 5 -> "TAG_Float";
            case 6 -> "TAG_Double";
            case 7 -> "TAG_Byte_Array";
            case 8 -> "TAG_String";
            case 9 -> "TAG_List";
            case 10 -> "TAG_Compound";
            case 11 -> "TAG_Int_Array";
            case 12 -> "TAG_Long_Array";
            case 99 -> "Any Numeric Tag";
            default -> "UNKNOWN";
        };
    }
}
