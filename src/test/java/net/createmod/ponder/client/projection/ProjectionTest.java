/*
 * Drives the projection feature through the test game's scripted commands. project(place) clears
 * any session, opens the furnace scene viewer, clicks its project button and aims the look, and
 * can click once more to place; it returns the session whose fields the tests then change and read
 * back. The tests cover placement controls, material counts in the HUD text, the settings and
 * layout screens, and each /ponderprojection subcommand. They also check the MaterialPanelLayout
 * arithmetic that fits the material panel on screen and keeps it clear of obstacles.
 * ProjectionService and ProjectionOverlay.INSTANCE are static and shared, so every test that uses
 * a session starts with project or clear.
 */
package net.createmod.ponder.client.projection;

import static net.createmod.ponder.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import net.createmod.catnip.config.ConfigRegistry;
import net.createmod.catnip.config.ConfigType;
import net.createmod.ponder.TestGame;
import net.createmod.ponder.client.guide.Tutorials;
import net.createmod.ponder.client.projection.MaterialPanelLayout.Rect;
import net.createmod.ponder.config.CClient;
import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

public class ProjectionTest {
    static Minecraft mc() { return TestGame.get().minecraft(); }
    /**
     * The cast expects the registry to hold a CClient under "ponder-legacy" for the client type;
     * it is read for the saved materialHudY.
     */
    static CClient config() { return (CClient) ConfigRegistry.get("ponder-legacy", ConfigType.CLIENT); }

    /** The furnace's scene viewer, its project button, then a click places it where aimed. */
    static ProjectionSession project(boolean place) {
        // Clearing first makes placing() and current() reflect only the session this call creates.
        ProjectionService.clear();
        mc().func_147108_a(Tutorials.open(new ResourceLocation("minecraft:furnace"), null, false));
        run("click 591 341");
        // The project button alone must put the service into placement mode, before any click in
        // the world.
        assertTrue(ProjectionService.placing());
        run("look 3 3 3 up");
        // Without place, the session stays in placement mode and its anchor keeps following the
        // aim.
        if (place) run("click 320 180");
        return ProjectionService.current();
    }

    /**
     * The tick after queuing the event lets the game see the key state before the next scripted
     * input. Tests pair shift(true) with shift(false) so that shift does not stay held into later
     * clicks.
     */
    static void shift(boolean down) { Keyboard.queueEvent(Keyboard.KEY_LSHIFT, '\0', down, false); run("tick"); }

    /**
     * Formats a position as "x y z" for setblock command text.
     */
    static String at(BlockPos p) { return p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p(); }

    @Test
    void placementFollowsAimAndMouse() {
        ProjectionSession s = project(false);
        BlockPos first = s.anchor;
        run("look 2 3 4 up");
        // While placing, the anchor tracks the look target, so aiming elsewhere must move it.
        assertNotEquals(first, s.anchor);
        // Two right clicks (one shifted) and two wheel steps (one shifted) must together leave one
        // turn, mirroring on, and the anchor one block higher.
        run("click 320 180 right");
        shift(true);
        run("click 320 180 right");
        run("wheel 1");
        shift(false);
        run("wheel 1");
        assertEquals(List.of(1, true, first.func_177956_o() + 1), List.of(s.turns, s.mirror, s.anchor.func_177956_o()));
        run("click 320 180");
        assertFalse(ProjectionService.placing());
        // A left click ends placement; placed keeps the committed anchor for the comparison after
        // the move is cancelled.
        BlockPos placed = s.anchor;
        // move reopens placement on the same session. ESCAPE must undo the right click and the
        // wheel -2, restoring anchor placed and one turn, and leave no screen open.
        run("/ponderprojection move");
        run("click 320 180 right");
        run("wheel -2");
        run("key ESCAPE");
        assertSame(s, ProjectionService.current());
        assertEquals(List.of(placed, 1, false), List.of(s.anchor, s.turns, ProjectionService.placing()));
        assertNull(mc().field_71462_r);
    }

    @Test
    void materialListCountsCarriedAndPlaced() {
        ProjectionSession s = project(true);
        // Cell positions are relative to the anchor, so adding one gives the world position of the
        // first cell whose state text starts with minecraft:furnace.
        BlockPos furnace = s.anchor.func_177971_a(s.cells().stream().filter(c -> c.state().toString().startsWith("minecraft:furnace")).findFirst().get().position());
        run("setblock " + at(furnace) + " minecraft:air");
        // Ten ticks let the session recount with the furnace gone, so done and logs become the
        // baseline.
        run("tick 10");
        int done = s.complete, logs = s.rows.stream().filter(r -> r.target().item().func_110623_a().equals("log")).findFirst().get().available();
        assertTrue(run("hud").contains("\"" + done + "/7\""));
        run("setblock " + at(furnace) + " minecraft:furnace[facing=south]");
        run("give minecraft:log 1");
        run("tick 10");
        String hud = run("hud");
        run("setblock " + at(furnace) + " minecraft:air");
        // With the furnace back and one log given, completion must rise by one out of 7, log
        // availability must rise by one out of 2, and the Furnace row must be gone from the HUD.
        assertTrue(hud.contains("\"" + (done + 1) + "/7\"") && hud.contains("\"" + (logs + 1) + " / 2\"") && !hud.contains("\"Furnace\""), hud);
        run("tooltip minecraft:log");
        assertTrue(run("screen").contains("\"Materials\""));
        Rect b = ProjectionOverlay.INSTANCE.bounds();
        shift(true);
        // A shifted click near the top-left of the panel's drawn bounds must open
        // ProjectionScreen.
        run("click " + (b.x() + 60) + " " + (b.y() + 5));
        shift(false);
        assertInstanceOf(ProjectionScreen.class, mc().field_71462_r);
        mc().func_147108_a(null);
    }

