/*
 * Turns JSON scene packs into ScriptSceneDefinition objects, both from the pack folder under the
 * game directory and from a bundled example. The static block fills a registry that maps each
 * operation name to its accepted fields and a parser. Each parser reads and checks its fields
 * right away, through a StepReader placed on one instruction, and returns a Step that makes the
 * builder calls later with a localization. scan reads every file and tries each scene on a scene
 * with no world, collecting failures as problem lines instead of stopping. The StepReader keeps
 * section handles and text keys across one scene's steps in order, so a step can only use a handle
 * that an earlier step declared.
 */
package net.createmod.ponder.script;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.createmod.ponder.Ponder;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.compat.crafttweaker.PonderCraftTweakerCompat;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.SelectionImpl;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.createmod.ponder.foundation.structure.BlockStates;
import net.createmod.ponder.foundation.structure.PonderStructureLoader;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;

/**
 * JSON scene packs: {@code {"format": 1, "id": "ns:pack", "sharedText": {"ns:key": "text"},
 * "scenes": [{"id", "component", "title", "structure", "tags", "instructions": [{"op", ...}]}]}},
 * read from {@code <game folder>/scripts/ponder/packs/**}{@code /*.ponder.json} and, unless
 * installed there, from the bundled editor example. Only {@code scene.idle} moves time on.
 */
