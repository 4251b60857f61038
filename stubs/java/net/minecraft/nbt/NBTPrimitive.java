// Stand-in for the game's NBTPrimitive (headless; not the real code).
package net.minecraft.nbt;

public abstract class NBTPrimitive extends NBTBase {
    public abstract long getLong();

    public abstract int getInt();

    public abstract short getShort();

    public abstract byte getByte();

    public abstract double getDouble();

    public abstract float getFloat();
}
