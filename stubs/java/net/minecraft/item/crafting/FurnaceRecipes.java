// Stand-in for the game's FurnaceRecipes (headless; not the real code).
package net.minecraft.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.init.Bootstrap;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

public class FurnaceRecipes {
    private static final FurnaceRecipes INSTANCE = new FurnaceRecipes();

    private final Map<ItemStack, ItemStack> smeltingList = new LinkedHashMap<>();
    private final Map<ItemStack, Float> experience = new LinkedHashMap<>();

    public static FurnaceRecipes func_77602_a() {
        Bootstrap.func_151354_b();
        return INSTANCE;
    }

    public void addSmeltingRecipe(ItemStack input, ItemStack output, float xp) {
        smeltingList.put(input, output);
        experience.put(output, xp);
    }

    public Map<ItemStack, ItemStack> func_77599_b() { return smeltingList; }

    /** The output for an input (item and meta, wildcard meta allowed), or the empty stack. */
    public ItemStack getSmeltingResult(ItemStack input) {
        for (Map.Entry<ItemStack, ItemStack> e : smeltingList.entrySet()) {
            ItemStack key = e.getKey();
            if (key.func_77973_b() == input.func_77973_b()
                    && (key.func_77960_j() == OreDictionary.WILDCARD_VALUE || key.func_77960_j() == input.func_77960_j()))
                return e.getValue();
        }
        return ItemStack.field_190927_a;
    }
}