public final class PonderJsonLoader {
    /**
     * Only regular files whose path ends with this are picked up by scan.
     */
    private static final String SUFFIX = ".ponder.json";
    /**
     * Classpath location of the bundled example, read with a leading slash; it also serves as the
     * source name in the example's problem lines.
     */
    private static final String EXAMPLE = "assets/ponder/editor/examples/animation.ponder.json";
    /**
     * Insertion-ordered so operationFields lists operations in the order the static block defines
     * them; filled only by define.
     */
    private static final Map<String, Operation> OPERATIONS = new LinkedHashMap<>();
    /**
     * Short names are resolved before lookup, but each ParsedStep keeps the name as written, so
     * error messages show what the author typed.
     */
    private static final Map<String, String> ALIASES = Map.of("idle", "scene.idle", "finish", "scene.finish");
    /**
     * A lower-case namespace, a colon, then a path that may also hold slashes and dots:
     * "ns:pack/a" matches, while "Ns:pack" and "pack" do not. text() also uses it to decide
     * whether a text may name a shared text.
     */
    private static final Pattern ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    static {
        // Each parser reads its fields now and returns the builder calls to make later.
        define("scene.idle", "ticks", r -> {
            // Read outside the returned lambda so a missing or fractional value fails while
            // parsing, where the error carries the scene and step number.
            int ticks = r.integer("ticks");
            return (s, l) -> s.idle(ticks);
        });
        // With no accepted fields, any key besides "op" is rejected as unknown.
        define("scene.keyframe", "", r -> (s, l) -> s.keyframe());
        define("scene.finish", "", r -> (s, l) -> s.finish());
        define("scene.scale", "value", r -> {
            float value = (float) r.number("value");
            return (s, l) -> s.scale(value);
        });
        define("world.show_section", "selection direction", r -> {
            // The supplier is called each time the step is written, so each replay gets its own
            // selection.
            Supplier<Selection> sel = r.selection();
            // Falls back to DOWN when the field is absent or JSON null.
            EnumFacing dir = r.facing("direction", EnumFacing.DOWN);
            return (s, l) -> s.world().showSection(sel.get(), dir);
        });
        define("world.set_block", "x y z state particles", r -> {
            BlockPos pos = new BlockPos(r.integer("x"), r.integer("y"), r.integer("z"));
            IBlockState state = BlockStates.parse(r.string("state"));
            // Absent means false.
            boolean particles = r.bool("particles");
            return (s, l) -> s.world().setBlock(pos, state, particles);
        });
        define("world.make_independent", "handle selection", r -> {
            // Declares the handle at parse time, so later center, move or rotate steps in the same
            // scene may name it.
            String h = r.section(true);
            Supplier<Selection> sel = r.selection();
            return (s, l) -> s.world().makeSectionIndependent(h, sel.get());
        });
        define("world.show_independent_section", "handle selection direction", r -> {
            String h = r.section(true);
            Supplier<Selection> sel = r.selection();
            EnumFacing dir = r.facing("direction", EnumFacing.DOWN);
            return (s, l) -> s.world().showIndependentSection(h, sel.get(), dir);
        });
        define("world.center_section", "handle x y z", r -> {
            String h = r.section(false);
            // A null fallback makes all three coordinates required.
            Vec3d pivot = r.vector("x", "y", "z", null);
            return (s, l) -> s.world().centerSection(h, pivot);
        });
        define("world.move_section", "handle x y z duration", r -> {
            String h = r.section(false);
            // Missing offset components default to 0 and the duration to 20 ticks.
            Vec3d by = r.vector("x", "y", "z", 0d);
            int d = r.integer("duration", 20);
            return (s, l) -> s.world().moveSection(h, by, d);
        });
        define("world.rotate_section", "handle x y z duration", r -> {
            String h = r.section(false);
            Vec3d by = r.vector("x", "y", "z", 0d);
            int d = r.integer("duration", 20);
            return (s, l) -> s.world().rotateSection(h, by, d);
        });
        define("world.create_item", "handle x y z item count", r -> {
            String h = r.string("handle");
            Vec3d pos = r.vector("x", "y", "z", 0d);
            // A null result from the item registry means the id is unknown, which the next line
            // turns into a step error.
            Item item = Item.field_150901_e.func_82594_a(new ResourceLocation(r.string("item")));
            if (item == null) throw new IllegalArgumentException("unknown item " + r.string("item"));
            int count = r.integer("count", 1);
            // Items are created with damage value 0.
            return (s, l) -> s.world().createItem(h, pos, new ItemStack(item, count, 0));
        });
        define("world.create_minecart", "handle x y z degrees type", r -> {
            // The type falls back to "empty" and the yaw to 0 degrees.
            String h = r.string("handle"), type = r.string("type", "empty");
            Vec3d pos = r.vector("x", "y", "z", 0d);
            float yaw = (float) r.number("degrees", 0);
            return (s, l) -> s.world().createMinecart(h, pos, yaw, type);
        });
        define("world.create_parrot", "handle x y z degrees pose", r -> {
            // The pose falls back to "flappy".
            String h = r.string("handle"), pose = r.string("pose", "flappy");
            Vec3d pos = r.vector("x", "y", "z", 0d);
            float yaw = (float) r.number("degrees", 0);
            return (s, l) -> s.world().createParrot(h, pos, yaw, pose);
        });
        define("overlay.show_text", "duration text x y z color pointing near keyframe", r -> {
            // The duration is required; the color falls back to the white palette entry.
            int d = r.integer("duration"), color = r.color(PonderPalette.WHITE);
            // Registers the next text key now and returns a function that picks the shown text
            // once a localization is supplied at write time.
            var text = r.text();
            Vec3d point = r.vector("x", "y", "z", null);
            // Null when absent, and is then passed on as null.
            EnumFacing pointing = r.facing("pointing", null);
            boolean near = r.bool("near"), key = r.bool("keyframe");
            return (s, l) -> s.overlay().showText(d, text.apply(l), point, color, near, pointing, key);
        });
        define("overlay.show_independent_text", "duration text y color keyframe", r -> {
            int d = r.integer("duration"), color = r.color(PonderPalette.WHITE);
            var text = r.text();
            float y = (float) r.number("y", 0);
            boolean key = r.bool("keyframe");
            return (s, l) -> s.overlay().showIndependentText(d, text.apply(l), y, color, key);
        });
        define("overlay.show_outline", "color slot selection duration", r -> {
            int d = r.integer("duration"), color = r.color(PonderPalette.GREEN);
            // The default slot comes from the step's zero-based index, so the fifth step gets
            // "outline_4" and two outlines without a slot never share one.
            String slot = r.string("slot", "outline_" + r.index);
            Supplier<Selection> sel = r.selection();
            return (s, l) -> s.overlay().showOutline(color, slot, sel.get(), d);
        });
        define("overlay.show_bounding_box", "color slot minX minY minZ maxX maxY maxZ duration", r -> {
            int d = r.integer("duration"), color = r.color(PonderPalette.GREEN);
            String slot = r.string("slot", "box_" + r.index);
            // All six corners are required, because the fallback is null.
            Vec3d a = r.vector("minX", "minY", "minZ", null), b = r.vector("maxX", "maxY", "maxZ", null);
            AxisAlignedBB box = new AxisAlignedBB(a.field_72450_a, a.field_72448_b, a.field_72449_c, b.field_72450_a, b.field_72448_b, b.field_72449_c);
            return (s, l) -> s.overlay().showBoundingBox(color, slot, box, d);
        });
        define("overlay.show_line", "color x1 y1 z1 x2 y2 z2 duration big", r -> {
            int d = r.integer("duration"), color = r.color(PonderPalette.GREEN);
            Vec3d from = r.vector("x1", "y1", "z1", null), to = r.vector("x2", "y2", "z2", null);
            boolean big = r.bool("big");
            return (s, l) -> s.overlay().showLine(color, from, to, d, big);
        });
        define("effects.redstone_particles", "x y z color amount cycles", r -> {
            Vec3d pos = r.vector("x", "y", "z", null);
            // The color is read with no fallback only after has("color") is true, since color
            // dereferences its fallback when the field is absent; otherwise 0xFF4444 is used.
            // amount and cycles default to 1.
            int color = r.has("color") ? r.color(null) : 0xFF4444, amount = r.integer("amount", 1), cycles = r.integer("cycles", 1);
            return (s, l) -> s.effects().redstoneParticles(pos, color, amount, cycles);
        });
    }

