/*
 * Exercises the scene-pack rules of SceneDocument and ScenePackIO: undo and redo across step
 * edits, refusal of invalid edits, validation messages, a save that refuses an invalid pack, and
 * the mapping of namespaced ids to files under a root. Each test builds its own document, and file
 * checks use a JUnit temporary folder.
 */
package net.createmod.ponder.api.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenePackRulesTest {
    /**
     * Builds a step holding only its op field; the tests add further fields to it to probe
     * validation.
     */
    static JsonObject step(String op) {
        JsonObject step = new JsonObject();
        step.addProperty("op", op);
        return step;
    }

    @Test
    void undoAndRedoWalkBackAndForthAcrossEdits() {
        SceneDocument document = SceneDocument.create("test:undo", "minecraft:book", "T", "ponder:empty");
        JsonObject start = document.snapshot();
        document.insertStep(0, step("scene.finish"));
        JsonObject inserted = document.snapshot();
        document.moveStep(0, 2);
        document.removeStep(1);
        // Two edits followed the insert, so two undos land on the snapshot taken right after it,
        // and a third undo lands on the created document.
        document.undo();
        document.undo();
        assertEquals(inserted, document.snapshot());
        document.undo();
        assertEquals(start, document.snapshot());
        assertFalse(document.isDirty());
        document.redo();
        assertEquals(inserted, document.snapshot());
        assertTrue(document.canRedo());
        document.replaceStep(0, step("scene.idle"));
        assertFalse(document.canRedo(), "a new edit drops the redo history");
        long revision = document.revision();
        // A step without an op and a root given an extra scenes array are both rejected, and the
        // revision read beforehand proves neither left a change.
        assertThrows(IllegalArgumentException.class, () -> document.insertStep(0, new JsonObject()));
        assertThrows(IllegalArgumentException.class, () -> document.edit(root -> root.add("scenes", new JsonArray())));
        assertEquals(revision, document.revision(), "a refused edit changes nothing");
    }

    @Test
    void validationNamesWhatIsWrongAndSaveRefusesAnInvalidPack(@TempDir Path dir) {
        SceneDocument document = SceneDocument.create("test:invalid", "minecraft:book", "T", "ponder:empty");
        // A freshly created pack returns one validation entry without throwing, whereas the
        // unknown op, the non-numeric ticks and the unknown field below each throw.
        assertEquals(1, ScenePackIO.validate(document.snapshot()).size());
        document.insertStep(0, step("world.teleport"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> ScenePackIO.validate(document.snapshot())).getMessage().contains("unknown operation world.teleport"));
        JsonObject idle = step("scene.idle");
        idle.addProperty("ticks", "soon");
        document.replaceStep(0, idle);
        assertTrue(assertThrows(IllegalArgumentException.class, () -> ScenePackIO.validate(document.snapshot())).getMessage().contains("ticks must be a number"));
        // The same idle object is mutated and replaced again, so ticks is now valid and only the
        // extra speed field remains to fail.
        idle.addProperty("ticks", 5);
        idle.addProperty("speed", 2);
        document.replaceStep(0, idle);
        assertTrue(assertThrows(IllegalArgumentException.class, () -> ScenePackIO.validate(document.snapshot())).getMessage().contains("unknown field speed"));
        Path file = dir.resolve("test/invalid.ponder.json");
        // Saving the invalid pack throws before anything is written, so the target file must not
        // exist afterwards.
        assertThrows(IllegalArgumentException.class, () -> ScenePackIO.save(file, document));
        assertFalse(Files.exists(file));
    }

    @Test
    void resolveIdMapsNamespaceAndPathUnderTheRootOnly(@TempDir Path dir) throws Exception {
        // Worked example: ponder_editor:a/b with suffix .ponder.json gives
        // root/ponder_editor/a/b.ponder.json.
        assertEquals(dir.resolve("ponder_editor/a/b.ponder.json"), ScenePackIO.resolveId(dir, "ponder_editor:a/b", ".ponder.json"));
        for (String bad : new String[] {"noColon", "Upper:case", "a:../../x", "a:b c", ":x"})
            assertThrows(IllegalArgumentException.class, () -> ScenePackIO.resolveId(dir, bad, ".nbt"), bad);
        Files.createDirectories(dir.resolve("elsewhere"));
        // A namespace folder that is a symbolic link to another folder fails with an IOException,
        // not an argument error.
        Files.createSymbolicLink(dir.resolve("linked"), dir.resolve("elsewhere"));
        assertThrows(java.io.IOException.class, () -> ScenePackIO.resolveId(dir, "linked:x", ".nbt"));
    }
}
