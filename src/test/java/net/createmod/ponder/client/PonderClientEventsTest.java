/*
 * Checks that the placement projection follows where the player aims and adds world outlines. The
 * projection is cleared at the end because the game is shared between tests.
 */
package net.createmod.ponder.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.client.projection.ProjectionService;
import net.minecraft.client.renderer.RenderGlobal;
import standin.GameMain;

class PonderClientEventsTest {
    @Test
    void projectionFollowsTheAimEachTickAndDrawsEachWorldFrame() {
        GameMain g = TestGame.get();
        g.minecraft().func_147108_a(null);
        g.run("give minecraft:chest");
        g.run("tooltip minecraft:chest");
        g.run("hold W 21");
        g.run("click 591 341");
        try {
            // Aiming at 3 3 3 facing up shows the placement at 1, 4, 1, and aiming at 6 3 0 must
            // drop that text.
            g.run("look 3 3 3 UP");
            String first = g.run("hud");
            assertTrue(first.contains("Placing at 1, 4, 1"), first);
            assertFalse(RenderGlobal.OUTLINES.isEmpty());
            g.run("look 6 3 0 UP");
            assertFalse(g.run("hud").contains("Placing at 1, 4, 1"));
        } finally {
            ProjectionService.clear();
        }
    }
}