    private PonderJsonLoader() {
    }

    /** Every operation with the fields it accepts besides "op", in the order the editor offers them. */
    public static Map<String, List<String>> operationFields() {
        // A fresh map, so callers cannot change the registry; each field list is the immutable one
        // built by define.
        Map<String, List<String>> fields = new LinkedHashMap<>();
        OPERATIONS.forEach((name, operation) -> fields.put(name, operation.fields()));
        return fields;
    }

    /**
     * One definition per entry of "scenes". Throws IllegalArgumentException naming the source and,
     * for a bad instruction, the scene and step. Structures are not looked up here.
     */
    public static List<ScriptSceneDefinition> parseScenes(JsonObject pack, String source) {
        try {
            // The pack id must match ID, or the whole pack fails.
            ResourceLocation packId = id(pack.get("id"), "pack id");
            Map<ResourceLocation, String> shared = new LinkedHashMap<>();
            if (pack.has("sharedText"))
                for (Map.Entry<String, JsonElement> e : pack.getAsJsonObject("sharedText").entrySet())
                    shared.put(id(new JsonPrimitive(e.getKey()), "sharedText key"), e.getValue().getAsString());
            // A missing "scenes" gives null, which the next line rejects; a value that is not an
            // array fails in the cast and ends up in the catch below.
            JsonArray scenes = pack.getAsJsonArray("scenes");
            if (scenes == null || scenes.size() == 0) throw new IllegalArgumentException("scenes must be a non-empty array");
            List<ScriptSceneDefinition> result = new ArrayList<>();
            // Scenes are parsed in order, and the first bad one rejects the whole pack.
            for (JsonElement scene : scenes) result.add(parseScene(scene.getAsJsonObject(), source, packId, shared));
            return result;
        } catch (RuntimeException failure) {
            // String.valueOf turns a null message into "null", so the prefix check below cannot
            // throw.
            String message = String.valueOf(failure.getMessage());
            // Messages from parseScene already begin with the source, so only other failures get
            // it prepended, for example "invalid pack id" becoming "<source>: ...".
            throw new IllegalArgumentException(message.startsWith(source) ? message : source + ": " + message, failure);
        }
    }

