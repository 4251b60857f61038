/*
 * A scene registration entry: it holds a story board with the namespace, structure and component
 * it was built for. The optional setters return this, so a scene id, extra tags and a source can
 * be chained onto the constructor.
 */
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.createmod.ponder.api.diagnostic.PonderSceneSource;
import net.createmod.ponder.api.registration.PonderStoryBoard;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.minecraft.util.ResourceLocation;

public class PonderStoryBoardEntry implements StoryBoardEntry {
    private final PonderStoryBoard board;
    private final String namespace;
    private final ResourceLocation structure, component;
    private final List<ResourceLocation> tags = new ArrayList<>();
    /**
     * Null until identifiedBy is called.
     */
    private ResourceLocation sceneId;
    /**
     * JAVA_PLUGIN unless fromSource sets another source.
     */
    private PonderSceneSource source = PonderSceneSource.JAVA_PLUGIN;

    public PonderStoryBoardEntry(PonderStoryBoard board, String namespace, ResourceLocation structure, ResourceLocation component) {
        this.board = board;
        this.namespace = namespace;
        this.structure = structure;
        this.component = component;
    }

    public PonderStoryBoardEntry identifiedBy(ResourceLocation sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public PonderStoryBoardEntry highlightTags(Collection<ResourceLocation> tags) {
        // Appends to the tags already added; duplicates are kept.
        this.tags.addAll(tags);
        return this;
    }

    public PonderStoryBoardEntry fromSource(PonderSceneSource source) {
        this.source = source;
        return this;
    }

    @Override public PonderStoryBoard getBoard() { return board; }
    @Override public String getNamespace() { return namespace; }
    @Override public ResourceLocation getStructure() { return structure; }
    @Override public ResourceLocation getComponent() { return component; }
    /**
     * A copy, so callers cannot change the entry's tags.
     */
    @Override public Collection<ResourceLocation> getTags() { return List.copyOf(tags); }
    @Override @Nullable public ResourceLocation getDeclaredSceneId() { return sceneId; }
    @Override public PonderSceneSource getSource() { return source; }
}
