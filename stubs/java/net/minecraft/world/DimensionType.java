// Stand-in for the game's DimensionType (headless; not the real code).
package net.minecraft.world;

public enum DimensionType {
    OVERWORLD(0, "Overworld"),
    NETHER(-1, "Nether"),
    THE_END(1, "The End");

    private final int id;
    private final String name;

    DimensionType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }

    public String func_186065_b() { return name; }

}
