package net.createmod.ponder.api.subject;

import net.minecraft.item.ItemStack;

/**
 * Resolves an {@link ItemStack} to a {@link SubjectResolverResult}.
 */
@FunctionalInterface
public interface ItemSubjectResolver {
    /**
     * The single abstract method lets a lambda or method reference implement this.
     */
    SubjectResolverResult resolve(ItemStack stack);
}
