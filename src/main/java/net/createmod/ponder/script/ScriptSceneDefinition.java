/*
 * Holds one scene's ids, title, tags, texts and ordered steps, all copied into immutable
 * collections on construction, and turns them into a story board. That story board first registers
 * the pack's shared texts and the scene's title and texts into the localization it is given, sets
 * the title from that localization, then writes each step in order. A failing step is rethrown
 * with the source, scene, step number counted from 1 and op, matching the loader's parse-time
 * messages. The loader both trial-builds scenes with this story board and returns these
 * definitions from its scans.
 */
package net.createmod.ponder.script;

import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.PonderStoryBoard;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.minecraft.util.ResourceLocation;

/**
 * One scene of a JSON scene pack, parsed by {@link PonderJsonLoader}. Its story board replays the
 * steps on a scene builder in order.
 */
public final class ScriptSceneDefinition {
    /** One parsed instruction; {@code write} makes its builder calls. */
    interface Step {
        void write(PonderScene.SceneBuilder scene, PonderLocalization localization);
    }

    /**
     * op is the name as written in the JSON, before alias resolution; index counts from 0.
     */
    record ParsedStep(String op, int index, Step step) {
    }

    private final String source;
    private final ResourceLocation packId, sceneId, component, structure;
    private final String title;
    private final List<ResourceLocation> tags;
    private final Map<ResourceLocation, String> sharedText;
    private final Map<String, String> texts;
    private final List<ParsedStep> steps;

    ScriptSceneDefinition(String source, ResourceLocation packId, ResourceLocation sceneId, ResourceLocation component,
                          ResourceLocation structure, String title, List<ResourceLocation> tags,
                          Map<ResourceLocation, String> sharedText, Map<String, String> texts, List<ParsedStep> steps) {
        this.source = source;
        this.packId = packId;
        this.sceneId = sceneId;
        this.component = component;
        this.structure = structure;
        this.title = title;
        // These copies reject null elements, and the copied maps lose insertion order, so text
        // registration order is not the JSON order.
        this.tags = List.copyOf(tags);
        this.sharedText = Map.copyOf(sharedText);
        this.texts = Map.copyOf(texts);
        this.steps = List.copyOf(steps);
    }

    public ResourceLocation getPackId() {
        return packId;
    }

    public ResourceLocation getSceneId() {
        return sceneId;
    }

    public ResourceLocation getComponent() {
        return component;
    }

    public ResourceLocation getStructure() {
        return structure;
    }

    public List<ResourceLocation> getTags() {
        return tags;
    }

    /** Registers the pack's shared texts and this scene's title and texts as English defaults. */
    public void registerTexts(PonderLocalization localization) {
        sharedText.forEach(localization::registerShared);
        // The title is stored under the HEADER key, which the story board reads back.
        localization.registerSpecific(sceneId, PonderLocalization.HEADER, title);
        texts.forEach((name, text) -> localization.registerSpecific(sceneId, name, text));
    }

    public PonderStoryBoard asStoryBoard() {
        return (scene, localization) -> {
            // Registration comes first so the title and the text lookups in the steps find these
            // defaults.
            registerTexts(localization);
            // A supplier, so the title is looked up whenever it is shown.
            scene.title(() -> localization.getSpecific(sceneId, PonderLocalization.HEADER));
            for (ParsedStep parsed : steps) {
                try {
                    parsed.step().write(scene, localization);
                } catch (RuntimeException failure) {
                    // For example, "<source>: scene ns:a, step 2 (idle): ..." with the step
                    // counted from 1.
                    throw new IllegalArgumentException(source + ": scene " + sceneId + ", step " + (parsed.index() + 1)
                            + " (" + parsed.op() + "): " + failure.getMessage(), failure);
                }
            }
        };
    }
}
