// Stand-in for the game's Items (headless; not the real code).
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

public class Items {
    static {
        // Reading Items runs the bootstrap here, whereas the game's Items throws when it is read
        // first.
        Bootstrap.func_151354_b();
    }

    public static final Item field_190931_a = get("air");
    public static final Item field_151122_aG = get("book");
    public static final Item field_151131_as = get("water_bucket");
    public static final Item field_151129_at = get("lava_bucket");
    public static final Item AIR = field_190931_a;
    public static final Item BOOK = field_151122_aG;
    public static final Item WATER_BUCKET = field_151131_as;
    public static final Item LAVA_BUCKET = field_151129_at;
    public static final Item BUCKET = get("bucket");
    public static final Item BED = get("bed");
    public static final Item WOODEN_DOOR = get("wooden_door");

    private static Item get(String name) {
        Item item = Item.field_150901_e.func_82594_a(new ResourceLocation(name));
        if (item == null) throw new IllegalStateException("Item not registered: minecraft:" + name);
        return item;
    }
}
