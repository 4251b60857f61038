// Stand-in for the game's WorldProvider (headless; not the real code).
package net.minecraft.world;

public class WorldProvider {
    private final DimensionType type;

    public WorldProvider() { this(DimensionType.OVERWORLD); }

    public WorldProvider(DimensionType type) { this.type = type; }

    public DimensionType func_186058_p() { return type; }

    public int getDimension() { return type.getId(); }
}
