/*
 * Exercises the client config registry through the TestGame harness: setting a value writes it to
 * the config file, and the config list screen filters entries as text is typed and opens a values
 * screen whose clicks change a setting. A second registration on the same file reads back what the
 * first one stored, and unreadable entries keep their default. Tests that change the shared
 * registered config set the value back at the end.
 */
package net.createmod.catnip.config;

import static net.createmod.ponder.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.createmod.catnip.config.ui.ConfigValuesScreen;
import net.createmod.ponder.TestGame;
import net.createmod.ponder.config.CClient;
import net.createmod.ponder.config.CClient.TutorialPresentation;

public class ConfigTest {

    @Test
    void clientConfigRegisteredAndWrittenWhenSet() throws Exception {
        File file = new File(TestGame.dir(), "config/ponder-client.cfg");
        CClient c = (CClient) ConfigRegistry.get("ponder-legacy", ConfigType.CLIENT);
        // Setting the value is enough to write the file; no explicit save call is made.
        c.materialInventoryY.set(1234);
        assertTrue(Files.readAllLines(file.toPath()).contains("materialInventoryY=1234"));
        // Put back so the shared config does not keep 1234 for other tests.
        c.materialInventoryY.set(-1);
    }

    @Test
    void configListFiltersAndOpensValues() {
        assertTrue(run("modconfig ponder-legacy").contains("ConfigModListScreen"));
        run("click 320 29");
        // Text typed after the click filters the list, as the next assertion shows.
        run("type zzz");
        assertFalse(run("screen").contains("\"Ponder Legacy\""));
        // Three BACK presses remove the three typed characters.
        for (int i = 0; i < 3; i++) run("key BACK");
        run("type legacy");
        assertTrue(run("screen").contains("\"Ponder Legacy\""));
        run("click 320 60");
        assertInstanceOf(ConfigValuesScreen.class, TestGame.get().minecraft().field_71462_r);
        CClient c = (CClient) ConfigRegistry.get("ponder-legacy", ConfigType.CLIENT);
        TutorialPresentation before = c.preferredPresentation.get();
        // The click must change preferredPresentation; the old value is restored afterwards.
        run("click 400 40");
        assertNotEquals(before, c.preferredPresentation.get());
        c.preferredPresentation.set(before);
        // Closes the screen so that later tests start with none open.
        TestGame.get().minecraft().func_147108_a(null);
    }

    /** Stored values come back on the next start; unreadable ones keep their default. */
    @Test
    void fileRoundTrip() throws Exception {
        File file = Files.createTempFile("cfg", ".cfg").toFile();
        // materialHudX holds text that cannot be read as a number, which is why the next
        // assertions expect it to stay at -1.
        Files.write(file.toPath(), "preferredPresentation=GUIDE\nmaterialHudX=oops\nmaterialHudY=42\n".getBytes());
        CClient first = new CClient();
        ConfigRegistry.register("test-a", ConfigType.CLIENT, first, file);
        assertEquals(TutorialPresentation.GUIDE, first.preferredPresentation.get());
        assertEquals(-1, first.materialHudX.get());
        // Writes to the shared file, so the second instance registered on it starts with 77.
        first.materialHudX.set(77);
        CClient second = new CClient();
        ConfigRegistry.register("test-b", ConfigType.CLIENT, second, file);
        assertEquals(77, second.materialHudX.get());
        assertEquals(42, second.materialHudY.get());
        // An unknown enum name is refused with an exception rather than stored.
        assertThrows(IllegalArgumentException.class, () -> second.preferredPresentation.setText("NOPE"));
    }
}
