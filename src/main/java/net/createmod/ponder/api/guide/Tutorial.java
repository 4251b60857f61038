/*
 * An immutable guide entry: its title, linked component and tag ids, category, source, markdown
 * text, presentation mode, animation id, an ordered list of content blocks and a list of scene
 * definitions. Each block pairs a Kind with optional text, a level, a target, a scene snapshot and
 * media. The compact constructor runs List.copyOf on all four list fields, so later changes to the
 * caller's lists are not seen.
 */
package net.createmod.ponder.api.guide;

import java.util.List;

import net.createmod.ponder.script.ScriptSceneDefinition;
import net.minecraft.util.ResourceLocation;

public record Tutorial(
    ResourceLocation id,
    String title,
    List<ResourceLocation> components,
    List<ResourceLocation> tags,
    String category,
    String source,
    String markdown,
    Presentation presentation,
    ResourceLocation animation,
    List<Block> blocks,
    List<ScriptSceneDefinition> scenes)
{
public enum Presentation { BOTH, ANIMATION, GUIDE }
public enum Kind { HEADING, TEXT, CODE, RULE, ITEMS, RECIPE, IMAGE, SCENE, TABLE, VIDEO, QUEST_LINK }

public record Block(Kind kind, String text, int level, String target, Snapshot snapshot, Media media)
{
    // Block without media.
    public Block(final Kind kind, final String text, final int level, final String target, final Snapshot snapshot)
    {
        // Media is always null here. Only the canonical constructor can set it.
        this(kind, text, level, target, snapshot, null);
    }

    public static Block text(final Kind kind, final String text)
    {
        // Text-like blocks use level 0 and an empty target.
        return new Block(kind, text, 0, "", null);
    }

    public static Block heading(final String text, final int level)
    {
        return new Block(Kind.HEADING, text, level, "", null);
    }

    public static Block scene(final Snapshot snapshot)
    {
        // Scene blocks carry only the snapshot. Their text and target are empty strings.
        return new Block(Kind.SCENE, "", 0, "", snapshot);
    }
}

public record Media(String poster, int width, int height) {}

public record Snapshot(ResourceLocation scene, int tick, ScriptSceneDefinition definition, float yaw, float pitch,
                       float zoom, boolean interactive) {}

public Tutorial
{
    // List.copyOf throws NullPointerException if a list or any of its elements is null.
    components = List.copyOf(components);
    tags = List.copyOf(tags);
    blocks = List.copyOf(blocks);
    scenes = List.copyOf(scenes);
}
}
