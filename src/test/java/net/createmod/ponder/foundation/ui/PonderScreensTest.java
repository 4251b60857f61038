/*
 * Drives the Ponder screens end to end through text commands sent to the test game, with the dump
 * printed by the screen command as the only view of what is shown. run and G.run send commands
 * such as give, tick, key, click and screen. viewer opens a PonderUI from the chest tooltip, index
 * goes one step further to the index screen, and click turns one line of the dump into click
 * coordinates. All tests share the single game held in G, so close passes null to func_147108_a
 * after each test, and viewer does the same first because tests call it again partway through.
 */
package net.createmod.ponder.foundation.ui;

import static net.createmod.ponder.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.client.editor.EditorScreen;
import net.createmod.ponder.client.guide.GuideScreen;
import net.createmod.ponder.client.guide.Tutorials;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.util.ResourceLocation;
import standin.GameMain;

class PonderScreensTest {
    static final GameMain G = TestGame.get();
    /**
     * Narration line the tests expect while the example scene plays; it keeps its quotes because
     * the dump prints texts inside quotes.
     */
    static final String LOOK = "\"Drag the scene to look around, scroll to zoom\"";

    static GuiScreen screen() {
        return G.minecraft().field_71462_r;
    }

    static PonderUI viewer() {
        G.minecraft().func_147108_a(null);
        // The test expects these three commands, ending in hold W 21, to leave a PonderUI open;
        // assertInstanceOf fails otherwise and returns the screen already cast.
        run("give minecraft:chest", "tooltip minecraft:chest", "hold W 21");
        return assertInstanceOf(PonderUI.class, screen());
    }

    /** Clicks what `screen` printed: the middle of a button by id, else an item or a text. */
    static String click(String what) {
        String out = G.run("screen");
        // Button lines look like id=7 "Label" x=.. y=.. w=.. h=..; the space after the id keeps
        // click("1") from matching id=10 or id=11.
        Matcher b = Pattern.compile("id=" + what + " \"[^\"]*\" x=(\\d+) y=(\\d+) w=(\\d+) h=(\\d+)").matcher(out);
        // Fallback for lines such as [item] 12,40 minecraft:chest; what goes into both patterns
        // unescaped, so it must not contain regex metacharacters.
        Matcher i = Pattern.compile("\\[(?:item|text)\\] (\\d+),(\\d+) " + what).matcher(out);
        // A button is tried before items and texts, and the click lands in its middle: x=100 y=40
        // w=20 h=20 gives click 110 50.
        if (b.find()) return G.run("click " + (n(b, 1) + n(b, 3) / 2) + " " + (n(b, 2) + n(b, 4) / 2));
        assertTrue(i.find(), what + " in " + out);
        // Items and texts give only their top-left corner, so the click goes 4 pixels in on each
        // axis: 12,40 becomes 16,44.
        return G.run("click " + (n(i, 1) + 4) + " " + (n(i, 2) + 4));
    }

