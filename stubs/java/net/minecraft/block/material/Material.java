// Stand-in for the game's Material (headless; not the real code).
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material("air", false, false, true, false);
    public static final Material AIR = field_151579_a;
    public static final Material ROCK = new Material("rock", true, false, false, true);
    public static final Material GROUND = new Material("ground", true, false, false, true);
    public static final Material GRASS = new Material("grass", true, false, false, true);
    public static final Material WOOD = new Material("wood", true, false, false, true);
    public static final Material GLASS = new Material("glass", true, false, false, false);
    public static final Material CLOTH = new Material("cloth", true, false, false, true);
    public static final Material PLANTS = new Material("plants", false, false, false, false);
    public static final Material WATER = new Material("water", false, true, true, false);
    public static final Material LAVA = new Material("lava", false, true, true, false);

    private final String name;
    /**
     * The opaque flag is stored but has no getter, whereas the game's Material exposes isOpaque.
     */
    private final boolean solid, liquid, replaceable, opaque;

    public Material(String name, boolean solid, boolean liquid, boolean replaceable, boolean opaque) {
        this.name = name;
        this.solid = solid;
        this.liquid = liquid;
        this.replaceable = replaceable;
        this.opaque = opaque;
    }

    public boolean isSolid() { return solid; }

    public boolean isLiquid() { return liquid; }

    public boolean isReplaceable() { return replaceable; }

    @Override
    public String toString() { return "Material{" + name + "}"; }
}
