/*
 * Turns one Markdown/MDX page into a Tutorial. The page is parsed into an MDAST tree with MDX,
 * YAML frontmatter, GFM table and strikethrough extensions; frontmatter supplies id, title, items,
 * tags, presentation and scene settings. A recursive walk over the tree then emits guide blocks
 * and, when a structure makes the scene generated, Ponder JSON operations. Ponder code blocks and
 * narration collect in per-step state, which finishStep flushes into the instruction list as a
 * keyframe, a text overlay, an idle wait and a snapshot block, advancing a shared tick cursor.
 * GameScene elements build small scene definitions of their own. An instance is used once: the
 * static compile creates it, and the private compile mutates every field in a single pass.
 */
package net.createmod.ponder.guide;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.guide.Tutorial;
import net.createmod.ponder.guide.libs.mdast.MdAst;
import net.createmod.ponder.guide.libs.mdast.MdAstYamlFrontmatter;
import net.createmod.ponder.guide.libs.mdast.MdastOptions;
import net.createmod.ponder.guide.libs.mdast.YamlFrontmatterExtension;
import net.createmod.ponder.guide.libs.mdast.gfm.GfmTableMdastExtension;
import net.createmod.ponder.guide.libs.mdast.gfm.model.GfmTable;
import net.createmod.ponder.guide.libs.mdast.gfm.model.GfmTableRow;
import net.createmod.ponder.guide.libs.mdast.gfmstrikethrough.GfmStrikethroughMdastExtension;
import net.createmod.ponder.guide.libs.mdast.mdx.MdxMdastExtension;
import net.createmod.ponder.guide.libs.mdast.mdx.model.MdxJsxAttribute;
import net.createmod.ponder.guide.libs.mdast.mdx.model.MdxJsxAttributeNode;
import net.createmod.ponder.guide.libs.mdast.mdx.model.MdxJsxElementFields;
import net.createmod.ponder.guide.libs.mdast.model.MdAstAnyContent;
import net.createmod.ponder.guide.libs.mdast.model.MdAstBlockquote;
import net.createmod.ponder.guide.libs.mdast.model.MdAstBreak;
import net.createmod.ponder.guide.libs.mdast.model.MdAstCode;
import net.createmod.ponder.guide.libs.mdast.model.MdAstEmphasis;
import net.createmod.ponder.guide.libs.mdast.model.MdAstHeading;
import net.createmod.ponder.guide.libs.mdast.model.MdAstImage;
import net.createmod.ponder.guide.libs.mdast.model.MdAstInlineCode;
import net.createmod.ponder.guide.libs.mdast.model.MdAstLink;
import net.createmod.ponder.guide.libs.mdast.model.MdAstList;
import net.createmod.ponder.guide.libs.mdast.model.MdAstListContent;
import net.createmod.ponder.guide.libs.mdast.model.MdAstNode;
import net.createmod.ponder.guide.libs.mdast.model.MdAstParagraph;
import net.createmod.ponder.guide.libs.mdast.model.MdAstParent;
import net.createmod.ponder.guide.libs.mdast.model.MdAstRoot;
import net.createmod.ponder.guide.libs.mdast.model.MdAstStrong;
import net.createmod.ponder.guide.libs.mdast.model.MdAstThematicBreak;
import net.createmod.ponder.guide.libs.mdx.MdxSyntax;
import net.createmod.ponder.guide.libs.micromark.extensions.YamlFrontmatterSyntax;
import net.createmod.ponder.guide.libs.micromark.extensions.gfm.GfmTableSyntax;
import net.createmod.ponder.guide.libs.micromark.extensions.gfmstrikethrough.GfmStrikethroughSyntax;
import net.createmod.ponder.script.PonderJsonLoader;
import net.createmod.ponder.script.ScriptSceneDefinition;
import net.minecraft.util.ResourceLocation;

/**
 * Compiles one Markdown/MDX document into a Tutorial.
 * MDX elements map to guide blocks and Ponder scene actions; MDAST provides the content tree.
 */
public final class MarkdownTutorialCompiler {
    /**
     * Upper bound on page length in characters (524288); compile rejects longer input before any
     * parsing.
     */
    public static final int MAX_CHARACTERS = 512 * 1024;

