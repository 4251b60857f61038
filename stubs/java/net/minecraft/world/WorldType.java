// Stand-in for the game's WorldType (headless; not the real code).
package net.minecraft.world;

public class WorldType {
    public static final WorldType DEFAULT = new WorldType("default");
    public static final WorldType FLAT = new WorldType("flat");

    private final String name;

    public WorldType(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
