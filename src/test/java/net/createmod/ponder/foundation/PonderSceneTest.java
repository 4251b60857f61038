/*
 * Compiles small JSON scripts into scenes and checks when each operation takes effect. op builds
 * one instruction object, and box and ALL build selection JSON. scene wraps the instructions in a
 * one-scene pack over ponder:demo/basics, parses it with PonderJsonLoader and compiles it through
 * PonderSceneRegistry. Tests then tick or seek the scene and read its world, visible overlay
 * elements, keyframes and narration.
 */
package net.createmod.ponder.foundation;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.createmod.catnip.data.Pair;
import net.createmod.ponder.TestGame;
import net.createmod.ponder.api.element.PonderOverlayElement;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.element.LineElement;
import net.createmod.ponder.foundation.element.OutlineElement;
import net.createmod.ponder.foundation.element.TextElement;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.createmod.ponder.foundation.registration.PonderSceneRegistry;
import net.createmod.ponder.script.PonderJsonLoader;
import net.createmod.ponder.script.ScriptSceneDefinition;
import net.minecraft.entity.passive.EntityParrot;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

public class PonderSceneTest {
    /**
     * Starts with "{", so op inserts it as an object instead of quoting it.
     */
    public static final String ALL = "{\"type\":\"everywhere\"}";

    /** Texts not starting with { are quoted. */
    public static String op(String name, Object... fields) {
        // fields alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
        // Text is inserted without escaping, so it must not contain quotes or backslashes.
        // Non-strings are written as their toString, so op("idle", "ticks", 10) gives
        // {"op":"idle","ticks":10}.
        StringBuilder out = new StringBuilder("{\"op\":\"" + name + "\"");
        for (int i = 0; i < fields.length; i += 2)
            out.append(",\"").append(fields[i]).append("\":").append(fields[i + 1] instanceof String t && !t.startsWith("{") ? "\"" + t + "\"" : fields[i + 1]);
        return out.append("}").toString();
    }

    public static String box(int x1, int y1, int z1, int x2, int y2, int z2) {
        return "{\"type\":\"from_to\",\"from\":[" + x1 + "," + y1 + "," + z1 + "],\"to\":[" + x2 + "," + y2 + "," + z2 + "]}";
    }

    /** Over ponder:demo/basics, compiled as the registry does. */
    static PonderScene scene(String... ops) {
        // Boots the shared game before parsing, since parsing and compiling need it running.
        TestGame.get();
        // The source name test.ponder.json is what error messages quote, and get(0) takes the
        // pack's single scene.
        ScriptSceneDefinition definition = PonderJsonLoader.parseScenes(JsonParser.parseString("{\"id\":\"sample:ops\",\"scenes\":[{\"id\":\"sample:ops/a\","
                + "\"component\":\"sample:ops\",\"title\":\"Ops\",\"structure\":\"ponder:demo/basics\",\"instructions\":[" + String.join(",", ops) + "]}]}")
                .getAsJsonObject(), "test.ponder.json").get(0);
        return new PonderSceneRegistry(new PonderLocalization()).compileEntry(new PonderStoryBoardEntry(definition.asStoryBoard(), "sample",
                definition.getStructure(), definition.getComponent()).identifiedBy(definition.getSceneId()));
    }

    static List<PonderOverlayElement> visible(PonderScene scene) {
        List<PonderOverlayElement> result = new ArrayList<>();
        // Keeps only visible elements, in the scene's order, which the tests index into.
        scene.getOverlayElements().forEach(e -> result.addAll(e.isVisible() ? List.of(e) : List.of()));
        return result;
    }

    @Test
    void sceneOperationsShapeTheTimelineAndPlaybackPauses() {
        PonderScene scene = scene(op("idle", "ticks", 10), op("scene.keyframe"), op("scene.scale", "value", 2), op("scene.idle", "ticks", 5),
                op("finish"), op("idle", "ticks", 100));
        // idle 10, then idle 5 after the keyframe, gives 15; finish ends the timeline, so the
        // trailing idle 100 is not counted.
        assertEquals(15, scene.getTotalTicks());
        assertEquals(List.of(10), scene.getKeyframeTicks());
        assertEquals(2f, scene.getScale());
        scene.setPaused(true);
        // A paused tick must not advance playback.
        scene.tick();
        assertEquals(0, scene.getCurrentTick());
        scene.setPaused(false);
        // Twenty ticks stop at tick 15 because the scene is finished there.
        for (int i = 0; i < 20; i++) scene.tick();
        assertEquals(15, scene.getCurrentTick());
        assertTrue(scene.isFinished());
    }