    /**
     * Location the page was loaded from; used as the default tutorial id and as the base for
     * relative media paths.
     */
    private final ResourceLocation resource;
    /**
     * Label added in front of error messages and passed on to the scene loader and the Tutorial.
     */
    private final String source;
    /**
     * Guide blocks in page order, including the snapshot blocks that finishStep and GameScene add.
     */
    private final List<Tutorial.Block> blocks = new ArrayList<>();
    /**
     * Committed Ponder operations of the generated scene; only written while generated is true,
     * and closed with scene.finish at the end of compile.
     */
    private final JsonArray instructions = new JsonArray();
    /**
     * Ponder actions of the current step; not final because finishStep swaps in a fresh array
     * after copying these into instructions.
     */
    private JsonArray pending = new JsonArray();
    /**
     * Plain text of the paragraphs and list items in the current step, later joined by newlines
     * into one overlay.
     */
    private final List<String> narration = new ArrayList<>();
    private ResourceLocation id;
    private ResourceLocation structure;
    private ResourceLocation animation;
    private String title;
    /**
     * Minimum length of each generated step in ticks.
     */
    private int stepTicks;
    /**
     * True when a structure is given and presentation is not GUIDE; every scene-building path
     * checks it.
     */
    private boolean generated;
    /**
     * Set once the current step has a ponder block or narration; without it finishStep does
     * nothing.
     */
    private boolean stepContent;
    /**
     * True if any content of the current step was guide-visible; decides whether the step gets a
     * snapshot block.
     */
    private boolean stepGuide;
    /**
     * Absolute scene tick where the current step begins; moved forward by idle actions inside
     * ponder blocks and by each finished step's wait.
     */
    private int cursor;
    /**
     * Latest absolute end tick of any action with a duration in the current step.
     */
    private int longestAction;
    /**
     * Like longestAction but counting only world.* operations; used to pick the snapshot tick.
     */
    private int longestMotion;
    /**
     * Counter that gives each GameScene widget on the page a distinct id suffix.
     */
    private int widgets;

    private MarkdownTutorialCompiler(ResourceLocation resource, String source) {
        this.resource = resource;
        this.source = source;
    }

    /**
     * Builds a fresh compiler for each page and rewraps any runtime failure as
     * IllegalArgumentException prefixed by source, e.g. "intro.md: step_ticks must be between 20
     * and 1200".
     */
    public static Tutorial compile(ResourceLocation resource, String markdown, String source) {
        try {
            return new MarkdownTutorialCompiler(resource, source).compile(markdown);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(source + ": " + e.getMessage(), e);
        }
    }

