/*
 * Writes .ponder.json packs into the test game folder with pack, reloads, and checks several
 * things: what gets registered, how compiled scenes behave when seeked, how broken files are
 * reported, and whether tags, exclusions and translations come from the reload. Once this class is
 * loaded, the static hook runs on every PonderIndex reload: it excludes stone from the index, or
 * throws while failReload is set. No test here deletes the packs it writes, so each test writes
 * under its own folder and scene ids. registered and compiled look scenes up by id through the
 * current scene access.
 */
package net.createmod.ponder.script;

import static org.junit.jupiter.api.Assertions.*;
import static net.createmod.ponder.foundation.PonderSceneTest.box;
import static net.createmod.ponder.foundation.PonderSceneTest.op;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderTag;
import net.createmod.ponder.foundation.element.TextElement;
import net.createmod.ponder.foundation.registration.PonderSceneRegistry;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

class PonderJsonLoaderTest {
    /**
     * volatile because the flag is read inside the hook that PonderIndex calls. It is set only
     * around the one reload that must fail.
     */
    private static volatile boolean failReload;

    static {
        PonderIndex.addReloadHook(r -> {
            // The hook throws before it adds the exclusion, so a failing reload adds nothing.
            if (failReload) throw new IllegalStateException("hook failed");
            r.exclusions().exclude(item -> item == Item.field_150901_e.func_82594_a(new ResourceLocation("minecraft:stone")));
        });
    }

    /** Scenes as (id, structure, instructions); the component is the id up to "/". */
    static void pack(String file, String... scenes) throws IOException {
        // The pack id is sample: plus the file name with each non-word character turned into an
        // underscore, so sample-done/basics gives sample:sample_done_basics.
        StringBuilder json = new StringBuilder("{\"id\":\"sample:" + file.replaceAll("\\W", "_") + "\",\"scenes\":[");
        // Arguments come in triples, and a count not divisible by three reads past the end of the
        // array and throws. Instructions are inserted raw, so they must already be JSON; an empty
        // string gives an empty list.
        for (int i = 0; i < scenes.length; i += 3)
            json.append(i > 0 ? "," : "").append("{\"id\":\"" + scenes[i] + "\",\"component\":\"" + component(scenes[i]) + "\",\"title\":\"Title of "
                    + scenes[i] + "\",\"structure\":\"" + scenes[i + 1] + "\",\"tags\":[\"sample:theme\"],\"instructions\":[" + scenes[i + 2] + "]}");
        Path path = TestGame.dir().toPath().resolve("scripts/ponder/packs/" + file + ".ponder.json");
        Files.createDirectories(path.getParent());
        // The final ]} closes the scenes array and the pack object opened above, and an existing
        // file is overwritten.
        Files.writeString(path, json + "]}");
    }

    static ResourceLocation component(String id) {
        // sample:done/first and sample:done/ both give sample:done. An id without / makes indexOf
        // return -1, and substring then throws.
        return new ResourceLocation(id.substring(0, id.indexOf('/')));
    }

    static PonderScene compiled(String id) {
        // Compiles every scene of the component and keeps the one with this id; orElseThrow fails
        // with NoSuchElementException when none matches.
        return PonderIndex.getSceneAccess().compile(component(id)).stream().filter(s -> s.getId().toString().equals(id)).findFirst().orElseThrow();
    }

    static boolean registered(String id) {
        // String.valueOf keeps an entry with a null declared id from throwing; such an entry
        // compares as the text null.
        return PonderIndex.getSceneAccess().getRegisteredEntries().stream().anyMatch(e -> id.equals(String.valueOf(e.getValue().getDeclaredSceneId())));
    }

