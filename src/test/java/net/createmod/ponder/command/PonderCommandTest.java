/*
 * Runs /ponder diagnostics with no view, the server view, and an unknown view. The default report
 * must list the example scene as available and give a warning count, the server view shows no
 * scenes, and a bad view gets the usage text.
 */
package net.createmod.ponder.command;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;

class PonderCommandTest {
    @Test
    void diagnosticsListsTheScenesAndAWrongViewAnswersWithTheUsage() {
        String report = TestGame.get().run("/ponder diagnostics");
        assertTrue(report.contains("ponder_editor:examples/blocks [minecraft:chest] from LOCAL_JSON, structure ponder:demo/basics: AVAILABLE"), report);
        assertTrue(report.contains(" warning(s), "), report);
        assertTrue(TestGame.get().run("/ponder diagnostics server").contains("0 scene(s)"));
        assertTrue(TestGame.get().run("/ponder diagnostics nonsense").contains("Usage: /ponder diagnostics [local|server|effective]"));
    }
}
