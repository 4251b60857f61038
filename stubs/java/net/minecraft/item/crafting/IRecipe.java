// Stand-in for the game's IRecipe (headless; not the real code).
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public interface IRecipe {

    NonNullList<Ingredient> func_192400_c();

    ItemStack func_77571_b();
}
