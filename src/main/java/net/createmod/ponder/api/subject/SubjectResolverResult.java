package net.createmod.ponder.api.subject;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

/**
 * What an {@link ItemSubjectResolver} made of a stack: the component whose scenes and guides it
 * stands for, or null when it has none.
 */
public record SubjectResolverResult(@Nullable ResourceLocation subject) {
}