    private static ScriptSceneDefinition parseScene(JsonObject scene, String source, ResourceLocation packId,
                                                    Map<ResourceLocation, String> shared) {
        // Read before the try so that "where" can name the scene; a bad id propagates to
        // parseScenes, which adds the source.
        ResourceLocation sceneId = id(scene.get("id"), "scene id");
        String where = source + ": scene " + sceneId;
        try {
            ResourceLocation component = id(scene.get("component"), "component");
            // The pattern variable stays in scope after this if, because the branch always throws
            // when it does not bind, so the constructor call below can use title.
            if (!(scene.get("title") instanceof JsonPrimitive title) || title.getAsString().isBlank())
                throw new IllegalArgumentException("title must be a non-empty text");
            // Scenes without a structure get Ponder's "empty" structure id.
            ResourceLocation structure = scene.has("structure") ? id(scene.get("structure"), "structure") : Ponder.asResource("empty");
            List<ResourceLocation> tags = new ArrayList<>();
            if (scene.has("tags")) for (JsonElement tag : scene.getAsJsonArray("tags")) tags.add(id(tag, "tag"));
            JsonArray instructions = scene.getAsJsonArray("instructions");
            if (instructions == null) throw new IllegalArgumentException("instructions must be an array");
            // One reader per scene, so declared handles do not carry over between scenes and text
            // keys restart at text_1.
            StepReader reader = new StepReader(sceneId);
            List<ScriptSceneDefinition.ParsedStep> steps = new ArrayList<>();
            for (int j = 0; j < instructions.size(); j++) {
                JsonObject step = instructions.get(j).getAsJsonObject();
                // "?" only appears in messages; it is not registered, so the lookup reports
                // "unknown operation ?".
                String op = step.has("op") ? step.get("op").getAsString() : "?";
                try {
                    Operation operation = OPERATIONS.get(ALIASES.getOrDefault(op, op));
                    if (operation == null) throw new IllegalArgumentException("unknown operation " + op);
                    // Every key other than "op" must be an accepted field: for example, "tick" on
                    // scene.idle fails and lists [ticks].
                    for (String key : step.keySet())
                        if (!key.equals("op") && !operation.fields().contains(key))
                            throw new IllegalArgumentException("unknown field " + key + " (accepted: " + operation.fields() + ")");
                    // The parser reads fields through reader.step, and index feeds default slot
                    // names, so both must be set before apply.
                    reader.step = step;
                    reader.index = j;
                    steps.add(new ScriptSceneDefinition.ParsedStep(op, j, operation.parser().apply(reader)));
                } catch (RuntimeException failure) {
                    // Steps are numbered from 1 in messages, while j counts from 0.
                    throw new IllegalArgumentException("step " + (j + 1) + " (" + op + "): " + failure.getMessage(), failure);
                }
            }
            return new ScriptSceneDefinition(source, packId, sceneId, component, structure, title.getAsString(), tags, shared, reader.texts, steps);
        } catch (RuntimeException failure) {
            // The result begins with the source, e.g. "<source>: scene ns:a, step 3 (scene.idle):
            // missing field ticks", so parseScenes passes it on unchanged.
            throw new IllegalArgumentException(where + ", " + failure.getMessage(), failure);
        }
    }

    /** Scans the packs and registers them with everything else (see PonderIndex.reload). */
    public static ReloadResult reload() {
        // Parses everything first, then lets PonderIndex take the result.
        ReloadResult result = scan();
        PonderIndex.reload(result);
        return result;
    }

