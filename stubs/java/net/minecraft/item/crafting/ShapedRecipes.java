// Stand-in for the game's ShapedRecipes (headless; not the real code).
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class ShapedRecipes implements IRecipe {
    private final String group;
    private final int width, height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack output;

    public ShapedRecipes(String group, int width, int height, NonNullList<Ingredient> ingredients, ItemStack output) {
        // This check is stricter than the game's ShapedRecipes, whose constructor accepts any
        // ingredient count.
        if (ingredients.size() != width * height)
            throw new IllegalArgumentException("A " + width + "x" + height + " recipe needs " + width * height + " ingredients");
        this.group = group;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.output = output;
    }

    public int getRecipeWidth() { return width; }

    @Override
    public NonNullList<Ingredient> func_192400_c() { return ingredients; }

    @Override
    public ItemStack func_77571_b() { return output; }

    @Override
    public String toString() { return "ShapedRecipes{" + width + "x" + height + " -> " + output + "}"; }
}