    @Test
    void aPackOfTwoScenesIsRegisteredOnReloadAndPlaysAsWritten() throws IOException {
        pack("sample-done/basics", "sample:done/first", "ponder:demo/basics", String.join(",",
                        op("world.show_section", "selection", box(0, 0, 0, 4, 0, 4), "direction", "down"), op("idle", "ticks", 20),
                        op("world.set_block", "x", 2, "y", 1, "z", 1, "state", "minecraft:glass"),
                        op("world.make_independent", "handle", "log", "selection", box(1, 1, 1, 1, 2, 1)),
                        op("world.move_section", "handle", "log", "y", 2, "duration", 10),
                        op("overlay.show_text", "duration", 30, "text", "Look here", "x", 2.5, "y", 2, "z", 2.5), op("idle", "ticks", 40)),
                "sample:done/second", "ponder:demo/basics", op("overlay.show_independent_text", "duration", 20, "text", "Second") + "," + op("idle", "ticks", 30));
        PonderIndex.reload();

        assertTrue(PonderIndex.getSceneAccess().doScenesExistForId(component("sample:done/")));
        assertTrue(registered("ponder_editor:examples/blocks"), "the bundled example loads too");
        PonderScene first = compiled("sample:done/first");
        assertEquals("Title of sample:done/first", first.getTitle());
        // 60 is the sum of the two idles, 20 + 40, so the test expects the other steps to take no
        // ticks of their own.
        assertEquals(60, first.getTotalTicks());
        BlockPos glass = new BlockPos(2, 1, 1);
        // The shown section contains (4, 0, 4), so the max corner of the selection is inclusive.
        assertTrue(first.getWorld().getSections().get(0).getShown().containsKey(new BlockPos(4, 0, 4)));
        // At 25 the steps after the first idle have started: the glass is placed, and the 2-block
        // move of duration 10 is 5 ticks in, which puts the log at a y offset of 1.0.
        first.seekToTime(25);
        assertEquals(Blocks.GLASS, first.getWorld().func_180495_p(glass).func_177230_c());
        assertEquals(1.0, first.getWorld().getSection("log").getOffset().field_72448_b, 1e-6);
        TextElement text = (TextElement) first.getOverlayElements().iterator().next();
        assertTrue(text.isVisible() && text.getText().equals("Look here"));
        // By 50 the move has finished at 2.0, and the 30-tick text shown from tick 20 is gone.
        first.seekToTime(50);
        assertEquals(2.0, first.getWorld().getSection("log").getOffset().field_72448_b, 1e-6);
        assertFalse(text.isVisible());
        // Seeking back to 10, before those steps, must undo all of them: air at the glass
        // position, no log section and no overlay.
        first.seekToTime(10);
        assertTrue(first.getWorld().func_175623_d(glass));
        assertNull(first.getWorld().getSection("log"));
        assertFalse(first.getOverlayElements().iterator().hasNext());

        PonderScene second = compiled("sample:done/second");
        // show_independent_text ends up in the narration, not in the overlay elements.
        assertEquals("Second", second.getNarration().iterator().next().text().get());
    }