    /**
     * Runs in a fixed order: size check, parse, frontmatter validation, tree walk, final step
     * flush, then scene definitions and the Tutorial.
     */
    private Tutorial compile(String markdown) {
        if (markdown.length() > MAX_CHARACTERS) {
            throw new IllegalArgumentException("Markdown page exceeds " + MAX_CHARACTERS + " characters");
        }
        // Each syntax extension is paired with its MDAST extension, so MDX elements, frontmatter,
        // tables and strikethrough arrive as typed nodes for flow.
        MdastOptions options = new MdastOptions()
                .withSyntaxExtension(MdxSyntax.INSTANCE)
                .withSyntaxExtension(YamlFrontmatterSyntax.INSTANCE)
                .withSyntaxExtension(GfmTableSyntax.INSTANCE)
                .withSyntaxExtension(GfmStrikethroughSyntax.INSTANCE)
                .withMdastExtension(MdxMdastExtension.INSTANCE)
                .withMdastExtension(YamlFrontmatterExtension.INSTANCE)
                .withMdastExtension(GfmTableMdastExtension.INSTANCE)
                .withMdastExtension(GfmStrikethroughMdastExtension.INSTANCE);
        MdAstRoot root = MdAst.fromMarkdown(markdown, options);
        // Only the first top-level frontmatter node counts; a page without one is read as empty
        // metadata, so every get falls back to its default.
        GuideMetadata metadata = GuideMetadata.parse(root.children().stream()
                .filter(n -> n instanceof MdAstYamlFrontmatter)
                .map(n -> ((MdAstYamlFrontmatter) n).value)
                .findFirst()
                .orElse(""));

        // The id defaults to the resource location but still goes through id(), so a badly formed
        // explicit id fails here.
        id = id(metadata.get("id", resource.toString()));
        // Title falls back from title to navigation.title, then to the text of the first top-level
        // heading.
        title = metadata.get("title", metadata.get("navigation.title", ""));
        if (title.isBlank()) {
            title = root.children().stream()
                    .filter(n -> n instanceof MdAstHeading)
                    .map(n -> ((MdAstNode) n).toText())
                    .findFirst()
                    .orElse(id.func_110623_a());
        }

        List<ResourceLocation> components = metadata.list("item_ids").stream()
                .map(MarkdownTutorialCompiler::id).toList();
        List<ResourceLocation> tags = metadata.list("tags").stream()
                .map(MarkdownTutorialCompiler::id).toList();
        Tutorial.Presentation presentation;
        // The value is upper-cased before lookup, so "guide" selects GUIDE; an unknown value is
        // rethrown with the accepted names.
        try {
            presentation = Tutorial.Presentation.valueOf(metadata.get("presentation", "both").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("presentation must be both, guide or animation");
        }
        String structureId = metadata.get("structure", "");
        String animationId = metadata.get("scene", "");
        if (!structureId.isEmpty()) {
            this.structure = id(structureId);
        }
        if (!animationId.isEmpty()) {
            this.animation = id(animationId);
        }
        // structure asks for a generated scene and scene links an existing one; both at once is
        // ambiguous and rejected.
        if (structure != null && animation != null) {
            throw new IllegalArgumentException("Use structure to create an animation, or scene to link an existing one");
        }
        // A GUIDE presentation with a structure builds no scene, so ponder blocks on such a page
        // fail later in flow.
        this.generated = structure != null && presentation != Tutorial.Presentation.GUIDE;
        if (generated && components.isEmpty()) {
            throw new IllegalArgumentException("An animated tutorial needs item_ids");
        }
        // Overwrites animation, which is null here because structure and scene are exclusive.
        if (generated) {
            // A generated Ponder scene is identified by the tutorial id.
            this.animation = id;
        }
        // Defaults to 160 ticks; values outside 20..1200 or non-numeric text throw.
        this.stepTicks = integer(metadata.get("step_ticks", "160"), 20, 1200, "step_ticks");
        // A generated scene opens by revealing everything and idling 20 ticks, so the first step
        // starts at cursor 20.
        if (generated) {
            instructions.add(op("world.show_section", "selection", selection("everywhere"), "direction", "down"));
            instructions.add(op("scene.idle", "ticks", 20));
            cursor = 20;
        }

        // Top-level nodes start with both guide and animate enabled; only GuideOnly and
        // AnimationOnly narrow them.
        for (MdAstAnyContent child : root.children()) {
            flow((MdAstNode) child, true, true);
        }
        // Flushes the last step; without it trailing narration and actions after the final heading
        // would be lost.
        finishStep();

        List<ScriptSceneDefinition> scenes = new ArrayList<>();
        // One scene definition per item id, each built from the same tutorial id, title,
        // structure, tags and instruction array.
        if (generated) {
            instructions.add(op("scene.finish"));
            for (ResourceLocation component : components) {
                scenes.add(definition(id, component, title, structure, tags, instructions));
            }
        } else if (presentation == Tutorial.Presentation.ANIMATION && animation == null) {
            throw new IllegalArgumentException("Animation presentation needs a structure or scene");
        }
        // Category is the first entry of categories, else navigation.parent, else the empty
        // string.
        String category = metadata.list("categories").stream().findFirst()
                .orElse(metadata.get("navigation.parent", ""));
        return new Tutorial(id, title, components, tags, category, source, markdown, presentation,
                animation, blocks, scenes);
    }

    /**
     * Recursive dispatcher for one node: guide decides whether blocks are emitted, animate whether
     * text narrates and ponder blocks are allowed. Checks run in order (MDX elements by name,
     * ponder code, headings, lists, tables, images, other code, rules, paragraphs and
     * blockquotes); any other node with non-blank text throws, and blank ones are dropped.
     */
    private void flow(MdAstNode node, boolean guide, boolean animate) {
        if (node instanceof MdAstYamlFrontmatter) {
            return;
        }
        if (node instanceof MdxJsxElementFields jsx) {
            // Runs before the name checks so every element, even one that emits nothing, rejects
            // spreads and non-literal expressions.
            validateAttributes(jsx);
            String name = jsx.name();
            // GuideOnly clears animate and AnimationOnly clears guide for its children, ANDed with
            // the outer flags; closing steps on both sides gives the wrapped content a step of its
            // own.
            if ("GuideOnly".equals(name) || "AnimationOnly".equals(name)) {
                finishStep();
                for (MdAstAnyContent child : jsx.children()) {
                    flow((MdAstNode) child, guide && !"AnimationOnly".equals(name), animate && !"GuideOnly".equals(name));
                }
                finishStep();
                return;
            }
            if ("Video".equals(name) || "Image".equals(name)) {
                // The source is validated even when guide is false, so a bad src fails on any
                // page.
                String media = mediaSource(attr(jsx, "src", ""));
                if (guide) {
                    // The title falls back to alt; width and height default to 0 and must lie in
                    // 0..2048, and a blank poster skips validation.
                    blocks.add(new Tutorial.Block(
                            "Video".equals(name) ? Tutorial.Kind.VIDEO : Tutorial.Kind.IMAGE,
                            attr(jsx, "title", attr(jsx, "alt", "")), 0, media, null,
                            new Tutorial.Media(
                                    attr(jsx, "poster", "").isBlank() ? ""
                                            : mediaSource(attr(jsx, "poster", "")),
                                    integer(attr(jsx, "width", "0"), 0, 2048, "width"),
                                    integer(attr(jsx, "height", "0"), 0, 2048, "height"))));
                }
                return;
            }
            if ("QuestLink".equals(name)) {
                String quest = attr(jsx, "id", "");
                // Identifier must be non-blank and at most 256 characters.
                if (quest.isBlank() || quest.length() > 256) {
                    throw error(node, "QuestLink needs a task or quest identifier");
                }
                if (guide) {
                    // Title comes from the title attribute, else the element text, else the
                    // identifier; the target is "quest:" plus the identifier.
                    blocks.add(new Tutorial.Block(Tutorial.Kind.QUEST_LINK,
                            attr(jsx, "title", node.toText().isBlank() ? quest : node.toText()), 0, "quest:" + quest, null));
                }
                return;
            }
            if ("GameScene".equals(name)) {
                if (guide) {
                    blocks.add(Tutorial.Block.scene(gameScene(jsx)));
                }
                return;
            }
            if (Set.of("ItemLink", "ItemImage", "ItemIcon").contains(name)) {
                String item = attr(jsx, "id", "");
                // Called for validation only; a missing id stays "" and fails the pattern, so the
                // element throws even inside AnimationOnly.
                id(item);
                if (guide) {
                    blocks.add(new Tutorial.Block(Tutorial.Kind.ITEMS, item, 0, "item:" + item, null));
                }
                return;
            }
            if ("ItemGrid".equals(name)) {
                // Grid layout is dropped; children flow as if written directly in the parent.
                for (MdAstAnyContent child : jsx.children()) flow((MdAstNode) child, guide, animate);
                return;
            }
            if (Set.of("Recipe", "RecipeFor", "RecipesFor").contains(name)) {
                // Reads id, else item; Recipe targets "recipe:<id>" while RecipeFor and RecipesFor
                // target "output:<id>".
                String recipe = attr(jsx, "id", attr(jsx, "item", ""));
                id(recipe);
                if (guide) {
                    blocks.add(new Tutorial.Block(Tutorial.Kind.RECIPE, attr(jsx, "fallbackText", ""), 0,
                            ("Recipe".equals(name) ? "recipe:" : "output:") + recipe, null));
                }
                return;
            }
            // Layout and styling wrappers are flattened and only their children are kept.
            if (Set.of("Row", "Column", "OptionalSection", "Color").contains(name)) {
                for (MdAstAnyContent child : jsx.children()) flow((MdAstNode) child, guide, animate);
                return;
            }
            if ("KeyBind".equals(name)) {
                // The key binding id is emitted as plain text.
                if (guide) blocks.add(Tutorial.Block.text(Tutorial.Kind.TEXT, attr(jsx, "id", "")));
                return;
            }
            throw error(node, "Unsupported MDX element: " + name);
        }
        if (node instanceof MdAstCode code && "ponder".equals(code.lang)) {
            // Ponder actions only make sense in a generated scene, and only where the content also
            // animates.
            if (!generated) {
                throw error(node, "ponder actions need structure and presentation: both or animation");
            }
            if (!animate) {
                throw error(node, "Put static scene actions in GameScene; ponder actions belong to animation steps");
            }
            // The code block body must parse as a JSON array; each element must be an object.
            JsonElement value = new JsonParser().parse(code.value);
            if (!value.isJsonArray()) {
                throw error(node, "A ponder block contains a JSON array of existing Ponder operations");
            }
            for (JsonElement action : value.getAsJsonArray()) {
                if (!action.isJsonObject()) {
                    throw error(node, "Ponder actions must be objects");
                }
                JsonObject object = action.getAsJsonObject();
                // A missing op is treated as "" and the object is still queued.
                String operation = object.has("op") ? object.get("op").getAsString() : "";
                // compile appends scene.finish itself, so a finish inside a step would cut off
                // later steps.
                if (Set.of("scene.finish", "finish").contains(operation)) {
                    throw error(node, "The Markdown compiler finishes the scene automatically");
                }
                pending.add(object);
                // Idle moves cursor within the step, so later actions start later; other actions
                // with a duration record their end. Example: cursor 20, idle 40 gives 60, then a
                // world.* action lasting 30 sets longestAction and longestMotion to 90.
                if (Set.of("scene.idle", "idle").contains(operation)) {
                    cursor += object.get("ticks").getAsInt();
                } else if (object.has("duration")) {
                    int end = cursor + object.get("duration").getAsInt();
                    longestAction = Math.max(longestAction, end);
                    if (operation.startsWith("world.")) longestMotion = Math.max(longestMotion, end);
                }
            }
            // Even an empty array counts as step content and forces a step.
            stepContent = true;
            stepGuide |= guide;
            return;
        }
        if (node instanceof MdAstHeading heading) {
            // Headings of depth 1 or 2 start a new step; deeper headings stay in the current one.
            if (heading.depth <= 2) finishStep();
            if (guide) blocks.add(Tutorial.Block.heading(node.toText(), heading.depth));
            return;
        }
        if (node instanceof MdAstList list) {
            // Ordered items are numbered from list.start, others get a bullet; each item becomes
            // one block whose target is its first link.
            int index = list.start;
            for (MdAstListContent child : list.children()) {
                MdAstNode li = (MdAstNode) child;
                String text = (list.ordered ? (index++) + ". " : "• ") + inline(li);
                if (guide) blocks.add(new Tutorial.Block(Tutorial.Kind.TEXT, text, 0, firstLink(li), null));
                if (animate && generated) {
                    // Narration uses the item's plain text, without the formatting codes that
                    // inline adds.
                    narration.add(li.toText());
                    stepContent = true;
                    stepGuide |= guide;
                }
            }
            return;
        }
        if (node instanceof GfmTable table) {
            // Table text is rows joined by newlines with tab-separated cells; alignment and inline
            // formatting are dropped.
            StringJoiner rows = new StringJoiner("\n");
            for (GfmTableRow row : table.children()) {
                StringJoiner cells = new StringJoiner("\t");
                for (MdAstAnyContent cell : row.children()) cells.add(((MdAstNode) cell).toText());
                rows.add(cells.toString());
            }
            if (guide) blocks.add(Tutorial.Block.text(Tutorial.Kind.TABLE, rows.toString()));
            return;
        }
        if (node instanceof MdAstImage image) {
            if (guide) {
                // A missing alt becomes an empty caption.
                blocks.add(new Tutorial.Block(Tutorial.Kind.IMAGE, image.alt == null ? "" : image.alt, 0,
                        mediaSource(image.url), null));
            }
            return;
        }
        if (node instanceof MdAstCode code) {
            // Non-ponder code, including unlabelled blocks, becomes a guide code block and never
            // narrates.
            if (guide) blocks.add(Tutorial.Block.text(Tutorial.Kind.CODE, code.value));
            return;
        }
        if (node instanceof MdAstThematicBreak) {
            if (guide) blocks.add(Tutorial.Block.text(Tutorial.Kind.RULE, ""));
            return;
        }
        if (node instanceof MdAstParagraph || node instanceof MdAstBlockquote) {
            // A paragraph holding only an image is handled as that image with animate off, so it
            // adds no narration.
            if (node instanceof MdAstParent<?> parent && parent.children().size() == 1
                    && parent.children().get(0) instanceof MdAstImage image) {
                flow(image, guide, false);
                return;
            }
            // The guide gets formatted text, the narration plain text; blank paragraphs add
            // nothing.
            String text = inline(node);
            if (guide && !text.isBlank()) blocks.add(new Tutorial.Block(Tutorial.Kind.TEXT, text, 0, firstLink(node), null));
            if (animate && generated && !node.toText().isBlank()) {
                narration.add(node.toText());
                stepContent = true;
                stepGuide |= guide;
            }
            return;
        }
        if (!node.toText().isBlank()) throw error(node, "Unsupported Markdown node: " + node.type());
    }

    /**
     * Closes the current step only when generated and something was added. Example: stepTicks 160,
     * cursor 60, longestAction and longestMotion 300 give wait max(160, 241) = 241, overlay
     * duration 231, snapshot tick 60 + min(240, max(30, 240)) = 300, and cursor 301.
     */
    private void finishStep() {
        if (!generated || !stepContent) {
            return;
        }
        for (JsonElement action : pending) {
            instructions.add(action);
        }
        // A new array is needed because the old one's elements now also live in instructions.
        pending = new JsonArray();

        // The step lasts at least stepTicks and long enough for its longest action to end.
        int wait = Math.max(stepTicks, longestAction - cursor + 1);
        instructions.add(op("scene.keyframe"));
        if (!narration.isEmpty()) {
            // The overlay ends 10 ticks before the idle, so the text is gone before the next step
            // begins.
            instructions.add(op("overlay.show_independent_text", "duration", wait - 10,
                    "text", String.join("\n", narration), "y", 45, "color", "white",
                    "keyframe", false));
        }
        instructions.add(op("scene.idle", "ticks", wait));
        // The snapshot lands after the last world motion, at least 30 ticks into the step but
        // still inside it.
        int snapshotTick = cursor + Math.min(wait - 1, Math.max(30, longestMotion - cursor));
        cursor += wait;
        if (stepGuide) {
            // Snapshot of the generated scene with the default camera values of GameScene.
            blocks.add(Tutorial.Block.scene(new Tutorial.Snapshot(id, snapshotTick, null, -35, 25, 1, true)));
        }
        narration.clear();
        stepContent = false;
        stepGuide = false;
        // Resetting to cursor makes the next step's wait and snapshot measure from its own start.
        longestAction = cursor;
        longestMotion = cursor;
    }

    /**
     * Two modes: a scene attribute links an existing scene at a tick and forbids child elements;
     * otherwise children build a new widget scene. Tick must be 0..72000 and zoom in (0, 8].
     */
    private Tutorial.Snapshot gameScene(MdxJsxElementFields jsx) {
        String linked = attr(jsx, "scene", "");
        int tick = integer(attr(jsx, "tick", "0"), 0, 72000, "tick");
        float yaw = number(attr(jsx, "yaw", "-35"));
        float pitch = number(attr(jsx, "pitch", "25"));
        float zoom = number(attr(jsx, "zoom", "1"));
        if (zoom <= 0 || zoom > 8) {
            throw new IllegalArgumentException("GameScene zoom must be > 0 and <= 8");
        }
        boolean interactive = bool(attr(jsx, "interactive", "true"));
        if (!linked.isEmpty()) {
            if (!sceneElements(jsx).isEmpty()) {
                throw new IllegalArgumentException("GameScene scene references cannot contain structure edits");
            }
            return new Tutorial.Snapshot(id(linked), tick, null, yaw, pitch, zoom, interactive);
        }

        // Without an ImportStructure child the widget uses ponder:empty as its structure.
        ResourceLocation imported = new ResourceLocation("ponder", "empty");
        JsonArray actions = new JsonArray();
        boolean hasImport = false;
        for (MdxJsxElementFields element : sceneElements(jsx)) {
            validateAttributes(element);
            if ("ImportStructure".equals(element.name())) {
                if (hasImport) {
                    throw new IllegalArgumentException("One native structure can be imported per GameScene");
                }
                // Compared as a string, so only the exact default "0 0 0" passes.
                if (!attr(element, "pos", "0 0 0").equals("0 0 0")) {
                    throw new IllegalArgumentException("Native structure imports use their stored coordinates");
                }
                imported = id(attr(element, "src", ""));
                hasImport = true;
            } else if ("IsometricCamera".equals(element.name())) {
                // Overrides the GameScene camera angles, with the same -35 and 25 defaults.
                yaw = number(attr(element, "yaw", "-35"));
                pitch = number(attr(element, "pitch", "25"));
            } else if ("Block".equals(element.name())) {
                // Each coordinate defaults to 0 and must lie in -512..512.
                int x = coordinate(element, "x");
                int y = coordinate(element, "y");
                int z = coordinate(element, "z");
                String state = attr(element, "id", "");
                id(state);
                StringJoiner props = new StringJoiner(",");
                // Attributes prefixed "p:" become state properties in attribute order, e.g.
                // id="minecraft:lever" with p:face="wall" gives "minecraft:lever[face=wall]".
                for (MdxJsxAttributeNode attribute : element.attributes()) {
                    if (attribute instanceof MdxJsxAttribute a && a.name.startsWith("p:")) {
                        props.add(a.name.substring(2) + "=" + attributeValue(a));
                    }
                }
                if (props.length() > 0) {
                    state += "[" + props + "]";
                }
                actions.add(op("world.set_block", "x", x, "y", y, "z", z, "state", state, "particles", false));
                JsonObject selected = selection("position");
                selected.add("pos", ints(x, y, z));
                // Each block is placed, then its position is revealed.
                actions.add(op("world.show_section", "selection", selected, "direction", "down"));
            } else if ("BoxAnnotation".equals(element.name())) {
                double[] min = vector(attr(element, "min", "0 0 0"));
                double[] max = vector(attr(element, "max", "1 1 1"));
                // The slot "guide_" plus the current action count is distinct per element because
                // actions only grows; overlays last 1200 ticks.
                actions.add(op("overlay.show_bounding_box", "color", palette(attr(element, "color", "green")),
                        "slot", "guide_" + actions.size(), "minX", min[0], "minY", min[1], "minZ", min[2],
                        "maxX", max[0], "maxY", max[1], "maxZ", max[2], "duration", 1_200));
            } else if ("LineAnnotation".equals(element.name())) {
                double[] from = vector(attr(element, "from", "0 0 0"));
                double[] to = vector(attr(element, "to", "1 1 1"));
                actions.add(op("overlay.show_line", "color", palette(attr(element, "color", "green")),
                        "x1", from[0], "y1", from[1], "z1", from[2],
                        "x2", to[0], "y2", to[1], "z2", to[2],
                        "duration", 1_200, "big", true));
            } else if ("BlockAnnotation".equals(element.name())) {
                int x = coordinate(element, "x");
                int y = coordinate(element, "y");
                int z = coordinate(element, "z");
                JsonObject selected = selection("position");
                selected.add("pos", ints(x, y, z));
                actions.add(op("overlay.show_outline", "color", palette(attr(element, "color", "green")),
                        "slot", "guide_" + actions.size(), "selection", selected, "duration", 1_200));
                // Non-blank element text is shown as a label above the block's centre, at (x +
                // 0.5, y + 1, z + 0.5).
                String label = ((MdAstNode) element).toText();
                if (!label.isBlank()) {
                    actions.add(op("overlay.show_text", "duration", 1_200, "text", label,
                            "x", x + 0.5D, "y", y + 1, "z", z + 0.5D, "color", "white",
                            "near", true, "keyframe", false));
                }
            } else {
                throw new IllegalArgumentException("Unsupported GameScene element: " + element.name());
            }
        }
        // The widget ends by revealing everything and idling 25 ticks; the returned snapshot reads
        // tick 24.
        actions.add(op("world.show_section", "selection", selection("everywhere"), "direction", "down"));
        actions.add(op("scene.idle", "ticks", 25));
        // The id reuses the tutorial id's two parts with "/widget_" and the counter appended, so
        // the second GameScene on a page gets widget_1.
        ResourceLocation widgetId = new ResourceLocation(id.func_110624_b(),
                id.func_110623_a() + "/widget_" + widgets++);
        // The widget's component is the tutorial id, with no tags.
        ScriptSceneDefinition definition = definition(widgetId, id, title, imported, List.of(), actions);
        return new Tutorial.Snapshot(widgetId, 24, definition, yaw, pitch, zoom, interactive);
    }

    /**
     * Splits on spaces or commas, so "1, 2 3" gives [1, 2, 3]; needs exactly three finite values
     * with magnitude at most 1024.
     */
    private static double[] vector(String text) {
        String[] parts = text.trim().split("[ ,]+");
        if (parts.length != 3) throw new IllegalArgumentException("Expected a three-coordinate vector: " + text);
        double[] result = new double[3];
        for (int i = 0; i < 3; i++) {
            result[i] = Double.parseDouble(parts[i]);
            if (!Double.isFinite(result[i]) || Math.abs(result[i]) > 1024) {
                throw new IllegalArgumentException("Vector outside scene bounds");
            }
        }
        return result;
    }

    /**
     * Named colours pass through unchanged; #RRGGBB maps to the PonderPalette constant with the
     * smallest squared RGB distance, ties keeping the earlier constant. Example: #336699 unpacks
     * to r 51, g 102, b 153.
     */
    private static String palette(String value) {
        if (!value.startsWith("#")) return value;
        if (!value.matches("#[0-9a-fA-F]{6}")) {
            throw new IllegalArgumentException("Expected #RRGGBB annotation color");
        }
        int rgb = Integer.parseInt(value.substring(1), 16);
        int distance = Integer.MAX_VALUE;
        PonderPalette nearest = PonderPalette.WHITE;
        for (PonderPalette color : PonderPalette.values()) {
            int sample = color.getColor();
            int dr = ((rgb >> 16) & 0xFF) - ((sample >> 16) & 0xFF);
            int dg = ((rgb >> 8) & 0xFF) - ((sample >> 8) & 0xFF);
            int db = (rgb & 0xFF) - (sample & 0xFF);
            int d = dr * dr + dg * dg + db * db;
            if (d < distance) { distance = d; nearest = color; }
        }
        return nearest.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Gathers MDX elements at any depth through plain parents such as paragraphs, without entering
     * the elements themselves.
     */
    private static List<MdxJsxElementFields> sceneElements(MdxJsxElementFields jsx) {
        List<MdxJsxElementFields> result = new ArrayList<>();
        for (MdAstAnyContent child : jsx.children()) collectSceneElements((MdAstNode) child, result);
        return result;
    }

    private static void collectSceneElements(MdAstNode node, List<MdxJsxElementFields> result) {
        if (node instanceof MdxJsxElementFields element) {
            result.add(element);
        } else if (node instanceof MdAstParent<?> parent) {
            for (MdAstAnyContent child : parent.children()) collectSceneElements((MdAstNode) child, result);
        } else if (!node.toText().isBlank()) {
            // Text outside elements is rejected; whitespace between elements is allowed.
            throw new IllegalArgumentException("GameScene contains only declarative scene elements");
        }
    }

    /**
     * Wraps one scene in a pack {format: 1, id, scenes: [scene]} and returns the first scene
     * parsed by PonderJsonLoader.
     */
    private ScriptSceneDefinition definition(ResourceLocation sceneId, ResourceLocation component,
                                             String title, ResourceLocation structure, List<ResourceLocation> tags,
                                             JsonArray actions) {
        JsonObject pack = op("", "format", 1, "id", sceneId.toString());
        // op always writes an op key, which the pack object must not carry.
        pack.remove("op");
        JsonObject scene = new JsonObject();
        scene.addProperty("id", sceneId.toString());
        scene.addProperty("component", component.toString());
        scene.addProperty("title", title);
        scene.addProperty("structure", structure.toString());
        JsonArray tagArray = new JsonArray();
        tags.forEach(t -> tagArray.add(t.toString()));
        scene.add("tags", tagArray);
        scene.add("instructions", actions);
        JsonArray scenes = new JsonArray();
        scenes.add(scene);
        pack.add("scenes", scenes);
        return PonderJsonLoader.parseScenes(pack, source).get(0);
    }

    /**
     * Accepts only lower-case namespace:path without "..", up to 256 characters; "create:cogwheel"
     * passes while "Create:cog" or "cogwheel" throws.
     */
    public static ResourceLocation id(String value) {
        if (value == null || !value.matches("[a-z0-9_.-]+:[a-z0-9_./-]+") || value.contains("..") || value.length() > 256) {
            throw new IllegalArgumentException("Expected a namespaced resource id: " + value);
        }
        return new ResourceLocation(value);
    }

    /**
     * Checks in order: length, blank and NUL; http(s) URLs need a host and no user info; local:,
     * media: and asset: names allow a limited character set, no leading slash and no "..".
     */
    private String mediaSource(String path) {
        if (path.length() > 2048 || path.isBlank() || path.indexOf('\0') >= 0) {
            throw new IllegalArgumentException("Invalid media source");
        }
        if (path.startsWith("https://") || path.startsWith("http://")) {
            URI uri = URI.create(path);
            if (uri.getHost() == null || uri.getUserInfo() != null) {
                throw new IllegalArgumentException("Expected HTTP(S) media URL without credentials");
            }
            return path;
        }
        if (path.startsWith("local:") || path.startsWith("media:") || path.startsWith("asset:")) {
            String name = path.substring(path.indexOf(':') + 1);
            if (!name.matches("[a-zA-Z0-9_./ -]+") || name.startsWith("/") || name.contains("..")) {
                throw new IllegalArgumentException("Invalid local media path");
            }
            return path;
        }
        // Tokens of BV plus letters and digits or av plus digits, with an optional query, are
        // returned unchanged.
        if (path.matches("(?:BV[0-9A-Za-z]+|av[0-9]+)(?:[?].*)?")) return path;
        return resolveResource(path);
    }

    /**
     * A value with a colon is validated as a full id; otherwise the path is placed after the base
     * value's text up to its last slash, so with guides/intro.md, img/a.png becomes
     * guides/img/a.png.
     */
    private String resolveResource(String path) {
        if (path.contains(":")) return id(path).toString();
        String base = resource.func_110623_a();
        int slash = base.lastIndexOf('/');
        return id(resource.func_110624_b() + ":" + (slash < 0 ? "" : base.substring(0, slash + 1)) + path).toString();
    }

    /**
     * Pairs are key/value in order: JsonElements are added as is, Booleans and Numbers keep their
     * JSON type, anything else becomes a string; op("scene.idle", "ticks", 20) gives
     * {"op":"scene.idle","ticks":20}.
     */
    public static JsonObject op(String operation, Object... pairs) {
        JsonObject result = new JsonObject();
        result.addProperty("op", operation);
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof JsonElement e) result.add(key, e);
            else if (v instanceof Boolean b) result.addProperty(key, b);
            else if (v instanceof Number n) result.addProperty(key, n);
            else result.addProperty(key, String.valueOf(v));
        }
        return result;
    }

