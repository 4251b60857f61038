// Stand-in for the game's FurnaceRecipes (headless; not the real code).
package net.minecraft.item.crafting;

import java.util.*;

import net.minecraft.init.Bootstrap;
import net.minecraft.item.ItemStack;

public class FurnaceRecipes {
    private static final FurnaceRecipes INSTANCE = new FurnaceRecipes();

    private final Map<ItemStack, ItemStack> smeltingList = new LinkedHashMap<>();
    private final Map<ItemStack, Float> experience = new LinkedHashMap<>();

    public static FurnaceRecipes func_77602_a() {
        Bootstrap.func_151354_b();
        return INSTANCE;
    }

    public void addSmeltingRecipe(ItemStack input, ItemStack output, float xp) {
        // Duplicate inputs are not checked here, whereas the game skips a recipe whose input
        // already smelts.
        smeltingList.put(input, output);
        experience.put(output, xp);
    }

    public Map<ItemStack, ItemStack> func_77599_b() { return smeltingList; }

}
