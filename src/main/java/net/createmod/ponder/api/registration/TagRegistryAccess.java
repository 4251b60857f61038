package net.createmod.ponder.api.registration;

import net.createmod.ponder.foundation.PonderTag;
import net.minecraft.util.ResourceLocation;

/** Read access to the registered tags (the index's themes). */
public interface TagRegistryAccess {
    /** The tags shown as themes, in registration order. */
    Iterable<PonderTag> getListedTags();

    /** The tags a component was added to, in registration order; empty when none. */
    Iterable<PonderTag> getTags(ResourceLocation component);

    /** Never null: an id that was never registered throws IllegalArgumentException. */
    PonderTag getRegisteredTag(ResourceLocation id);
}
