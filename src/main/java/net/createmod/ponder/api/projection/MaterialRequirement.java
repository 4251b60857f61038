/*
 * An item requirement held as a registry id, a metadata value and a count. of builds one from a
 * stack, matches tests a stack by id and meta, and available adds up the counts of matching stacks
 * in an inventory. stack turns the id back into a single-item stack for display or lookup.
 */
package net.createmod.ponder.api.projection;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.oredict.OreDictionary;

public record MaterialRequirement(ResourceLocation item, int meta, int count)
{
public static MaterialRequirement of(final ItemStack stack)
{
    return new MaterialRequirement(stack.func_77973_b().getRegistryName(), stack.func_77960_j(), stack.func_190916_E());
}

public boolean matches(final ItemStack stack)
{
    return !stack.func_190926_b()
        && item.equals(stack.func_77973_b().getRegistryName())
        && (meta == OreDictionary.WILDCARD_VALUE || meta == stack.func_77960_j());
}

public int available(final Iterable<ItemStack> inventory)
{
    // count is not consulted here. The caller compares it with this total.
    int n = 0;
    for (final ItemStack stack : inventory)
        if (matches(stack))
            n += stack.func_190916_E();
    return n;
}

public ItemStack stack()
{
    final Item value = net.minecraft.item.Item.field_150901_e.func_82594_a(item);
    // An id with no registered item yields ItemStack.field_190927_a. A wildcard meta becomes 0,
    // because a concrete stack needs a real value.
    return value == null ? ItemStack.field_190927_a : new ItemStack(value, 1, meta == OreDictionary.WILDCARD_VALUE ? 0 : meta);
}
}
