// Stand-in for the game's Item (headless; not the real code).
package net.minecraft.item;

import java.util.*;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.init.Bootstrap;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.util.text.translation.I18n;

public class Item {

    public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new RegistryNamespaced<>(Bootstrap::func_151354_b);
    private static final Map<Block, Item> BLOCK_TO_ITEM = new IdentityHashMap<>();
    private static final ResourceLocation AIR = new ResourceLocation("air");

    private ResourceLocation registryName;
    private String translationKey = "item.null";
    private int maxStackSize = 64;

    public static void registerItem(int id, ResourceLocation name, Item item) {
        item.registryName = name;
        field_150901_e.register(id, name, item);
        if (item instanceof ItemBlock ib) BLOCK_TO_ITEM.put(ib.func_179223_d(), item);
    }

    public static Item func_150898_a(Block block) {
        Bootstrap.func_151354_b();
        Item item = BLOCK_TO_ITEM.get(block);
        return item != null ? item : field_150901_e.func_82594_a(AIR);
    }

    @Nullable
    public static Item func_111206_d(String id) { return field_150901_e.func_82594_a(new ResourceLocation(id)); }

    @Nullable
    public ResourceLocation getRegistryName() { return registryName; }

    public Item setTranslationKey(String key) {
        this.translationKey = "item." + key;
        return this;
    }

    public String getTranslationKey() { return translationKey; }

    public String getTranslationKey(ItemStack stack) { return getTranslationKey(); }

    public String getItemStackDisplayName(ItemStack stack) {
        String key = getTranslationKey(stack) + ".name";
        if (I18n.func_94522_b(key)) return I18n.func_74838_a(key);
        // When a key has no translation, the game shows the key itself, but this code shows the
        // registry path instead (for example "book" rather than "item.book.name").
        return registryName == null ? key : registryName.func_110623_a();
    }

    public Item setMaxStackSize(int size) {
        this.maxStackSize = size;
        return this;
    }

    @Override
    public String toString() { return "Item{" + registryName + "}"; }
}
