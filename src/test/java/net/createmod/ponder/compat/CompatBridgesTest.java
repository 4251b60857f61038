/*
 * Checks optional-mod bridges by booting GameMain in child JVMs. start builds a java command from
 * this JVM's classpath, the given flags and main class, and a new temporary game folder as the
 * last argument. It writes the input to the child's standard input and returns the merged output
 * once the child exits with code 0. main is the child entry that plants an unparseable scene pack
 * before booting. The tests compare output across flags that name loaded mods, the server side, or
 * a Cleanroom version.
 */
package net.createmod.ponder.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.compat.cleanroom.Cleanroom040ServerPlugin;
import standin.GameMain;

public class CompatBridgesTest {
    /** The start's boot in a fresh JVM (one boot per JVM) over a game folder holding a broken scene pack. */
    public static void main(String[] args) throws IOException {
        // args[0] is the temporary game folder that start appends.
        Path pack = Path.of(args[0], "scripts/ponder/packs/broken.ponder.json");
        Files.createDirectories(pack.getParent());
        // A lone "{" is truncated JSON, so the boot must report the pack as invalid JSON.
        Files.writeString(pack, "{");
        GameMain.boot(new File(args[0])).shutdown();
        // The explicit exit code 0 is what start asserts.
        System.exit(0);
    }

    /** Runs a main class of the test classpath in a fresh game folder with the given input; returns what it printed. */
    public static String start(String input, String... args) throws Exception {
        // Surefire sets java.class.path to the test classpath; a launcher with its own class loader adds its URLs.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // Pattern-matching instanceof: the URLs are added only when the loader is a
        // URLClassLoader.
        if (CompatBridgesTest.class.getClassLoader() instanceof URLClassLoader loader)
            for (URL url : loader.getURLs()) cp.append(File.pathSeparator).append(new File(url.toURI()));
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString()));
        cmd.addAll(List.of(args));
        // The folder goes last, which makes it args[0] for main.
        cmd.add(Files.createTempDirectory("ponder-start").toString());
        // Merging stderr into stdout lets assertions see error log lines as well.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Closing the stream after writing gives the child end of input.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    @Test
    void aBrokenScenePackIsReportedThroughCraftTweakerWhenPresentElseThroughPonder() throws Exception {
        String report = "Broken Ponder scene pack scripts/ponder/packs/broken.ponder.json: invalid JSON";
        // Passing this class as the main class runs main above in the child.
        String with = start("", "-Dstandin.mods=crafttweaker", getClass().getName());
        assertTrue(with.contains("[crafttweaker] [ERROR] " + report) && !with.contains("[Ponder Legacy] Broken"), with);
        String without = start("", getClass().getName());
        // Exactly one channel may carry the report: CraftTweaker's log when that mod is flagged,
        // Ponder's own log otherwise.
        assertTrue(without.contains("[ERROR] [Ponder Legacy] " + report) && !without.contains("[crafttweaker]"), without);
    }

    @Test
    void theTooltipLayoutMixinConfigIsQueuedOnTheClientOnlyWithTheUiMod() throws Exception {
        String config = " mixins.ponder.revo_ui.json";
        assertTrue(start("quit\n", "-Dstandin.mods=neofontrender_ui_enhancements", "standin.GameMain").contains("[mixins] queued" + config));
        assertTrue(start("quit\n", "standin.GameMain").contains("[mixins] skipped" + config));
        // The mixin config is queued only when the UI mod is present and the side is the client;
        // --server skips it even with the mod.
        assertTrue(start("quit\n", "-Dstandin.mods=neofontrender_ui_enhancements", "standin.GameMain", "--server").contains("[mixins] skipped" + config));
    }

    @Test
    void theCoremodTakesTheKirinoCallOutOfTheLoaderOnlyOnACleanroom040DedicatedServer() throws Exception {
        String plugin = "-Dfml.coreMods.load=" + Cleanroom040ServerPlugin.class.getName(), calls = "identifyMods called KirinoCore.identifyMods ";
        String on = start("quit\n", plugin, "-Dcleanroom.version=0.4.0", "standin.GameMain", "--server");
        // On a 0.4.0 dedicated server the plugin isolates the call, so identifyMods reaches
        // KirinoCore zero times; on 0.3.0 it registers no transformers and the call happens once.
        assertTrue(on.contains("[ponder compatibility] Isolated") && on.contains(calls + "0 time(s)"), on);
        String other = start("quit\n", plugin, "-Dcleanroom.version=0.3.0", "standin.GameMain", "--server");
        assertTrue(other.contains("transformers []") && other.contains(calls + "1 time(s)"), other);
        // This part runs in the current JVM, which TestGame.get() boots as a client. The property
        // is cleared in finally so later tests do not see 0.4.0.
        TestGame.get();
        System.setProperty("cleanroom.version", "0.4.0");
        try {
            assertEquals(0, new Cleanroom040ServerPlugin().getASMTransformerClass().length, "the client keeps its Loader");
        } finally {
            System.clearProperty("cleanroom.version");
        }
    }
}
