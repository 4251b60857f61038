package net.createmod.ponder.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.compat.cleanroom.Cleanroom040ServerPlugin;
import net.createmod.ponder.compat.crafttweaker.PonderCraftTweakerCompat;
import net.createmod.ponder.compat.revoui.PonderRevoMixinLoader;
import standin.GameMain;
import zone.rong.mixinbooter.Context;

public class CompatBridgesTest {
    /** The start's boot in a fresh JVM (one boot per JVM), then a message through the CraftTweaker bridge. */
    public static void main(String[] args) {
        GameMain game = GameMain.boot(new File(args[0]));
        PonderCraftTweakerCompat.logInfo("probe");
        game.shutdown();
        System.exit(0);
    }

    /** Runs a main class of the test classpath in a fresh game folder with the given input; returns what it printed. */
    public static String start(String input, String... args) throws Exception {
        // Surefire sets java.class.path to the test classpath; a launcher with its own class loader adds its URLs.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (CompatBridgesTest.class.getClassLoader() instanceof URLClassLoader loader)
            for (URL url : loader.getURLs()) cp.append(File.pathSeparator).append(new File(url.toURI()));
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString()));
        cmd.addAll(List.of(args));
        cmd.add(Files.createTempDirectory("ponder-start").toString());
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    @Test
    void craftTweakerLogsThroughTheModWhenPresentElseThroughPonder() throws Exception {
        String with = start("", "-Dstandin.mods=crafttweaker", getClass().getName());
        assertTrue(with.contains("[crafttweaker] [INFO] probe") && !with.contains("[Ponder Legacy] probe"), with);
        String without = start("", getClass().getName());
        assertTrue(without.contains("[INFO] [Ponder Legacy] probe") && !without.contains("[crafttweaker]"), without);
    }

    @Test
    void theTooltipLayoutMixinConfigIsShippedAndQueuedOnTheClientOnlyWithTheUiMod() throws Exception {
        TestGame.get();
        PonderRevoMixinLoader loader = new PonderRevoMixinLoader();
        String config = loader.getMixinConfigs().get(0);
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/" + config), StandardCharsets.UTF_8)) {
            assertTrue(JsonParser.parseReader(in).getAsJsonObject().get("package").getAsString().endsWith(".mixin"));
        }
        assertFalse(loader.shouldMixinConfigQueue(new Context(config)));
        System.setProperty("standin.mods", "neofontrender_ui_enhancements");
        try {
            assertTrue(loader.shouldMixinConfigQueue(new Context(config)));
        } finally {
            System.clearProperty("standin.mods");
        }
    }

    @Test
    void theCoremodTakesTheKirinoCallOutOfTheLoaderOnlyOnACleanroom040DedicatedServer() throws Exception {
        String plugin = "-Dfml.coreMods.load=" + Cleanroom040ServerPlugin.class.getName(), calls = "identifyMods called KirinoCore.identifyMods ";
        String on = start("quit\n", plugin, "-Dcleanroom.version=0.4.0", "standin.GameMain", "--server");
        assertTrue(on.contains("[ponder compatibility] Isolated") && on.contains(calls + "0 time(s)"), on);
        String other = start("quit\n", plugin, "-Dcleanroom.version=0.3.0", "standin.GameMain", "--server");
        assertTrue(other.contains("transformers []") && other.contains(calls + "1 time(s)"), other);
        TestGame.get();
        System.setProperty("cleanroom.version", "0.4.0");
        try {
            assertEquals(0, new Cleanroom040ServerPlugin().getASMTransformerClass().length, "the client keeps its Loader");
        } finally {
            System.clearProperty("cleanroom.version");
        }
    }
}