    @Test
    void brokenPacksAreReportedWithTheirFileWhileTheRestLoads() throws IOException {
        pack("sample-broken/good", "sample:good/a", "ponder:empty", op("idle", "ticks", 5));
        pack("sample-broken/unknown", "sample:unknown/a", "ponder:empty", op("world.explode"));
        // One file with two scenes: a names a structure the test expects to be reported as
        // missing, and b is valid, so only a may be dropped.
        pack("sample-broken/missing", "sample:missing/a", "sample:nowhere", "", "sample:missing/b", "ponder:empty", "");
        pack("sample-broken/refused", "sample:refused/a", "ponder:empty", op("idle", "ticks", -5), "sample:refused/b", "ponder:empty", "");
        // Written by hand because pack always adds a title, and this scene needs to have none.
        Files.writeString(TestGame.dir().toPath().resolve("scripts/ponder/packs/sample-broken/untitled.ponder.json"),
                "{\"id\":\"sample:untitled\",\"scenes\":[{\"id\":\"sample:untitled/a\",\"component\":\"sample:untitled\",\"instructions\":[]}]}");

        // Called directly to get its problem list. Each entry names the file path relative to the
        // game folder, then the scene, then the step counted from 1 together with its op.
        List<String> problems = PonderJsonLoader.reload().problems;

        assertTrue(problems.stream().anyMatch(p -> p.startsWith("scripts/ponder/packs/sample-broken/unknown.ponder.json: scene sample:unknown/a, step 1")
                && p.contains("unknown operation world.explode")), problems::toString);
        assertTrue(problems.stream().anyMatch(p -> p.startsWith("scripts/ponder/packs/sample-broken/missing.ponder.json")
                && p.contains("sample:nowhere")), problems::toString);
        assertTrue(problems.contains("scripts/ponder/packs/sample-broken/refused.ponder.json: scene sample:refused/a, step 1 (idle): Idle ticks must not be negative"), problems::toString);
        assertTrue(problems.contains("scripts/ponder/packs/sample-broken/untitled.ponder.json: scene sample:untitled/a, title must be a non-empty text"), problems::toString);
        // A bad scene drops only itself: good files and the good scene in each broken file stay
        // registered.
        assertTrue(registered("sample:good/a"));
        assertTrue(registered("sample:missing/b"));
        assertFalse(registered("sample:missing/a"));
        assertFalse(registered("sample:unknown/a"));
        assertFalse(registered("sample:refused/a"));
        assertTrue(registered("sample:refused/b"));
    }

    @Test
    void aFailedReloadKeepsThePreviousRegistration() throws IOException {
        pack("sample-fail/before", "sample:fail/before", "ponder:empty", "");
        PonderIndex.reload();
        PonderSceneRegistry previous = PonderIndex.getSceneAccess();
        pack("sample-fail/after", "sample:fail/after", "ponder:empty", "");
        failReload = true;
        try {
            // The hook throws during this reload, after the new pack has been written to disk.
            assertThrows(IllegalStateException.class, PonderIndex::reload);
        } finally {
            // Reset in finally so that a failed assertion cannot leave later reloads failing.
            failReload = false;
        }
        // The previous registry object stays in place after the failed reload.
        assertSame(previous, PonderIndex.getSceneAccess());
        assertTrue(registered("sample:fail/before"));
        assertFalse(registered("sample:fail/after"));
        // Once the hook passes again, the next reload picks up the pack that was waiting.
        PonderIndex.reload();
        assertTrue(registered("sample:fail/after"));
    }

    @Test
    void tagsExclusionsAndTranslationsComeFromTheReload() throws IOException {
        pack("sample-tags/a", "sample:tags/scene", "ponder:empty", "");
        PonderIndex.reload();
        // The scene's tag comes from the pack's tags list and must be the same object as the
        // registered sample:theme.
        PonderTag tag = PonderIndex.getTagAccess().getTags(component("sample:tags/scene")).iterator().next();
        assertSame(tag, PonderIndex.getTagAccess().getRegisteredTag(new ResourceLocation("sample:theme")));
        assertEquals("Theme", tag.getTitle());
        // Stone is excluded by the static hook during this reload.
        assertTrue(PonderIndex.getIndexExclusions().isExcluded(Item.field_150901_e.func_82594_a(new ResourceLocation("minecraft:stone"))));
        // Keys follow the ids: tag sample:theme gives sample.ponder.tag.theme, and scene
        // sample:tags/scene gives sample.ponder.tags.scene.header, with the slash turned into a
        // dot.
        Map<String, String> lang = Map.of("sample.ponder.tag.theme", "Translated theme", "sample.ponder.tags.scene.header", "Translated title");
        // An unknown key maps to itself. Titles are read after the provider is set, so the same
        // tag object must look its title up again on each call.
        PonderIndex.setTranslationProvider((key, args) -> lang.getOrDefault(key, key));
        try {
            assertEquals("Translated theme", tag.getTitle());
            assertEquals("Translated title", compiled("sample:tags/scene").getTitle());
        } finally {
            // Set back in finally so the provider does not outlive this test.
            PonderIndex.setTranslationProvider(null);
        }
    }
}