    /**
     * Reads every pack without registering anything. A pack that cannot be read or parsed, or a
     * scene whose structure cannot be loaded or whose steps the scene builder refuses, is logged with
     * its file and counted in {@code errors}; everything else still loads.
     */
    public static ReloadResult scan() {
        List<ScriptSceneDefinition> definitions = new ArrayList<>();
        List<String> problems = new ArrayList<>();
        // Pack ids of the disk packs, so that a bundled example the user has installed there is
        // not loaded twice.
        Set<ResourceLocation> packIds = new HashSet<>();
        Path root = gameDirectory().resolve("scripts/ponder/packs");
        List<Path> files = List.of();
        // A missing folder simply yields no files and no problem.
        if (Files.isDirectory(root)) {
            try (Stream<Path> walk = Files.walk(root)) {
                // Sorted so packs load in the same order on every scan.
                files = walk.filter(p -> p.toString().endsWith(SUFFIX) && Files.isRegularFile(p)).sorted().toList();
            } catch (IOException | RuntimeException failure) {
                report(problems, root.toString(), failure);
            }
        }
        for (Path file : files) {
            // Forward slashes on every platform: a Windows path "a\b.ponder.json" becomes
            // "scripts/ponder/packs/a/b.ponder.json".
            String source = "scripts/ponder/packs/" + root.relativize(file).toString().replace('\\', '/');
            try {
                // Failures that read throws out count once for the whole file, and scenes it had
                // already added stay in definitions.
                read(Files.readAllBytes(file), source, definitions, problems, packIds);
            } catch (IOException | RuntimeException failure) {
                report(problems, source, failure);
            }
        }
        // Read after the disk packs so that packIds is complete when the check below runs.
        try (InputStream stream = PonderJsonLoader.class.getResourceAsStream("/" + EXAMPLE)) {
            if (stream == null) throw new IOException("the bundled example is missing");
            List<ScriptSceneDefinition> example = new ArrayList<>();
            // A separate list and a throwaway id set, so the example cannot mark its own pack id
            // as installed, while its problems still count.
            read(stream.readAllBytes(), EXAMPLE, example, problems, new HashSet<>());
            // The example pack's id is taken from its first scene; if any disk pack used the same
            // id, the bundled copy is left out.
            if (!example.isEmpty() && !packIds.contains(example.get(0).getPackId())) definitions.addAll(example);
        } catch (IOException | RuntimeException failure) {
            report(problems, EXAMPLE, failure);
        }
        return new ReloadResult(definitions, problems);
    }

    private static void read(byte[] bytes, String source, List<ScriptSceneDefinition> into, List<String> problems,
                             Set<ResourceLocation> packIds) {
        JsonObject pack;
        try {
            // The bytes are decoded as UTF-8.
            pack = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException syntax) {
            throw new IllegalArgumentException("invalid JSON: " + syntax.getMessage(), syntax);
        }
        // parseScenes throws for the whole pack on the first bad scene, before anything is added.
        for (ScriptSceneDefinition definition : parseScenes(pack, source)) {
            // Recorded before the checks, so a pack suppresses the bundled example even when its
            // scenes are rejected.
            packIds.add(definition.getPackId());
            try {
                // A missing structure surfaces as an IOException, caught below with the scene id
                // added.
                new PonderStructureLoader().load(definition.getStructure());
                // The builder's own checks (negative idle, scale, ...) on a scene without a world.
                definition.asStoryBoard().program(new PonderScene(null, new PonderLocalization(), "", definition.getSceneId(),
                        List.of(), List.of()).builder(), new PonderLocalization());
                // Only scenes that pass both the structure load and the trial build are kept.
                into.add(definition);
            } catch (IOException missing) {
                report(problems, source, new IOException("scene " + definition.getSceneId() + ": " + missing.getMessage()));
            } catch (IllegalArgumentException refused) {
                // Other runtime exceptions leave this method, so later scenes of the same pack are
                // skipped while earlier ones stay added.
                report(problems, source, refused);
            }
        }
    }

    /** The game folder: the client's, else the working directory (a dedicated server's). */
    public static Path gameDirectory() {
        // The ternary calls ClientFolder.get() only on the client side, so the client-only class
        // is never touched on a dedicated server.
        Path client = FMLLaunchHandler.side().isClient() ? ClientFolder.get() : null;
        // The working directory is also used when the client has no Minecraft instance yet.
        return client != null ? client : Paths.get(".");
    }

    private static void report(List<String> problems, String source, Throwable failure) {
        String message = String.valueOf(failure.getMessage());
        // Same prefix rule as in parseScenes, so each problem line names its file exactly once.
        String line = message.startsWith(source) ? message : source + ": " + message;
        PonderCraftTweakerCompat.logError("Broken Ponder scene pack " + line);
        problems.add(line);
    }

