package net.createmod.ponder.api.registration;

import java.util.Collection;

import javax.annotation.Nullable;

import net.createmod.ponder.api.diagnostic.PonderSceneSource;
import net.minecraft.util.ResourceLocation;

/** One scene registered under a component: how to write it and what it is built from. */
public interface StoryBoardEntry {
    PonderStoryBoard getBoard();

    /** The namespace that owns the scene's texts. */
    String getNamespace();

    /** The structure the scene's world starts from. */
    ResourceLocation getStructure();

    ResourceLocation getComponent();

    /** Tag ids; may hold {@code PonderTag.Highlight.ALL}. */
    Collection<ResourceLocation> getTags();

    /** Null when no scene id was declared. */
    @Nullable
    ResourceLocation getDeclaredSceneId();

    PonderSceneSource getSource();
}
