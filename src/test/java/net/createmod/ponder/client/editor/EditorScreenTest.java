/*
 * Drives the scene editor screen through typed inputs and screen clicks: opening it by key,
 * editing steps, saving and reopening packs, and previewing a scene's timeline. open creates a
 * fresh document and returns the screen, screen asserts that the editor is the current screen, and
 * each test ends by closing whatever screen is open.
 */
package net.createmod.ponder.client.editor;

import static net.createmod.ponder.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.api.editor.SceneDocument;
import net.createmod.ponder.api.editor.ScenePackIO;
import net.createmod.ponder.script.PonderJsonLoader;
import net.minecraft.client.gui.GuiYesNo;

class EditorScreenTest {
    static EditorScreen open(String id) {
        TestGame.get();
        EditorWorkspace.open(SceneDocument.create(id, "minecraft:book", "T", "ponder:demo/basics"), null);
        return screen();
    }

    static EditorScreen screen() {
        return assertInstanceOf(EditorScreen.class, TestGame.get().minecraft().field_71462_r);
    }

    /**
     * Reads the op name of the step at index i of the current scene.
     */
    static String op(EditorScreen s, int i) {
        return s.document().steps().get(i).getAsJsonObject().get("op").getAsString();
    }

    @AfterEach
    void close() {
        TestGame.get().minecraft().func_147108_a(null);
    }

    @Test
    void editorKeyOpensTheDraftAndFromTheViewerTheShownScenesPack() {
        // The editor key alone must open the editor. Later, holding W on a log's tooltip and
        // pressing the key opens the shown scene's pack, whose scene id is checked below.
        run("key F7");
        screen();
        open("test:viewer");
        var inventory = TestGame.get().minecraft().field_71439_g.field_71071_by.field_70462_a;
        // The inventory is copied first and written back after, so the log given for the viewer
        // does not stay in the shared game.
        var kept = List.copyOf(inventory);
        run("key ESCAPE", "give minecraft:log", "tooltip minecraft:log", "hold W 30", "key F7");
        for (int i = 0; i < kept.size(); i++) inventory.set(i, kept.get(i));
        assertEquals("ponder_editor:examples/sections", screen().document().scene().get("id").getAsString());
    }

    @Test
    void stepsAreAddedUndoneRedoneCopiedDeletedAndDragged() {
        EditorScreen s = open("test:steps");
        // Each batch of clicks is followed by a check of the step count or of the op at an index,
        // and those checks are all the test relies on.
        run("click 20 285", "click 30 70", "click 500 330");
        assertEquals(3, s.document().steps().size());
        assertEquals("scene.idle", op(s, 1));
        run("click 200 33");
        assertEquals(2, s.document().steps().size());
        run("click 580 33", "click 30 155");
        assertEquals(3, screen().document().steps().size());
        run("click 20 80", "click 120 285");
        assertEquals("world.show_section", op(s, 1));
        run("click 164 285");
        assertEquals(3, s.document().steps().size());
        // Dragging the selected step down moves world.show_section from index 1 to 2, leaving
        // scene.idle first.
        run("click 20 80", "drag 20 125", "release 20 125");
        assertEquals("world.show_section", op(s, 2));
        assertEquals("scene.idle", op(s, 0));
    }

    @Test
    void saveNamesTheFileFromTheIdReopensItAndRefusesAnExternalChange() throws Exception {
        EditorScreen s = open("test:saved_pack");
        // The save goes to scripts/ponder/packs under the id's namespace and path, and the file
        // read back must equal the in-memory snapshot.
        run("click 20 285", "click 30 70", "click 500 330", "click 128 33");
        Path file = TestGame.dir().toPath().resolve("scripts/ponder/packs/test/saved_pack.ponder.json");
        assertEquals(s.document().snapshot(), ScenePackIO.read(file).snapshot());
        assertFalse(s.document().isDirty());
        assertTrue(run("/ponder diagnostics local").contains("test:saved_pack"), "saving reloads the scenes");
        open("test:other");
        // The open action on the unsaved test:other document asks first; confirming and typing the
        // name reopens the saved pack with its three steps.
        run("click 39 33");
        assertInstanceOf(GuiYesNo.class, TestGame.get().minecraft().field_71462_r, "unsaved question");
        run("click 240 165", "type saved_pack", "click 30 70");
        assertEquals(3, screen().document().steps().size());
        // Overwriting the file outside the editor makes the next save refuse, so the external
        // content stays as written.
        Files.writeString(file, "{}");
        run("click 20 285", "click 30 70", "click 500 330", "click 128 33");
        assertEquals("{}", Files.readString(file));
        // After the file is deleted and scenes are reloaded, the open document is still dirty, so
        // Escape raises the question and the no answer is checked.
        Files.delete(file);
        PonderJsonLoader.reload();
        assertTrue(screen().document().isDirty());
        run("key ESCAPE", "click 400 165");
        assertSame(screen(), TestGame.get().minecraft().field_71462_r, "no keeps the editor open");
    }

    @Test
    void previewPlaysSeeksAndAnimatesAPickedRegion() throws Exception {
        // Opens the examples pack from the game folder and switches to its second scene before
        // using the timeline.
        EditorWorkspace.open(ScenePackIO.read(TestGame.dir().toPath().resolve("scripts/ponder/packs/ponder_editor/examples.ponder.json")), null);
        EditorScreen s = screen();
        run("click 580 33", "click 30 94", "click 30 99");
        assertEquals(1, s.document().sceneIndex());
        // The click followed by ten ticks shows position 11. A second click and the right arrow
        // move it to 12, and a click on the bar seeks to 95.
        String o = run("click 232 285", "tick 10", "screen");
        assertTrue(o.contains("Timeline  11 /"), o);
        assertTrue(run("click 232 285", "key RIGHT", "screen").contains("Timeline  12 /"));
        assertTrue(run("click 320 315", "screen").contains("Timeline  95 /"));
        int steps = s.document().steps().size();
        // Picking a region in the preview shows its corner arrow text, and adding the animation
        // then appends five steps to the scene.
        o = run("click 281 285", "click 330 285", "click 400 150", "click 450 170 right", "screen");
        assertTrue(o.contains(" -> "), o);
        run("click 475 33", "click 500 330");
        assertEquals(steps + 5, s.document().steps().size());
    }
}
