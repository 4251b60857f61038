// Stand-in for the game's Biome (headless; not the real code).
package net.minecraft.world.biome;

public class Biome {
    public static final Biome PLAINS = new Biome("Plains");

    private final String name;

    public Biome(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
