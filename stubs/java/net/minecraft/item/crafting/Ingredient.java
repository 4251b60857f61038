// Stand-in for the game's Ingredient (headless; not the real code).
package net.minecraft.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.item.*;
import net.minecraftforge.oredict.OreDictionary;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);

    private final ItemStack[] matching;

    protected Ingredient(ItemStack[] matching) { this.matching = matching; }

    public static Ingredient fromStacks(ItemStack... stacks) {
        // Drops empty stacks and keeps copies, unlike the game's Ingredient, which keeps the given
        // array as is once any stack in it is non-empty.
        ItemStack[] copies = Arrays.stream(stacks).filter(s -> !s.func_190926_b()).map(ItemStack::func_77946_l).toArray(ItemStack[]::new);
        return copies.length == 0 ? EMPTY : new Ingredient(copies);
    }

    public static Ingredient fromItems(Item... items) {
        return fromStacks(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public ItemStack[] func_193365_a() {
        return Arrays.stream(matching).map(ItemStack::func_77946_l).toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (matching.length == 0) return stack.func_190926_b();
        for (ItemStack m : matching)
            if (m.func_77973_b() == stack.func_77973_b()
                    && (m.func_77960_j() == OreDictionary.WILDCARD_VALUE || m.func_77960_j() == stack.func_77960_j())) return true;
        return false;
    }

    @Override
    public String toString() { return "Ingredient" + Arrays.toString(matching); }
}
