/*
 * Checks that EditorExamples.install writes the example pack into a game folder that lacks it.
 * Once the pack exists, it is left alone: after the file is replaced with {}, a second install
 * must keep that text.
 */
package net.createmod.ponder.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.createmod.ponder.TestGame;

class EditorExamplesTest {
    static final String PACK = "scripts/ponder/packs/ponder_editor/examples.ponder.json";

    @Test
    void theExamplePackIsInstalledOnceAndNeverOverwritten(@TempDir Path dir) throws Exception {
        assertTrue(Files.readString(TestGame.dir().toPath().resolve(PACK)).contains("ponder_editor:examples"));
        EditorExamples.install(dir.toFile());
        assertTrue(Files.isRegularFile(dir.resolve(PACK)));
        Files.writeString(dir.resolve(PACK), "{}");
        EditorExamples.install(dir.toFile());
        assertEquals("{}", Files.readString(dir.resolve(PACK)));
    }
}