    static int n(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    static PonderIndexScreen index() {
        viewer();
        // Button id 1 on the viewer is expected to lead to PonderIndexScreen.
        click("1");
        return assertInstanceOf(PonderIndexScreen.class, screen());
    }

    @AfterEach
    void close() {
        G.minecraft().func_147108_a(null);
    }

    @Test
    void theViewerPlaysPausesReplaysAndOpensItsMenuThemeAndEditor() {
        viewer();
        // After 50 ticks both narration lines are up. Button 10 must then keep the LOOK line for
        // another 200 ticks, which the test reads as paused.
        String shown = run("tick 50", "screen");
        assertTrue(shown.contains("\"Showing blocks and pointing at them\"") && shown.contains(LOOK), shown);
        click("10");
        assertTrue(run("tick 200", "screen").contains(LOOK), "paused");
        // SPACE is expected to resume playback, and 200 more ticks carry the narration past LOOK.
        run("key SPACE", "tick 200");
        assertFalse(run("screen").contains(LOOK));
        // Button 11 restarts the scene, so LOOK is back within 50 ticks.
        click("11");
        assertTrue(run("tick 50", "screen").contains(LOOK), "replayed");
        // Button 5 lists the scene id, TAB is expected to hide that list, and button 100 opens the
        // theme page, which counts three entries.
        click("5");
        assertTrue(run("screen").contains("\"ponder_editor:examples/blocks\""), "scene menu");
        run("key TAB");
        assertFalse(run("screen").contains("\"ponder_editor:examples/blocks\""));
        click("100");
        assertTrue(run("screen").contains("\"Editor Examples  (3)\""));
        // viewer opens a fresh PonderUI because the theme page replaced it. F7 then leads to the
        // editor, and button 4 on another fresh viewer leaves no screen at all.
        viewer();
        run("key F7");
        assertInstanceOf(EditorScreen.class, screen());
        viewer();
        click("4");
        assertNull(screen());
    }

    @Test
    void theViewerOffersTheGuideOfItsSceneAndBackReturnsToIt() {
        // Uses the furnace tooltip instead of viewer; close already ran after the previous test.
        // Button 2 is expected to open the ponder:getting_started guide.
        run("give minecraft:furnace", "tooltip minecraft:furnace", "hold W 21");
        PonderUI furnace = assertInstanceOf(PonderUI.class, screen());
        click("2");
        assertEquals("ponder:getting_started", assertInstanceOf(GuideScreen.class, screen()).currentTutorial().id().toString());
        run("key ESCAPE");
        // assertSame rather than a type check: ESCAPE must bring back the very same PonderUI
        // instance.
        assertSame(furnace, screen());
    }

    @Test
    void theIndexListsSearchesAndOpensAnItem() {
        index();
        String all = run("screen");
        // Each of the four items is expected in the dump with an x1 suffix.
        for (String id : new String[] {"chest", "log", "planks", "furnace"}) assertTrue(all.contains("minecraft:" + id + " x1"), all);
        // 300,48 is a fixed point clicked before typing. After typing che, All must count one
        // entry and the log must be gone.
        run("click 300 48", "type che");
        String found = run("screen");
        assertTrue(found.contains("\"All  (1)\"") && !found.contains("minecraft:log"), found);
        // Clicking an item in the index opens its scene viewer.
        click("minecraft:chest");
        assertInstanceOf(PonderUI.class, screen());
    }

    @Test
    void theThemeIndexOpensAThemePage() {
        index();
        // On the index, button 1 is expected to switch to the theme list, where Editor Examples
        // appears as a text.
        click("1");
        assertTrue(run("screen").contains("\"Editor Examples\""));
        // The label is passed with its quotes so that it matches the quoted text in the dump.
        click("\"Editor Examples\"");
        String page = run("screen");
        assertInstanceOf(PonderTagScreen.class, screen());
        // The page shows the same count of three that the viewer's button 100 reached.
        assertTrue(page.contains("\"Editor Examples  (3)\"") && page.contains("minecraft:planks"), page);
        click("minecraft:log");
        assertInstanceOf(PonderUI.class, screen());
    }

    @Test
    void searchAndTabsFilterTheCategoriesAndTheGrid() {
        index();
        // Nothing matches zzz, so the index shows its empty message.
        run("click 300 48", "type zzz");
        assertTrue(run("screen").contains("\"Nothing matches\""));
        // Three BACK presses remove the three typed letters before RETURN, so no filter is left
        // when button 4 is clicked.
        run("key BACK", "key BACK", "key BACK", "key RETURN");
        click("4");
        String themes = run("screen");
        assertTrue(themes.contains("\"Editor Examples\"") && themes.contains("\"Uncategorized\""), themes);
        click("\"Uncategorized\"");
        String loose = run("screen");
        // The Uncategorized page shows a count and holds the furnace but not the chest.
        assertTrue(loose.contains("\"Uncategorized  (") && loose.contains("minecraft:furnace"), loose);
        assertFalse(loose.contains("minecraft:chest"));
        click("3");
        assertTrue(run("screen").contains("\"All  ("), "a tab change selects All");
    }

    @Test
    void openingAnEarlierPlaceGoesBackAndCloseReturns() {
        PonderUI first = viewer();
        click("1");
        // Clicking the chest, which is the scene the viewer was already on, is expected to go back
        // to that same PonderUI instead of opening a new one.
        click("minecraft:chest");
        assertSame(first, screen());
        GuiInventory inventory = new GuiInventory(G.minecraft().field_71439_g);
        // The test casts what Tutorials.open returns for the chest to PonderUI. returningTo makes
        // ESCAPE land on the given inventory screen.
        G.minecraft().func_147108_a(((PonderUI) Tutorials.open(new ResourceLocation("minecraft:chest"))).returningTo(inventory));
        run("key ESCAPE");
        assertSame(inventory, screen());
    }
}
