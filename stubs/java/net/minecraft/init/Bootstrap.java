// Stand-in for the game's Bootstrap (headless; not the real code).
package net.minecraft.init;

import net.minecraft.block.*;
import net.minecraft.block.material.Material;
import net.minecraft.item.*;
import net.minecraft.item.crafting.*;
import net.minecraft.tileentity.*;
import net.minecraft.util.*;

public class Bootstrap {
    private static boolean started;
    private static volatile boolean done;

    public static synchronized void func_151354_b() {
        if (started) return;
        started = true;
        registerBlocks();
        registerItems();
        TileEntity.func_190560_a("minecraft:chest", TileEntityChest.class);
        registerRecipes();
        done = true;
    }

    private static int nextBlockId;

    private static Block block(String name, Block block) {
        ResourceLocation id = new ResourceLocation(name);
        block.setRegistryName(id).setTranslationKey(name);
        // Ids follow registration order here (air 0, stone 1, and so on up to bedrock 6 and glass
        // 7), so from bedrock on they differ from the game's fixed block ids, where bedrock is 7.
        Block.field_149771_c.register(nextBlockId++, id, block);
        return block;
    }

    private static void registerBlocks() {
        block("air", new Block(Material.AIR));
        block("stone", new Block(Material.ROCK));
        block("grass", new Block(Material.GRASS));
        block("dirt", new Block(Material.GROUND));
        block("cobblestone", new Block(Material.ROCK));
        block("planks", new Block(Material.WOOD));
        block("bedrock", new Block(Material.ROCK));
        block("glass", new Block(Material.GLASS));
        block("log", new BlockLog());
        block("furnace", new BlockFurnace());
        block("chest", new BlockChest());
        block("water", new BlockLiquid(Material.WATER));
        block("flowing_water", new BlockLiquid(Material.WATER));
        block("lava", new BlockLiquid(Material.LAVA));
        block("flowing_lava", new BlockLiquid(Material.LAVA));
        block("bed", new BlockBed());
        block("wooden_door", new BlockDoor(Material.WOOD));
        block("double_plant", new BlockDoublePlant());
        block("stone_slab", new BlockSlab(Material.ROCK, false));
        block("double_stone_slab", new BlockSlab(Material.ROCK, true)).setPickItem(new ResourceLocation("stone_slab"));
    }

    private static Item item(int id, String name, Item item) {
        Item.registerItem(id, new ResourceLocation(name), item);
        return item;
    }

    private static void registerItems() {

        for (String name : new String[] {"air", "stone", "grass", "dirt", "cobblestone", "planks", "bedrock", "glass",
                "log", "furnace", "chest", "stone_slab"}) {
            Block b = Block.field_149771_c.func_82594_a(new ResourceLocation(name));
            item(Block.field_149771_c.getId(b), name, new ItemBlock(b));
        }
        // Plain items get ids counting up from 256 in this order (book 256 through wooden_door
        // 261), not the game's fixed item ids, such as 340 for book.
        int id = 256;
        item(id++, "book", new Item().setTranslationKey("book"));
        item(id++, "bucket", new Item().setTranslationKey("bucket").setMaxStackSize(16));
        item(id++, "water_bucket", new Item().setTranslationKey("water_bucket").setMaxStackSize(1));
        item(id++, "lava_bucket", new Item().setTranslationKey("lava_bucket").setMaxStackSize(1));
        item(id++, "bed", new Item().setTranslationKey("bed").setMaxStackSize(1));
        item(id, "wooden_door", new Item().setTranslationKey("wooden_door"));
    }

    private static void registerRecipes() {
        Item log = Item.func_111206_d("log"), planks = Item.func_111206_d("planks");
        Item chest = Item.func_111206_d("chest"), cobblestone = Item.func_111206_d("cobblestone"), stone = Item.func_111206_d("stone");
        CraftingManager.register(new ResourceLocation("planks"),
                new ShapedRecipes("planks", 1, 1, NonNullList.from(Ingredient.EMPTY, Ingredient.fromItems(log)), new ItemStack(planks, 4)));
        Ingredient p = Ingredient.fromItems(planks), e = Ingredient.EMPTY;
        CraftingManager.register(new ResourceLocation("chest"),
                new ShapedRecipes("", 3, 3, NonNullList.from(e, p, p, p, p, e, p, p, p, p), new ItemStack(chest)));
        FurnaceRecipes.func_77602_a().addSmeltingRecipe(new ItemStack(cobblestone), new ItemStack(stone), 0.1F);
    }
}
