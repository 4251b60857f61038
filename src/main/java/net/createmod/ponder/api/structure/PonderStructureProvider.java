package net.createmod.ponder.api.structure;

import java.io.IOException;

import net.minecraft.util.ResourceLocation;

/**
 * A supplier of structures keyed by {@link ResourceLocation}.
 */
public interface PonderStructureProvider {
    ResourceLocation getId();

    /**
     * Defaults to 0 for providers that do not override it.
     */
    default int getPriority() {
        return 0;
    }

    PonderStructureProviderResult find(ResourceLocation id) throws IOException;

    /**
     * No-op by default, so providers without cached state need not override it.
     */
    default void invalidate() {
    }
}
