// Stand-in for the game's CraftingManager (headless; not the real code).
package net.minecraft.item.crafting;

import net.minecraft.init.Bootstrap;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class CraftingManager {

    public static final RegistryNamespaced<ResourceLocation, IRecipe> field_193380_a = new RegistryNamespaced<>(Bootstrap::func_151354_b);
    private static int nextId;

    public static synchronized void register(ResourceLocation id, IRecipe recipe) {
        field_193380_a.register(nextId++, id, recipe);
    }
}