    @Test
    void controlPanelAndLayoutScreen() {
        ProjectionSession s = project(true);
        run("/ponderprojection settings");
        String screen = run("screen");
        assertTrue(screen.contains("\"+90°\"") && screen.contains("\"Mirror\""), screen);
        run("click 100 60");
        run("click 50 85");
        // The first two clicks on the settings screen must give one turn and mirroring.
        assertEquals(List.of(1, true), List.of(s.turns, s.mirror));
        run("click 130 110");
        run("click 90 160");
        assertInstanceOf(ProjectionLayoutScreen.class, mc().field_71462_r);
        run("key ESCAPE");
        // After ESCAPE from the layout screen, this click must remove the session and leave no
        // screen open.
        run("click 130 340");
        assertNull(ProjectionService.current());
        assertNull(mc().field_71462_r);
    }

    @Test
    void commandEachSubcommand() {
        ProjectionService.clear();
        // With no session, the bare command answers with a message instead of acting.
        assertTrue(run("/ponderprojection").contains("There is no projection"));
        ProjectionSession s = project(true);
        BlockPos anchor = s.anchor;
        run("/ponderprojection rotate");
        run("/ponderprojection layer 0");
        run("/ponderprojection offset 1 0 0");
        // rotate adds one turn, layer 0 sets the layer, and offset shifts the anchor by +1 on x.
        assertEquals(List.of(1, 0, anchor.func_177982_a(1, 0, 0)), List.of(s.turns, s.layer, s.anchor));
        // A layer of 9 is refused with a message containing "too big".
        assertTrue(run("/ponderprojection layer 9").contains("too big"));
        run("/ponderprojection layout");
        assertInstanceOf(ProjectionLayoutScreen.class, mc().field_71462_r);
        run("/ponderprojection clear");
        assertNull(ProjectionService.current());
    }

    /** A cropped panel's position is stored against its wanted size, which draw restores it with. */
    @Test
    void panelPositionSavedAsDrawnRestored() {
        // The full panel height is 27 plus 21 per material row; for example, 5 rows want 27 + 105
        // = 132.
        int wanted = 27 + 21 * project(true).rows.size();
        ProjectionLayoutScreen screen = new ProjectionLayoutScreen(null);
        mc().func_147108_a(screen);
        // A 200-pixel tall screen crops the panel below its wanted height, as the next assertion
        // requires.
        screen.setWorldAndResolution(mc(), 640, 200);
        ProjectionOverlay o = ProjectionOverlay.INSTANCE;
        o.draw(screen, 640, 200, 0, 0);
        Rect b = o.bounds();
        assertTrue(b.height() < wanted, b.toString());
        // Pressing 40 pixels into the panel and dragging to 20 pixels in should move it 20 to the
        // left; the draw between drag and release applies the move.
        o.mouseDown(screen, b.x() + 40, b.y() + 4, 0);
        o.drag(screen, b.x() + 20, b.y() + 4);
        o.draw(screen, 640, 200, 0, 0);
        o.release(screen);
        o.draw(screen, 640, 200, 0, 0);
        assertEquals(b.x() - 20, o.bounds().x(), b.toString());
        // The saved y, restored against the wanted height rather than the cropped one, must give
        // back the drawn y.
        assertEquals(b.y(), MaterialPanelLayout.restore(config().materialHudY.get(), 200, wanted));
        o.reset(false);
        mc().func_147108_a(null);
        ProjectionService.clear();
    }

    @Test
    void panelPlacementAvoidsObstacles() {
        // A 400x300 screen with a 146x100 panel and an obstacle covering x 150 to 400 and y 0 to
        // 120 must place the panel at (200, 120), directly under the obstacle.
        Rect free = MaterialPanelLayout.place(400, 300, 146, 100, 200, 50, List.of(new Rect(150, 0, 250, 120)));
        assertEquals(new Rect(200, 120, 146, 100), free);
        // A 128-wide screen narrows the 146-wide panel to 120 at (4, 4), leaving 4 pixels on each
        // side.
        assertEquals(new Rect(4, 4, 120, 100), MaterialPanelLayout.place(128, 300, 146, 100, 50, 4, List.of()));
        // A 20-pixel tall screen leaves the panel no height at all.
        assertEquals(0, MaterialPanelLayout.place(100, 20, 146, 100, 0, 0, List.of()).height());
        // normalize then restore must round-trip 150 on a 400-high screen for a 100-high panel.
        assertEquals(150, MaterialPanelLayout.restore(MaterialPanelLayout.normalize(150, 400, 100), 400, 100));
    }
}
