// Stand-in for the game's Blocks (headless; not the real code).
package net.minecraft.init;

import net.minecraft.block.*;
import net.minecraft.util.ResourceLocation;

public class Blocks {
    static {
        // Reading Blocks runs the bootstrap here, whereas the game's Blocks throws if it is read
        // before bootstrap has run.
        Bootstrap.func_151354_b();
    }

    public static final Block AIR = get("air");
    public static final Block STONE = get("stone");
    public static final Block GRASS = get("grass");
    public static final Block DIRT = get("dirt");
    public static final Block COBBLESTONE = get("cobblestone");
    public static final Block PLANKS = get("planks");
    public static final Block BEDROCK = get("bedrock");
    public static final Block GLASS = get("glass");
    public static final BlockLog LOG = get("log");
    public static final BlockFurnace FURNACE = get("furnace");
    public static final BlockChest CHEST = get("chest");
    public static final Block field_150355_j = get("water");
    public static final Block field_150358_i = get("flowing_water");
    public static final Block field_150353_l = get("lava");
    public static final Block field_150356_k = get("flowing_lava");
    public static final BlockLiquid WATER = (BlockLiquid) field_150355_j;
    public static final BlockLiquid FLOWING_WATER = (BlockLiquid) field_150358_i;
    public static final BlockLiquid LAVA = (BlockLiquid) field_150353_l;
    public static final BlockLiquid FLOWING_LAVA = (BlockLiquid) field_150356_k;
    public static final BlockBed BED = get("bed");
    public static final BlockDoor WOODEN_DOOR = get("wooden_door");
    public static final BlockDoublePlant DOUBLE_PLANT = get("double_plant");
    public static final BlockSlab STONE_SLAB = get("stone_slab");
    public static final BlockSlab DOUBLE_STONE_SLAB = get("double_stone_slab");

    @SuppressWarnings("unchecked")
    private static <T extends Block> T get(String name) {
        ResourceLocation id = new ResourceLocation(name);
        if (!Block.field_149771_c.func_148741_d(id)) throw new IllegalStateException("Block not registered: " + id);
        return (T) Block.field_149771_c.func_82594_a(id);
    }
}
