package net.createmod.ponder.foundation.registration;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.ponder.Ponder;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderTag;
import net.createmod.ponder.foundation.PonderWorld;
import net.createmod.ponder.foundation.structure.PonderStructureLoader;
import net.minecraft.util.ResourceLocation;

/** Story board entries by component, in registration order, and their compilation into scenes. */
public class PonderSceneRegistry {
    private final PonderLocalization localization;
    private final List<Map.Entry<ResourceLocation, StoryBoardEntry>> entries = new ArrayList<>();

    public PonderSceneRegistry(PonderLocalization localization) {
        this.localization = localization;
    }

    public void addStoryBoard(StoryBoardEntry entry) {
        entries.add(new AbstractMap.SimpleImmutableEntry<>(entry.getComponent(), entry));
    }

    /** One entry per scene, keyed by component, in registration order. */
    public Collection<Map.Entry<ResourceLocation, StoryBoardEntry>> getRegisteredEntries() {
        return Collections.unmodifiableList(entries);
    }

    public boolean doScenesExistForId(ResourceLocation component) {
        for (Map.Entry<ResourceLocation, StoryBoardEntry> entry : entries)
            if (entry.getKey().equals(component)) return true;
        return false;
    }

    /** Fresh scenes for every entry of the component, in order; empty when it has none. */
    public List<PonderScene> compile(ResourceLocation component) {
        return compile(entries.stream().filter(e -> e.getKey().equals(component)).map(Map.Entry::getValue).toList());
    }

    /** Fresh scenes in the given order. An entry that fails to compile is logged and left out. */
    public List<PonderScene> compile(Collection<? extends StoryBoardEntry> entries) {
        List<PonderScene> scenes = new ArrayList<>();
        for (StoryBoardEntry entry : entries) {
            try {
                scenes.add(compileEntry(entry));
            } catch (RuntimeException failure) {
                Ponder.LOGGER.error("Could not compile Ponder scene for {}: {}", entry.getComponent(), failure.getMessage(), failure);
            }
        }
        return scenes;
    }

    /**
     * One fresh scene: its world is the entry's structure and its instructions are what the story
     * board writes. A missing structure or a failing story board throws IllegalArgumentException.
     */
    public PonderScene compileEntry(StoryBoardEntry entry) {
        PonderWorld world;
        try {
            world = new PonderStructureLoader().loadWorld(entry.getStructure());
        } catch (IOException missing) {
            throw new IllegalArgumentException(missing.getMessage(), missing);
        }
        ResourceLocation id = entry.getDeclaredSceneId() != null ? entry.getDeclaredSceneId()
                : new ResourceLocation(entry.getNamespace(), entry.getComponent().func_110623_a());
        // Each scene gets its own copy, so texts its story board registers never leak into another.
        PonderLocalization sceneLocalization = new PonderLocalization();
        sceneLocalization.addAll(localization);
        // Highlight.ALL stands for every tag the component was added to.
        Set<ResourceLocation> tags = new LinkedHashSet<>(entry.getTags());
        if (tags.remove(PonderTag.Highlight.ALL))
            PonderIndex.getTagAccess().getTags(entry.getComponent()).forEach(tag -> tags.add(tag.getId()));
        PonderScene scene = new PonderScene(world, sceneLocalization, entry.getNamespace(), id, tags, List.of(entry.getComponent()));
        entry.getBoard().program(scene.builder(), sceneLocalization);
        scene.begin();
        return scene;
    }
}