    private static void define(String name, String fields, Function<StepReader, ScriptSceneDefinition.Step> parser) {
        // The empty case is needed because "".split(" ") yields one empty element, which would
        // accept a field with no name.
        OPERATIONS.put(name, new Operation(fields.isEmpty() ? List.of() : List.of(fields.split(" ")), parser));
    }

    private static ResourceLocation id(JsonElement element, String what) {
        // Absent or non-primitive values are matched as an empty text, so the pattern rejects them
        // with this message.
        String value = element == null || !element.isJsonPrimitive() ? "" : element.getAsString();
        if (!ID.matcher(value).matches())
            throw new IllegalArgumentException(what + " is not a namespaced id: " + value);
        return new ResourceLocation(value);
    }

    /** What a scan found; each problem line names its file. */
    public static final class ReloadResult {
        public final int errors;
        public final List<ScriptSceneDefinition> definitions;
        public final List<String> problems;

        ReloadResult(List<ScriptSceneDefinition> definitions, List<String> problems) {
            this.definitions = List.copyOf(definitions);
            this.problems = List.copyOf(problems);
            // errors is always the number of problem lines.
            this.errors = problems.size();
        }
    }

    private record Operation(List<String> fields, Function<StepReader, ScriptSceneDefinition.Step> parser) {
    }

    /** Typed reads of one instruction's fields; remembers the scene's section handles and texts. */
    private static final class StepReader {
        final ResourceLocation sceneId;
        final Set<String> sections = new HashSet<>();
        final Map<String, String> texts = new LinkedHashMap<>();
        /**
         * Replaced by parseScene before each instruction's parser runs.
         */
        JsonObject step;
        /**
         * Zero-based position of the current instruction in the scene.
         */
        int index;

        StepReader(ResourceLocation sceneId) {
            this.sceneId = sceneId;
        }

        boolean has(String field) {
            // A JSON null counts as absent, so fallbacks apply to it too.
            return step.has(field) && !step.get(field).isJsonNull();
        }

        JsonPrimitive get(String field) {
            if (!has(field)) throw new IllegalArgumentException("missing field " + field);
            // Arrays and objects are rejected before any typed read.
            if (!step.get(field).isJsonPrimitive()) throw new IllegalArgumentException(field + " must be a value");
            return step.getAsJsonPrimitive(field);
        }

        double number(String field) {
            JsonPrimitive value = get(field);
            // A quoted number such as "5" is not a number primitive and is rejected, and so is any
            // non-finite value.
            if (!value.isNumber() || !Double.isFinite(value.getAsDouble()))
                throw new IllegalArgumentException(field + " must be a number");
            return value.getAsDouble();
        }

        double number(String field, double fallback) {
            return has(field) ? number(field) : fallback;
        }

        int integer(String field) {
            double value = number(field);
            // 3.0 passes and 2.5 fails; the 1e9 limit keeps the cast below within int range.
            if (value != Math.rint(value) || Math.abs(value) > 1e9) throw new IllegalArgumentException(field + " must be a whole number");
            return (int) value;
        }

        int integer(String field, int fallback) {
            return has(field) ? integer(field) : fallback;
        }

        /** Null fallback: every component is required. */
        Vec3d vector(String x, String y, String z, Double fallback) {
            // With a fallback, each component falls back on its own: {"x": 2} with 0 gives (2, 0,
            // 0).
            return fallback == null ? new Vec3d(number(x), number(y), number(z))
                    : new Vec3d(number(x, fallback), number(y, fallback), number(z, fallback));
        }

        boolean bool(String field) {
            if (!has(field)) return false;
            if (!get(field).isBoolean()) throw new IllegalArgumentException(field + " must be true or false");
            // Only reached after the field was found to be a boolean.
            return get(field).getAsBoolean();
        }

        String string(String field) {
            JsonPrimitive value = get(field);
            // Blank texts are rejected as well as non-texts.
            if (!value.isString() || value.getAsString().isBlank()) throw new IllegalArgumentException(field + " must be a non-empty text");
            return value.getAsString();
        }

        String string(String field, String fallback) {
            return has(field) ? string(field) : fallback;
        }