    @Test
    void worldOperationsTakeEffectAtTheirTick() {
        PonderScene scene = scene(op("world.show_section", "selection", ALL, "direction", "down"), op("idle", "ticks", 5),
                op("world.set_block", "x", 2, "y", 1, "z", 1, "state", "minecraft:glass", "particles", true),
                op("world.show_independent_section", "handle", "s", "selection", "{\"type\":\"position\",\"pos\":[3,2,3]}"),
                op("world.center_section", "handle", "s", "x", 3.5, "y", 2.5, "z", 3.5), op("world.rotate_section", "handle", "s", "y", 90, "duration", 10),
                op("world.create_item", "handle", "i", "item", "minecraft:stone"), op("world.create_minecart", "handle", "m"),
                op("world.create_parrot", "handle", "p", "pose", "dancing"), op("idle", "ticks", 10),
                op("world.create_item", "handle", "i", "item", "minecraft:chest", "count", 3), op("idle", "ticks", 5));
        PonderWorld world = scene.getWorld();
        BlockPos glass = new BlockPos(2, 1, 1), turned = new BlockPos(3, 2, 3);
        // show_section runs at tick 0, so its blocks are in the shown map before any seek; right
        // after the downward show, offset(0) is expected to read 1.0.
        assertEquals(1.0, world.getSections().get(0).getShown().get(new BlockPos(1, 1, 3)).offset(0).field_72448_b, 1e-6);
        scene.seekToTime(4);
        // At tick 4, nothing scheduled for tick 5 has happened yet.
        assertTrue(world.func_175623_d(glass));
        assertTrue(world.getEntities().isEmpty());
        scene.seekToTime(5);
        assertEquals(Blocks.GLASS, world.func_180495_p(glass).func_177230_c());
        // The set_block with particles true must add 8 particles.
        assertEquals(8, world.getParticles().size());
        PonderWorld.Section section = world.getSection("s");
        // The independent section takes (3, 2, 3) away from the first section.
        assertTrue(section.getShown().containsKey(turned) && !world.getSections().get(0).getShown().containsKey(turned));
        assertEquals(new Vec3d(3.5, 2.5, 3.5), section.getPivot());
        assertEquals("dancing", world.getPose(world.getEntities().stream().filter(e -> e instanceof EntityParrot).findFirst().orElseThrow()));
        scene.seekToTime(10);
        // The 90-degree rotation starts at tick 5 and lasts 10 ticks, so at tick 10 it is halfway:
        // 5 / 10 × 90 = 45.
        assertEquals(45, section.getRotation().field_72448_b, 1e-4);
        scene.seekToTime(20);
        assertEquals(90, section.getRotation().field_72448_b, 1e-4);
        // The item, minecart and parrot give three entities; the second create_item at tick 15
        // reuses handle i.
        assertEquals(3, world.getEntities().size(), "a used handle replaces its entity");
        // Seeking backwards replays from the start.
        scene.seekToTime(3);
        assertTrue(world.func_175623_d(glass));
        assertNull(world.getSection("s"));
        assertTrue(world.getEntities().isEmpty());
    }

