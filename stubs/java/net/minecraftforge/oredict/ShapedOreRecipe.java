// Stand-in for the loader's ShapedOreRecipe (headless; not the real code).
package net.minecraftforge.oredict;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.*;
import net.minecraft.util.*;

public class ShapedOreRecipe implements IRecipe {
    private final ResourceLocation group;
    private final int width, height;
    private final NonNullList<Ingredient> input;
    private final ItemStack output;

    /**
     * The loader builds this recipe from a pattern or primer; this width, height and list
     * constructor exists only in the stub.
     */
    public ShapedOreRecipe(ResourceLocation group, ItemStack result, int width, int height, NonNullList<Ingredient> input) {
        if (input.size() != width * height)
            throw new IllegalArgumentException("A " + width + "x" + height + " recipe needs " + width * height + " ingredients");
        this.group = group;
        this.output = result.func_77946_l();
        this.width = width;
        this.height = height;
        this.input = input;
    }

    public int getWidth() { return width; }

    @Override
    public NonNullList<Ingredient> func_192400_c() { return input; }

    @Override
    public ItemStack func_77571_b() { return output; }
}