    /**
     * Builds {"type": type}; callers add "pos" for position selections.
     */
    private static JsonObject selection(String type) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        return s;
    }

    private static JsonArray ints(int... values) {
        JsonArray a = new JsonArray();
        for (int i : values) a.add(i);
        return a;
    }

    /**
     * Only named attributes are accepted; each value is resolved now so bad expressions fail even
     * when unread.
     */
    private static void validateAttributes(MdxJsxElementFields jsx) {
        for (MdxJsxAttributeNode node : jsx.attributes()) {
            if (node instanceof MdxJsxAttribute attribute) {
                attributeValue(attribute);
            } else {
                throw new IllegalArgumentException("MDX attribute spreads and JavaScript are unsupported");
            }
        }
    }

    /**
     * A bare attribute means "true"; expressions are limited to booleans, decimal numbers and
     * quoted strings, returned as text, so {42} gives "42" and {"a\"b"} gives a"b.
     */
    private static String attributeValue(MdxJsxAttribute attribute) {
        if (attribute.hasStringValue()) return attribute.getStringValue();
        if (!attribute.hasExpressionValue()) return "true";
        String expression = attribute.getExpressionValue().trim();
        if (expression.matches("true|false|-?[0-9]+(?:\\.[0-9]+)?|\"(?:[^\"\\\\]|\\\\.)*\"")) {
            return new JsonParser().parse(expression).getAsString();
        }
        throw new IllegalArgumentException("Only string, number and boolean literals are allowed in MDX: " + attribute.name);
    }

    /**
     * A missing attribute returns the fallback without validation.
     */
    private static String attr(MdxJsxElementFields jsx, String name, String fallback) {
        MdxJsxAttribute a = jsx.getAttribute(name);
        return a == null ? fallback : attributeValue(a);
    }

    private static int coordinate(MdxJsxElementFields jsx, String axis) {
        return integer(attr(jsx, axis, "0"), -512, 512, axis);
    }

    /**
     * Parse failures and out-of-range values give the same message.
     */
    private static int integer(String value, int min, int max, String key) {
        try {
            int v = Integer.parseInt(value);
            if (v >= min && v <= max) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new IllegalArgumentException(key + " must be between " + min + " and " + max);
    }

    private static float number(String value) {
        float f = Float.parseFloat(value);
        // Float.parseFloat accepts "NaN" and "Infinity", so these are rejected here.
        if (!Float.isFinite(f)) throw new IllegalArgumentException("Non-finite camera value");
        return f;
    }

    /**
     * Only the exact lower-case literals are accepted.
     */
    private static boolean bool(String value) {
        if (value.equals("true") || value.equals("false")) {
            return Boolean.parseBoolean(value);
        }
        throw new IllegalArgumentException("Expected boolean: " + value);
    }

    /**
     * Adds Minecraft formatting codes: §l bold, §o italic, §e inline code, §b§n links, §r reset;
     * item elements show their id.
     */
    private static String inline(MdAstNode node) {
        if (node instanceof MdAstStrong) return "§l" + childrenText(node) + "§r";
        if (node instanceof MdAstEmphasis) return "§o" + childrenText(node) + "§r";
        if (node instanceof MdAstInlineCode) return "§e" + node.toText() + "§r";
        if (node instanceof MdAstLink) return "§b§n" + childrenText(node) + "§r";
        if (node instanceof MdAstBreak) return "\n";
        if (node instanceof MdxJsxElementFields jsx && Set.of("ItemLink", "ItemIcon", "ItemImage").contains(jsx.name())) {
            return "§b" + attr(jsx, "id", "") + "§r";
        }
        if (node instanceof MdAstParent<?>) return childrenText(node);
        return node.toText();
    }

    private static String childrenText(MdAstNode node) {
        StringBuilder out = new StringBuilder();
        if (node instanceof MdAstParent<?> parent) {
            for (MdAstAnyContent child : parent.children()) out.append(inline((MdAstNode) child));
        }
        return out.toString();
    }

    /**
     * Depth-first search returning the first link URL, or "" when there is none.
     */
    private static String firstLink(MdAstNode node) {
        if (node instanceof MdAstLink link) return link.url;
        if (node instanceof MdAstParent<?> parent) {
            for (MdAstAnyContent child : parent.children()) {
                String s = firstLink((MdAstNode) child);
                if (!s.isEmpty()) return s;
            }
        }
        return "";
    }

    /**
     * Adds the node's source position when the parser recorded one.
     */
    private IllegalArgumentException error(MdAstNode node, String message) {
        return new IllegalArgumentException(message + (node.position == null ? "" : " at " + node.position));
    }
}