    @Test
    void overlaysAndEffectsShowForTheirDuration() {
        PonderScene scene = scene(op("overlay.show_text", "duration", 10, "text", "Hi", "x", 1, "y", 2, "z", 3, "keyframe", true),
                op("overlay.show_outline", "slot", "a", "selection", box(0, 0, 0, 1, 0, 0), "duration", 20),
                op("overlay.show_line", "color", "#FF0000", "x1", 0, "y1", 0, "z1", 0, "x2", 1, "y2", 1, "z2", 1, "duration", 30),
                op("effects.redstone_particles", "x", 1, "y", 1, "z", 1, "amount", 3, "cycles", 2), op("idle", "ticks", 5),
                op("overlay.show_outline", "slot", "a", "selection", ALL, "duration", 20), op("overlay.show_independent_text", "duration", 7, "text", "Narrated"),
                op("overlay.show_bounding_box", "minX", 0, "minY", 0, "minZ", 0, "maxX", 1, "maxY", 1, "maxZ", 1, "duration", 5), op("idle", "ticks", 30));
        // Only the text with keyframe true adds a keyframe, at tick 0.
        assertEquals(List.of(0), scene.getKeyframeTicks());
        // redstone_particles with amount 3 emits 3 at tick 0, and its second cycle brings the
        // total to 6 by tick 1.
        assertEquals(3, scene.getWorld().getParticles().size());
        scene.seekToTime(1);
        assertEquals(6, scene.getWorld().getParticles().size());
        List<PonderOverlayElement> early = visible(scene);
        // At tick 1, the text, first outline and line are visible, in that order.
        assertEquals(3, early.size());
        assertEquals("Hi", ((TextElement) early.get(0)).getText());
        assertEquals(0xFF0000, ((LineElement) early.get(2)).getColor());
        scene.seekToTime(6);
        List<PonderOverlayElement> later = visible(scene);
        assertFalse(later.contains(early.get(1)), "a newer outline ends the one in its slot");
        // The ALL outline covers 32 positions, the same count that everywhere resolves to in the
        // demo world.
        assertEquals(32, ((OutlineElement) later.get(2)).getPositions().size());
        assertTrue(((TextElement) later.get(3)).isIndependent());
        PonderScene.Narration line = scene.getNarration().iterator().next();
        // The independent text becomes narration starting at tick 5 and lasting 7 ticks.
        assertEquals(List.of("Narrated", 5, 7), List.of(line.text().get(), line.tick(), line.duration()));
        scene.seekToTime(10);
        // An element shows while the tick is below start plus duration: the text from 0 with
        // duration 10, and the box from 5 with duration 5, are both gone at tick 10.
        assertEquals(3, visible(scene).size(), "text and box ended; line, outline and narration remain");
    }

    @Test
    void selectionsAndSectionRulesAreChecked() {
        Selection box = SelectionImpl.fromTo(new BlockPos(2, 3, 0), new BlockPos(1, 1, 0));
        // Reversed corners still resolve: x 1 to 2, y 1 to 3, z 0 gives 2 × 3 × 1 = 6 positions.
        assertEquals(6, box.resolve(null).size());
        Selection copy = box.copy();
        box.add(SelectionImpl.of(new BlockPos(9, 9, 9)));
        // The copy must not see positions added to the original afterwards.
        assertFalse(copy.test(new BlockPos(9, 9, 9)));
        assertTrue(box.test(new BlockPos(9, 9, 9)));
        assertEquals(32, SelectionImpl.everywhere().resolve(scene().getWorld()).size());
        // A 101-block cube is rejected.
        assertThrows(IllegalArgumentException.class, () -> SelectionImpl.fromTo(BlockPos.field_177992_a, new BlockPos(100, 100, 100)));
        Exception unknown = assertThrows(IllegalArgumentException.class, () -> scene(op("world.move_section", "handle", "nope")));
        // Errors name the file, the scene, the step number and the op.
        assertTrue(unknown.getMessage().contains("test.ponder.json: scene sample:ops/a, step 1 (world.move_section): unknown section handle"));
        // An idle that carries a tick field as well as ticks is rejected.
        assertThrows(IllegalArgumentException.class, () -> scene(op("idle", "ticks", 1, "tick", 2)));
    }

    @Test
    void aRayPicksTheNearestShownBlockAndItsItem() {
        PonderScene scene = scene(op("world.show_section", "selection", ALL), op("idle", "ticks", 20));
        scene.seekToTime(20);
        // A ray straight down the column x 2.5, z 3.5 hits the topmost shown block there, the
        // chest at (2, 1, 3).
        Pair<ItemStack, BlockPos> hit = scene.rayTraceScene(new Vec3d(2.5, 10, 3.5), new Vec3d(2.5, -10, 3.5), 1);
        assertEquals(new BlockPos(2, 1, 3), hit.getSecond());
        assertEquals("minecraft:chest", String.valueOf(hit.getFirst().func_77973_b().getRegistryName()));
        Pair<ItemStack, BlockPos> miss = scene.rayTraceScene(new Vec3d(20, 10, 20), new Vec3d(20, -10, 20), 1);
        // A miss still returns a pair, with a null position and an empty stack.
        assertTrue(miss.getSecond() == null && miss.getFirst().func_190926_b());
    }
}