        /** A palette name, #RRGGBB, a decimal text or a number. */
        int color(PonderPalette fallback) {
            // With a null fallback this line would throw, which is why callers that pass null
            // check has("color") first.
            if (!has("color")) return fallback.getColor();
            JsonPrimitive value = get("color");
            // Numbers keep only their low 24 bits: 0x1FF0000 becomes 0xFF0000. Texts go to
            // PonderPalette.parseColor.
            return value.isNumber() ? integer("color") & 0xFFFFFF : PonderPalette.parseColor(value.getAsString());
        }

        EnumFacing facing(String field, EnumFacing fallback) {
            if (!has(field)) return fallback;
            // Lower-cased first so "North" is accepted; a null result means the name matched no
            // direction.
            EnumFacing facing = EnumFacing.func_176739_a(string(field).toLowerCase(Locale.ROOT));
            if (facing == null) throw new IllegalArgumentException(field + " must be down, up, north, south, west or east");
            return facing;
        }

        /** A fresh selection on every call, since users change selections in place. */
        Supplier<Selection> selection() {
            if (!has("selection") || !step.get("selection").isJsonObject())
                throw new IllegalArgumentException("selection must be an object with a type");
            JsonObject object = step.getAsJsonObject("selection");
            // A missing type falls through to the default branch.
            String type = object.has("type") ? object.get("type").getAsString() : "";
            switch (type) {
                case "everywhere":
                    return SelectionImpl::everywhere;
                case "position":
                    BlockPos pos = position(object, "pos");
                    // The position is parsed once here; the supplier builds a new selection from
                    // it on each call.
                    return () -> SelectionImpl.of(pos);
                case "from_to":
                    BlockPos from = position(object, "from"), to = position(object, "to");
                    return () -> SelectionImpl.fromTo(from, to);
                default:
                    throw new IllegalArgumentException("selection type must be everywhere, position or from_to");
            }
        }

        private static BlockPos position(JsonObject selection, String key) {
            JsonElement value = selection.get(key);
            if (value == null || !value.isJsonArray() || value.getAsJsonArray().size() != 3)
                throw new IllegalArgumentException("selection." + key + " must be [x, y, z]");
            JsonArray xyz = value.getAsJsonArray();
            // Elements that are not numbers fail inside Gson, and parseScene reports that failure
            // as this step's error.
            return new BlockPos(xyz.get(0).getAsInt(), xyz.get(1).getAsInt(), xyz.get(2).getAsInt());
        }

        /** A section handle: declared here, or one an earlier step declared. */
        String section(boolean declare) {
            String handle = string("handle");
            // Declaring the same handle again is allowed.
            if (declare) sections.add(handle);
            else if (!sections.contains(handle))
                throw new IllegalArgumentException("unknown section handle " + handle + " (make it independent first)");
            return handle;
        }

        /**
         * A shown text: the English default of the scene's next key ({@code text_1}, ...), unless it
         * names a shared text of the localization the scene is built with.
         */
        Function<PonderLocalization, Supplier<String>> text() {
            String text = string("text");
            // Keys count the scene's text-bearing steps in order: the third one gets "text_3".
            // registerTexts uses the same keys.
            String key = "text_" + (texts.size() + 1);
            // Stored even when the text names a shared id, so that id is also the scene's English
            // default.
            texts.put(key, text);
            ResourceLocation shared = ID.matcher(text).matches() ? new ResourceLocation(text) : null;
            ResourceLocation scene = sceneId;
            // The choice happens when a localization is supplied: a shared text is used only if
            // that localization has it, otherwise the scene-specific key. The returned supplier
            // looks the text up each time it is asked.
            return l -> shared != null && l.hasShared(shared) ? () -> l.getShared(shared) : () -> l.getSpecific(scene, key);
        }
    }

    /** Loaded only on the client. */
    private static final class ClientFolder {
        static Path get() {
            // Null while the game has no Minecraft instance.
            return Minecraft.func_71410_x() == null ? null : Minecraft.func_71410_x().field_71412_D.toPath();
        }
    }
}
